// Stand-in for the pay SDK's trade types (outside SDK, not in the tree): the server's trade type name and
// the auto-renew flag it stands for.
package com.oplus.pay.opensdk.eum;

public enum PayTypeEnum {
    SIGNANDPAY("SIGNANDPAY", 1),
    SIGN("SIGN", 2);

    public final String tradeType;
    public final int mAutoRenew;

    PayTypeEnum(String tradeType, int mAutoRenew) {
        this.tradeType = tradeType;
        this.mAutoRenew = mAutoRenew;
    }
}
