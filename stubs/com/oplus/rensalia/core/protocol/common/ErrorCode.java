// Stand-in for the AI unit SDK's com.oplus.rensalia.core.protocol.common.ErrorCode: the result codes of AI service calls.
package com.oplus.rensalia.core.protocol.common;

public enum ErrorCode {
    kErrorNone(0),
    kErrorProcessFail(-1),
    kErrorInvalidParam(-2),
    kErrorTimeOut(-3),
    kErrorInvalidServiceState(-4),
    kErrorAuthorizeFail(-5),
    kErrorDeviceNotSupported(-6),
    kErrorRensaLiaVersionNotSupported(-7),
    KErrorClassNotFound(-8);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int value() {
        return code;
    }
}
