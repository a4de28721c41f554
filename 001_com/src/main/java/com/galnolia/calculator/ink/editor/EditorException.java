package com.galnolia.calculator.ink.editor;

/** An error that occurred while editing a document. */
public class EditorException extends RuntimeException {

    /** Conversion with a low confidence level was triggered. */
    public static final int CODE_LOW_CONFIDENCE_DETECTED = 0x0000;

    private final int code;

    /**
     * The code lets callers tell error kinds apart, such as CODE_LOW_CONFIDENCE_DETECTED, without
     * parsing the message.
     */
    public EditorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public EditorException(int code, Throwable e) {
        super(e);
        this.code = code;
    }
    public EditorException(int code, String reason, Throwable e) {
        super(reason, e);
        this.code = code;
    }
}
