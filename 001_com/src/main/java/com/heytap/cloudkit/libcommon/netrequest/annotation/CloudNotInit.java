/*
 * Runtime-retained method annotation holding one boolean flag, kept by @Keep for reflective
 * lookup.
 */
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface CloudNotInit {
    // Defaults to true, so the bare annotation is enough to set the flag.
    boolean value() default true;
}
