// Stand-in for the pay SDK's check results (outside SDK, not in the tree): each pre-order check's code.
package com.oplus.pay.opensdk.eum;

public enum PaySdkEnum {
    CheckSuccess(0),
    CheckStart(1),
    CheckInstall(2),
    CheckParams(3),
    CheckPreOrder(4);

    private final int code;

    PaySdkEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
