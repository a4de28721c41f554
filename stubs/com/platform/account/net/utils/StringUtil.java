// Stand-in for the account network SDK's reader of its hidden strings (outside SDK, not in the tree):
// it decodes nothing and hands the text back as given.
package com.platform.account.net.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static String normalize(String text) {
        return text;
    }
}
