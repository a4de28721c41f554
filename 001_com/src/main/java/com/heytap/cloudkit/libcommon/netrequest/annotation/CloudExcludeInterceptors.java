/*
 * Runtime-retained method annotation that names interceptor classes to skip, readable by
 * reflection when the method is invoked.
 */
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来标识当前方法需要跳过执行的拦截器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface CloudExcludeInterceptors {
    // No default is given, so every use must list at least the array, possibly empty.
    Class<?>[] interceptors();
}
