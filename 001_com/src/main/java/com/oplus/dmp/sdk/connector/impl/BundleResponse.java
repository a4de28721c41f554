/*
 * Adapts a provider reply Bundle into an IResponse of code, message and nested data Bundle, or
 * builds a data-less response for failures. The nested ResponseWrapper is the factory the
 * connection layer uses: wrap for a reply, error for a missing reply and exception for a thrown
 * failure.
 */
package com.oplus.dmp.sdk.connector.impl;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.connector.api.IResponse;

public class BundleResponse implements IResponse<Bundle> {
    private final int mCode;
    @Nullable
    private final Bundle mData;
    private final String mMessage;

    /**
     * A missing code defaults to 0 and a missing message to "success", while data stays null when
     * the reply has no nested Bundle under data.
     */
    private BundleResponse(@NonNull Bundle bundle) {
        this.mCode = bundle.getInt("code", 0);
        this.mMessage = bundle.getString("message", "success");
        this.mData = bundle.getBundle("data");
    }

    /**
     * Failure form: data is always null, so getBody() distinguishes it from a reply that carried
     * data.
     */
    private BundleResponse(int code, String message) {
        this.mMessage = message;
        this.mCode = code;
        this.mData = null;
    }

    @Override // com.oplus.dmp.sdk.connector.api.IResponse
    public int getCode() {
        return this.mCode;
    }

    @Override // com.oplus.dmp.sdk.connector.api.IResponse
    public String getMessage() {
        return this.mMessage;
    }

    @Override // com.oplus.dmp.sdk.connector.api.IResponse
    public Bundle getBody() {
        return this.mData;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append(":{code:");
        sb.append(this.mCode);
        sb.append(", message:");
        sb.append(this.mMessage);
        sb.append(", data:");
        Bundle bundle = this.mData;
        sb.append(bundle == null ? "null" : bundle.toString());
        sb.append("}");
        return sb.toString();
    }

    public static class ResponseWrapper implements IResponse.IWrapper<Bundle> {
        @Override // com.oplus.dmp.sdk.connector.api.IResponse.IWrapper
        public BundleResponse error(int code) {
            return new BundleResponse(code, "unknown");
        }

        @Override // com.oplus.dmp.sdk.connector.api.IResponse.IWrapper
        public BundleResponse exception(int code, Exception exception) {
            // The message is the exception's own message, which may be null.
            return new BundleResponse(code, exception.getMessage());
        }

        @Override // com.oplus.dmp.sdk.connector.api.IResponse.IWrapper
        public BundleResponse wrap(Bundle to) {
            return new BundleResponse(to);
        }
    }
}
