/*
 * Holds server path segments; ReleaseURLFactory joins PUB between the host and the change-query
 * suffix.
 */
package com.oplus.cloud.protocol;

public class UrlConstant {

    // todo
    public static final String TODO_PATH = "todo/oneplus";

    // richNote
    public static final String RICH_NOTE_PATH = "hypertext/oneplus";

    // pub
    public static final String PUB = "pub/oneplus";
}
