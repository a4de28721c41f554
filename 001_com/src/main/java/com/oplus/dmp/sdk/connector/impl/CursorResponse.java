/*
 * Adapts a provider query Cursor into an IResponse, taking code and message from the Cursor's
 * extras and moving the nested data Bundle onto the Cursor itself. Its ResponseWrapper decides
 * whether the Cursor survives. Without extras it is closed and reported as an error. With no
 * columns it is closed and only the status is kept. Otherwise it is handed on open, and whoever
 * holds getBody() must close it.
 */
package com.oplus.dmp.sdk.connector.impl;

import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.connector.api.IResponse;

public class CursorResponse implements IResponse<Cursor> {
    private final int mCode;
    @Nullable
    private final Cursor mData;
    private final String mMessage;

    /**
     * A missing code defaults to 100 and a missing message to "unknown", unlike the Bundle
     * variant. With a cursor, setExtras replaces its extras with the nested data Bundle, so
     * getExtras() on the body then returns that data rather than the status keys.
     */
    public CursorResponse(@NonNull Bundle bundle, @Nullable Cursor cursor) {
        if (cursor == null) {
            this.mData = null;
            this.mCode = bundle.getInt("code", 100);
            this.mMessage = bundle.getString("message", "unknown");
            return;
        }
        this.mCode = bundle.getInt("code", 100);
        this.mMessage = bundle.getString("message", "unknown");
        this.mData = cursor;
        cursor.setExtras(bundle.getBundle("data"));
    }

    private CursorResponse(int code, String message) {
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
    public Cursor getBody() {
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
        Cursor cursor = this.mData;
        sb.append(cursor == null ? "null" : cursor.toString());
        sb.append("}");
        return sb.toString();
    }

    public static class ResponseWrapper implements IResponse.IWrapper<Cursor> {
        @Override // com.oplus.dmp.sdk.connector.api.IResponse.IWrapper
        public CursorResponse error(int code) {
            return new CursorResponse(code, "unknown");
        }

        @Override // com.oplus.dmp.sdk.connector.api.IResponse.IWrapper
        public CursorResponse exception(int code, Exception exception) {
            return new CursorResponse(code, exception.getMessage());
        }

        @Override // com.oplus.dmp.sdk.connector.api.IResponse.IWrapper
        public CursorResponse wrap(@NonNull Cursor to) {
            // A cursor without extras carries no status, so it is closed and mapped to code 100.
            if (to.getExtras() == null) {
                to.close();
                return error(100);
            }
            // Example: a cursor with extras {code: 0} and no columns is closed and becomes a
            // response with code 0, message "unknown" and a null body.
            if (to.getColumnCount() == 0) {
                Bundle extras = to.getExtras();
                to.close();
                return new CursorResponse(extras, null);
            }
            return new CursorResponse(to.getExtras(), to);
        }
    }
}
