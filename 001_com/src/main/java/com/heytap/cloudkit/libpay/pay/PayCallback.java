package com.heytap.cloudkit.libpay.pay;

/**
 * PayManager pay callback.
 */
public interface PayCallback {
}
