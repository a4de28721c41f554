package com.oplus.cloud.exceptions;

/**
 * <p>IllegalImeiException class.</p>
 */
public class IllegalImeiException extends Exception {

    /**
     * Fixed serial version; change it only if the serialized form must stop matching older
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * <p>Constructor for IllegalImeiException.</p>
     */
    public IllegalImeiException() {
    }

    /**
     * <p>Constructor for IllegalImeiException.</p>
     *
     * @param detailMessage a {@link java.lang.String} object.
     * @param throwable a {@link java.lang.Throwable} object.
     */
    public IllegalImeiException(String detailMessage, Throwable throwable) {
        // Keeps the cause so the original failure stays in the stack trace.
        super(detailMessage, throwable);
    }

    /**
     * <p>Constructor for IllegalImeiException.</p>
     *
     * @param detailMessage a {@link java.lang.String} object.
     */
    public IllegalImeiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * <p>Constructor for IllegalImeiException.</p>
     *
     * @param throwable a {@link java.lang.Throwable} object.
     */
    public IllegalImeiException(Throwable throwable) {
        super(throwable);
    }

}
