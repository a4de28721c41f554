package com.oplus.account.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

/**
 * Read at runtime from the request's method, so it must stay RUNTIME-retained and kept from
 * shrinking. An empty list is the default.
 */
@Keep
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AcIgnoreIntercept {
    /**
     * Interceptor classes to be skipped for requests of the annotated method.
     */
    Class<? extends Interceptor>[] value() default {};
}
