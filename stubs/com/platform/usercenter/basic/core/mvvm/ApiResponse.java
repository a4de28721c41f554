// Stand-in for the account SDK's answer of one HTTP call (outside SDK, not in the tree): the body, or the
// error it ended with.
package com.platform.usercenter.basic.core.mvvm;

public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;

    public ApiResponse(int code, T body, String errorMessage) {
        this.code = code;
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
