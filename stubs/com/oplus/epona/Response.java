// Stand-in for the Epona IPC SDK's com.oplus.epona.Response: the answer of a component: a code, a message and a result bundle.
package com.oplus.epona;

import android.os.Bundle;

public final class Response {
    private static final int CODE_SUCCESS = 1;
    private static final int CODE_FAILED = -1;

    private final int code;
    private final String message;
    /** The result bundle. */
    public final Bundle c;

    public Response(int code, String message, Bundle bundle) {
        this.code = code;
        this.message = message;
        this.c = bundle == null ? new Bundle() : bundle;
    }

    public static Response defaultErrorResponse() {
        return new Response(CODE_FAILED, "no component answered the request", null);
    }

    public static Response success(Bundle bundle) {
        return new Response(CODE_SUCCESS, "success", bundle);
    }

    /** Whether the call succeeded. */
    public boolean f() {
        return code == CODE_SUCCESS;
    }

    /** The result bundle. */
    public Bundle e() {
        return c;
    }

    /** The message of the answer. */
    public String b() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", bundle=" + c + "}";
    }
}
