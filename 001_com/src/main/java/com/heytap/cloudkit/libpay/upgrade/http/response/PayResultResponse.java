/*
 * Holds the result of a paid order as a read-only bean. It identifies the order (user, order and
 * payment ids, status), describes what was bought (quota, duration, product, service and title
 * texts) and carries price, renewal and conversion details. It has no setters and no constructor
 * that fills it, so its fields can only be set from outside by reflection. @Keep keeps the class
 * and its members from being removed or renamed when the code is shrunk. toString prints every
 * field for logging.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

@Keep
public class PayResultResponse {
    /**
     * All fields use wrapper types, so each getter can return null when the value was never set;
     * callers that unbox one must check first.
     */
    private Long convertDays;
    private String currencySymbol;
    private Integer duration;
    private String headTitle;
    private String orderId;
    private Integer originPrice;
    private Integer payPrice;
    private String paymentId;
    private String productName;
    private Long quota;
    /**
     * The only field with a default: it reads false unless replaced, while every other field
     * starts as null.
     */
    private Boolean refund = false;
    private Boolean renew;
    private String renewDesc;
    private Integer renewPrice;
    private Long renewTime;
    private String serviceName;
    private Integer status;
    private String upgradeDesc;
    private String userId;

    public PayResultResponse() {
    }

    public Long getConvertDays() {
        return this.convertDays;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public Integer getDuration() {
        return this.duration;
    }

    public String getHeadTitle() {
        return this.headTitle;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public Integer getOriginPrice() {
        return this.originPrice;
    }

    public Integer getPayPrice() {
        return this.payPrice;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public String getProductName() {
        return this.productName;
    }

    public Long getQuota() {
        return this.quota;
    }

    public Boolean getRefund() {
        return this.refund;
    }

    public Boolean getRenew() {
        return this.renew;
    }

    public String getRenewDesc() {
        return this.renewDesc;
    }

    public Integer getRenewPrice() {
        return this.renewPrice;
    }

    public Long getRenewTime() {
        return this.renewTime;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getUpgradeDesc() {
        return this.upgradeDesc;
    }

    public String getUserId() {
        return this.userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and flags are not, so a missing
        // string prints as 'null' and a missing number as null; StringBuilder.append writes null
        // as the text null instead of failing.
        StringBuilder builder = new StringBuilder("PayResultResponse{userId='");
        builder.append(this.userId);
        builder.append("', orderId='");
        builder.append(this.orderId);
        builder.append("', paymentId='");
        builder.append(this.paymentId);
        builder.append("', status=");
        builder.append(this.status);
        builder.append(", quota=");
        builder.append(this.quota);
        builder.append(", duration=");
        builder.append(this.duration);
        builder.append(", headTitle='");
        builder.append(this.headTitle);
        builder.append("', serviceName='");
        builder.append(this.serviceName);
        builder.append("', productName='");
        builder.append(this.productName);
        builder.append("', renewDesc='");
        builder.append(this.renewDesc);
        builder.append("', renewTime=");
        builder.append(this.renewTime);
        builder.append(", renewPrice=");
        builder.append(this.renewPrice);
        builder.append(", currencySymbol='");
        builder.append(this.currencySymbol);
        builder.append("', convertDays=");
        builder.append(this.convertDays);
        builder.append(", payPrice=");
        builder.append(this.payPrice);
        builder.append(", originPrice=");
        builder.append(this.originPrice);
        builder.append(", renew=");
        builder.append(this.renew);
        builder.append(", refund=");
        builder.append(this.refund);
        builder.append(", upgradeDesc='");
        return builder.append(this.upgradeDesc).append("'}").toString();
    }
}
