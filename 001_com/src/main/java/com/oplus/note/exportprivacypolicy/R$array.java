/*
 * Holds one int resource identifier for the account_language_type array.
 */
package com.oplus.note.exportprivacypolicy;

public final class R$array {
    public static final int account_language_type = 2130903041;

    private R$array() {}
}
