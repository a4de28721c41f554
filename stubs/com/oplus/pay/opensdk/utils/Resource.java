// Stand-in for the pay SDK's pre-order check state (outside SDK, not in the tree): the code of the last
// check that failed, CheckSuccess while all pass, and its message.
package com.oplus.pay.opensdk.utils;

import com.oplus.pay.opensdk.eum.PaySdkEnum;

public class Resource {
    private int code = PaySdkEnum.CheckSuccess.getCode();
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void updateStatus(PaySdkEnum status) {
        updateStatus(status.getCode(), status.name());
    }

    public void updateStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
