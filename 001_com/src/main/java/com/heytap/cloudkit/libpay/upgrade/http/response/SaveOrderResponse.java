/*
 * Carries the reply to saving an order: the order and payment ids, pay type and channel, country,
 * currency and a pre-pay token. All of these are read through getters and filled from outside,
 * since there are no setters. toString lists every field for logging, but reduces the token to
 * whether it is set.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

@Keep
public class SaveOrderResponse {
    private String countryCode;
    private String currency;
    private String orderId;
    private String payChannel;
    private Integer payType;
    private String paymentId;
    private String prePayToken;

    public SaveOrderResponse() {
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPayChannel() {
        return this.payChannel;
    }

    public Integer getPayType() {
        return this.payType;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public String getPrePayToken() {
        return this.prePayToken;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SaveOrderResponse{orderId='");
        builder.append(this.orderId);
        builder.append("', payType=");
        builder.append(this.payType);
        builder.append(", paymentId='");
        builder.append(this.paymentId);
        // The flag still sits inside the quotes meant for a string, so it prints as
        // prePayToken='true' or prePayToken='false'.
        builder.append("', prePayToken='");
        // only tells whether a token is present, never the token itself
        builder.append(this.prePayToken != null);
        builder.append("', payChannel='");
        builder.append(this.payChannel);
        builder.append("', countryCode='");
        builder.append(this.countryCode);
        builder.append("', currency='");
        return builder.append(this.currency).append("'}").toString();
    }
}
