package com.heytap.cloudkit.libpay.upgrade.bean;

import com.oplus.pay.opensdk.model.PreOrderParameters;

/**
 * The Pay order requires building details.
 */
public final class CloudPayOrder {

    public String payChannel;

    public PreOrderParameters preOrder;

    public int quantity;
}
