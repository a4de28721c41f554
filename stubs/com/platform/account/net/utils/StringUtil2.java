// Stand-in for the account network SDK's second reader of its hidden strings (outside SDK, not in the
// tree): it decodes nothing and hands the text back as given.
package com.platform.account.net.utils;

public final class StringUtil2 {
    private StringUtil2() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String convert(String text) {
        return text;
    }

    public static String getPackageName(String text) {
        return text;
    }
}
