/*
 * A Parcelable result of a logout data deletion, carrying a code, a retry flag and an error
 * message. isSuccess is true only for code SUCCESS (0). The two-argument constructor leaves the
 * retry flag false. writeToParcel and the Parcel constructor must keep the same field order: the
 * int code, one byte for the flag, then the message string.
 */
package com.heytap.cloudkit.libcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * LogoutDeleteDataResult
 *
 * @Tags LogoutDeleteDataResult
 */
@Keep
public class LogoutDeleteDataResult implements Parcelable {
    /**
     * SUCCESS
     */
    public static final int SUCCESS = 0;
    /**
     * BUNDLE_IS_NULL_RESULT
     */
    public static final int BUNDLE_IS_NULL_RESULT = -1;

    /**
     * code
     */
    private int code;
    /**
     * isCanRetry
     */
    private boolean isCanRetry;

    /**
     * The error message
     */
    private String errorMsg;

    /**
     * LogoutDeleteDataResult Constructor
     */
    public LogoutDeleteDataResult(int code, String error) {
        this.code = code;
        this.errorMsg = error;
    }

    /**
     * Returns a successful instance
     *
     * @return SUCCESS
     */
    public static LogoutDeleteDataResult newSuccessResult() {
        // Success carries an empty message and a false retry flag.
        return new LogoutDeleteDataResult(SUCCESS, "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // The boolean is written as byte 1 or 0. The Parcel constructor reads back any non-zero
        // byte as true.
        dest.writeByte((byte) (isCanRetry ? 1 : 0));
        dest.writeString(errorMsg);
    }

    /**
     * LogoutDeleteDataResult
     *
     * @param code    code
     * @param isRetry isRetry
     * @param error   error
     */
    public LogoutDeleteDataResult(int code, boolean isRetry, String error) {
        this.code = code;
        this.isCanRetry = isRetry;
        this.errorMsg = error;
    }

    /**
     * isSuccess or not
     *
     * @return true success
     */
    public boolean isSuccess() {

        // Any other code, including BUNDLE_IS_NULL_RESULT (-1), counts as a failure.
        return code == SUCCESS;
    }

    /**
     * isCanRetry or not
     *
     * @return true is can retry
     */
    public boolean isCanRetry() {
        return isCanRetry;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LogoutDeleteDataResult{");
        sb.append("code=").append(code);
        sb.append(", isCanRetry=").append(isCanRetry);
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }


    /**
     * CREATOR
     */
    public static final Creator<LogoutDeleteDataResult> CREATOR = new Creator<LogoutDeleteDataResult>() {
        public LogoutDeleteDataResult createFromParcel(Parcel in) {
            return new LogoutDeleteDataResult(in);
        }

        public LogoutDeleteDataResult[] newArray(int size) {
            return new LogoutDeleteDataResult[size];
        }
    };

    /**
     * Constructor
     *
     * @param in Parcel
     */
    public LogoutDeleteDataResult(Parcel in) {
        // The reads mirror writeToParcel's order exactly; changing one side without the other
        // shifts every field.
        code = in.readInt();
        isCanRetry = in.readByte() != 0;
        errorMsg = in.readString();
    }
}
