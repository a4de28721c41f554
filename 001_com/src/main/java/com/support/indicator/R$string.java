/*
 * Identifiers for the indicator's content-description and content-end strings.
 */
package com.support.indicator;

public final class R$string {
    public static final int indicator_content_description = 2131952569;
    public static final int indicator_content_end = 2131952570;

    private R$string() {
    }
}
