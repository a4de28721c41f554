/*
 * Runtime exception that carries an integer error code and level alongside its message, and prints
 * all three in toString. Every constructor stores the code and level, but only the constructors
 * that take a message string keep it in mMessage.
 */
package com.oplus.dmp.sdk.common.exception;

public class BaseException extends RuntimeException {
    protected int mErrorCode;
    protected int mLevel;
    protected String mMessage;

    public BaseException(String message, int errorCode, int level) {
        super(message);
        this.mMessage = message;
        this.mErrorCode = errorCode;
        this.mLevel = level;
    }

    public BaseException(String message, Exception exception, int errorCode, int level) {
        super(message, exception);
        this.mMessage = message;
        this.mErrorCode = errorCode;
        this.mLevel = level;
    }

    public BaseException(Exception exception, int errorCode, int level) {
        super(exception);
        this.mErrorCode = errorCode;
        this.mLevel = level;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public int getLevel() {
        return this.mLevel;
    }

    @Override
    public String getMessage() {
        // The wrap-only constructor leaves mMessage null, so the message falls back to Throwable's
        // own, which for super(exception) is built from the cause.
        if (this.mMessage == null) {
            return super.getMessage();
        }
        return this.mMessage;
    }

    @Override
    public String toString() {
        return "message:" + getMessage() + "; errorCode:" + this.mErrorCode + "; level:" + this.mLevel;
    }
}
