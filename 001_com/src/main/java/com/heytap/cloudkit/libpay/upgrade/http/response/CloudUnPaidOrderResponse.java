/*
 * Reports whether an unpaid order exists, together with orderType, paySn and tips text, all held
 * as plain fields with getters and setters.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

@Keep
public class CloudUnPaidOrderResponse {

    /**
     * An unset hasUnpaidOrder reads as false, so a missing value looks like "no unpaid order".
     */
    private boolean hasUnpaidOrder;
    private String orderType;
    private String paySn;
    private String tips;

    public CloudUnPaidOrderResponse() {
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPaySn() {
        return paySn;
    }

    public String getTips() {
        return tips;
    }

    /**
     * The getter uses the is-prefix form for a boolean, giving isHasUnpaidOrder for the field
     * hasUnpaidOrder.
     */
    public boolean isHasUnpaidOrder() {
        return hasUnpaidOrder;
    }

    public void setHasUnpaidOrder(boolean hasUnpaidOrder) {
        this.hasUnpaidOrder = hasUnpaidOrder;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
