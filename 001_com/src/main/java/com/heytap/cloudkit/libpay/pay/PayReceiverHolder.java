package com.heytap.cloudkit.libpay.pay;

/**
 * Holds the shared pay result receiver.
 */
public final class PayReceiverHolder {
    public static PayResultReceiver receiver;
}
