/*
 * Carries a saved order as plain mutable fields, with a no-argument constructor and one getter and
 * one setter per field. It has the same field set as the unpaid order detail response, except that
 * payChannel takes the place of paySn. No value is checked or derived, so unset ints read as 0 and
 * unset Strings read as null.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

@Keep
public class CloudSaveOrderResponse {

    private String appPackage;
    private String countryCode;
    /**
     * creditEnable is a String rather than a boolean, so its raw text is passed on unchanged.
     */
    private String creditEnable;
    private String currencyName;
    private String id;
    private String notifyUrl;
    private int orderId;
    private String partnerId;
    /**
     * payChannel is free text; no set of allowed values is enforced here.
     */
    private String payChannel;
    private int payType;
    /**
     * price is an int with no unit stated in this class; an unset price reads as 0, the same as a
     * real zero.
     */
    private int price;
    private String productDesc;
    private String productName;
    private String renewalExtra;
    private String sign;
    private String signAgreementNotifyUrl;
    /**
     * type and payType accept any int; this class defines no constants for them and does no range
     * check.
     */
    private int type;

    public CloudSaveOrderResponse() {
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreditEnable() {
        return creditEnable;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getId() {
        return id;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getPayType() {
        return payType;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getRenewalExtra() {
        return renewalExtra;
    }

    public String getSign() {
        return sign;
    }

    public String getSignAgreementNotifyUrl() {
        return signAgreementNotifyUrl;
    }

    public int getType() {
        return type;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreditEnable(String creditEnable) {
        this.creditEnable = creditEnable;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRenewalExtra(String renewalExtra) {
        this.renewalExtra = renewalExtra;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignAgreementNotifyUrl(String signAgreementNotifyUrl) {
        this.signAgreementNotifyUrl = signAgreementNotifyUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
