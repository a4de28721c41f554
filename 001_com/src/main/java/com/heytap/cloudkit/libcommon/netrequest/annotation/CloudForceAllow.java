/*
 * Runtime-retained method annotation, kept by @Keep, that request code can read reflectively to
 * bypass a server-side block.
 */
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解忽略后台禁止请求
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface CloudForceAllow {
    // A bare annotation reads as false, so only an explicit true changes behaviour.
    boolean value() default false;
}
