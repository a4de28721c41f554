/*
 * Request body whose requestId is a fresh random UUID string created with each instance.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import java.util.UUID;

@Keep
public class GetRouteAndSliceRuleRequest {
    /**
     * 用来校验本次请求唯一性
     */
    public String requestId = UUID.randomUUID().toString();
}
