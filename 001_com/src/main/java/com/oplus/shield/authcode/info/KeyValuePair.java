/*
 * A mutable pair of a string key and a string value, with no logic.
 */
package com.oplus.shield.authcode.info;

public final class KeyValuePair {
    public String key;
    public String value;
}
