package com.oplus.cloud.exceptions;

import java.io.IOException;

/**
 * Connect cloud server exception
 * @see IOException
 */
public class ConnectServerException extends IOException {
    private static final long serialVersionUID = 1L;

    /** Undefined exception on client */
    public static final int UNDEFINED = 0;

    /** Bad request */
    public static final int BAD_REQUEST = 400;

    /** Forbidden is returned when the client is trying to access the server or resources beyond its authorisation. */
    public static final int FORBIDDEN = 403;

    /** Not Found */
    public static final int NOT_FOUND = 404;

    /** Not Acceptable */
    public static final int NOT_ACCEPTABLE = 406;

    /** Bad request data bodys */
    public static final int RSP_BODY_ERROR = 600;

    /** Invalid parameter */
    public static final int PARAM_ERROR = 444;

    /** Invalid public key on server */
    public static final int PUBLIC_KEY_ERROR = 222;

    /** Server error */
    public static final int SERVER_ERROR = 500;

    /**
     * Stays UNDEFINED unless a constructor taking a type sets it; callers compare it against the
     * constants above.
     */
    private int mType = UNDEFINED;

    /**
     * <p>ConnectServerException.</p>
     */
    public ConnectServerException() {
    }

    /**
     * <p>getType.</p>
     *
     * @return a int.
     */
    public int getType() {
        // Returns one of the codes above or any other int passed in, since constructors do not
        // check the range.
        return mType;
    }

    /**
     * <p>Constructor for ConnectServerException.</p>
     *
     * @param detailMessage a {@link java.lang.String} object.
     * @param throwable a {@link java.lang.Throwable} object.
     */
    public ConnectServerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        // A message-and-cause exception carries no server code, so the type is reset to UNDEFINED.
        mType = UNDEFINED;
    }

    /**
     * <p>Constructor for ConnectServerException.</p>
     *
     * @param type a int.
     */
    public ConnectServerException(int type) {
        super();
        // With no message or cause, the type is the only information this exception carries.
        mType = type;
    }

    /**
     * <p>Constructor for ConnectServerException.</p>
     *
     * @param type a int.
     * @param cause a {@link java.lang.Throwable} object.
     */
    public ConnectServerException(int type, Throwable cause) {
        // The cause's description becomes this exception's message, as IOException(Throwable)
        // provides.
        super(cause);
        mType = type;
    }

    /**
     * <p>Constructor for ConnectServerException.</p>
     *
     * @param type a int.
     * @param message a {@link java.lang.String} object.
     */
    public ConnectServerException(int type, String message) {
        super(message);
        mType = type;
    }

    /**
     * <p>Constructor for ConnectServerException.</p>
     *
     * @param detailMessage a {@link java.lang.String} object.
     */
    public ConnectServerException(String detailMessage) {
        super(detailMessage);
        // A plain message gives no code, so getType() reports UNDEFINED.
        mType = UNDEFINED;
    }

    /**
     * <p>Constructor for ConnectServerException.</p>
     *
     * @param throwable a {@link java.lang.Throwable} object.
     */
    public ConnectServerException(Throwable throwable) {
        super(throwable);
        mType = UNDEFINED;
    }

}
