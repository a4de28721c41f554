/*
 * Runtime-retained method annotation, kept by @Keep so request code can find it by reflection on
 * the called method.
 */
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来标识当前方法无需校验token
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface CloudCheckToken {
    // Writing the annotation without an argument yields false, so callers must pass true
    // explicitly to flip it.
    boolean value() default false;
}
