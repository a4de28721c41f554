/*
 * Request body carrying the order id to query; the id is fixed at construction.
 */
package com.heytap.cloudkit.libpay.upgrade.http.request;

import androidx.annotation.Keep;

/**
 * Query pay result request.
 */
@Keep
public class PayResultRequest {

    public PayResultRequest(String orderId) {
        this.orderId = orderId;
    }

    private String orderId;

}
