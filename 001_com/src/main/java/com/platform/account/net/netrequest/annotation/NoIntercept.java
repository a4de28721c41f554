/*
 * Marks a method at runtime with a list of OkHttp Interceptor classes, given through value and
 * empty when none are named.
 */
package com.platform.account.net.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

/**
 * 不拦截器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface NoIntercept {
    Class<? extends Interceptor>[] value() default {};
}
