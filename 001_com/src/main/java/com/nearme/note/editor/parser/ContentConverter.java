/*
 * Removes every filled and hollow square character from text; null or empty input is returned
 * unchanged, so replaceAll never runs on null.
 */
package com.nearme.note.editor.parser;

import android.text.TextUtils;

public class ContentConverter {
    private static String convertChar(String content) {
        return content.replaceAll("■", "").replaceAll("□", "");
    }

    public static String filterCheckboxContent(String content) {
        return !TextUtils.isEmpty(content) ? convertChar(content) : content;
    }
}
