// Stand-in for the class NAICheckException of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.exception;

/**
 * Why a check of the font beautify engine failed: a code and a message.
 */
public class NAICheckException extends Exception {
    private final int code;

    public NAICheckException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
