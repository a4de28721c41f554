// Stand-in for the account verification SDK's result (outside SDK, not in the tree): a result code and its message.
package com.platform.usercenter.sdk.verifysystembasic.data;

public class AcVerifyResultData {
    private final int code;
    private final String msg;

    public AcVerifyResultData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AcVerifyResultData{code=" + code + ", msg=" + msg + "}";
    }
}
