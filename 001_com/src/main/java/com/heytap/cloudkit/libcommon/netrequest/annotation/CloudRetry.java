/*
 * Runtime-retained retry policy that may sit on a method or a whole type, giving interval, count
 * and which failure types trigger it.
 */
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求失败后自动重试功能
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Keep
public @interface CloudRetry {
    /**
     * 重试间隔时间，毫秒
     */
    long retryInterval() default 3 * 1000L;

    /**
     * 最大重试次数
     */
    int maxRetryCount() default 1;

    // Required with no default; holds string codes such as the CloudRetryType constants, e.g.
    // {NETWORK_RETRY}.
    String[] retryTypes();
}
