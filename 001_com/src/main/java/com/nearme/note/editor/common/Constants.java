/*
 * Defines the characters and tags that mark check-box items in note text, with static helpers that
 * test for them. formatCheckContentPair inserts the invisible split character after each mark, and
 * filterSplitChar removes it again; the tag forms are <k>, <uk> and <n>.
 */
package com.nearme.note.editor.common;

import android.text.TextUtils;

public class Constants {

    // 勾选状态
    public static final char CHAR_TAG_STATE_CHECKED = (char) 9632;// '■'
    // 取消勾选状态
    public static final char CHAR_TAG_STATE_UN_CHECKED = (char) 9633;// '□
    // 勾选状态拆分标示
    public static final char CHAR_TAG_STATE_CHECK_SPLIT = (char) 8204;// '‌'

    // 勾选标记，在text里面显示
    public static final String TAG_STATE_CHECKED = "■";

    // 未勾选标记，在text里面显示
    public static final String TAG_STATE_UN_CHECKED = "□";

    // 标记组，换行加勾选标记
    public static final String TAG_CHECKED_FORMAT_GROUP = "\n" + TAG_STATE_CHECKED;

    // 标记组，换行加未勾选标记
    public static final String TAG_UN_CHECKED_FORMAT_GROUP = "\n" + TAG_STATE_UN_CHECKED;

    // 小于‘<’
    public static final String TAG_LT = "<";

    // 小于‘<’在html转义之后字段
    public static final String HTML_TAG_LT = "&lt;";

    // 大于‘>’
    public static final String TAG_GT = ">";

    // 大于‘>’在html转义之后字段
    public static final String HTML_TAG_GT = "&gt;";


    // html标记带勾选框的Tag
    public static final String HTML_TAG_CHECKED = TAG_LT + "k" + TAG_GT;
    public static final String HTML_TAG_UN_CHECKED = TAG_LT + "uk" + TAG_GT;

    // html标记带勾选框并且有换行的Tag
    public static final String HTML_TAG_BR_CHECK_BOX = TAG_LT + "n" + TAG_GT;

    // html标记带勾选框的Tag
    public static final String SP_HTML_TAG_CHECKED = "k";
    /**
     * Bare tag names without angle brackets; isCheckSplit accepts only this and
     * SP_HTML_TAG_CHECKED, not the line-break form "n".
     */
    public static final String SP_HTML_TAG_UN_CHECKED = "uk";

    // html标记带勾选框并且有换行的Tag
    public static final String SP_HTML_TAG_BR_CHECK_BOX = "n";

    // 勾选框后面的分割字符
    public static final String EMPTY_CHAR = String.valueOf(CHAR_TAG_STATE_CHECK_SPLIT);
    /**
     * Alias of EMPTY_CHAR, which is a one-character string holding the invisible split character,
     * not an empty string.
     */
    public static final String TAG_STATE_CHECK_SPLIT = EMPTY_CHAR;
    public static final String TAG_CHANGE_LINE = "\n";

    public static final int TAG_CHECK_CHAR_LENGTH = 1;

    public static final String RED_NOTE_CHAR_TAG_CHECKED = "☑";
    public static final String RED_NOTE_CHAR_TAG_UNCHECKED = "☐";
    public static final String RED_NOTE_CHAR_TAG_ITEM = "\u00a0\u2022\u00a0";

    /***
     * 过滤掉勾选样式自己的占位符
     */
    public static String filterSplitChar(String content) {
        // replaceAll takes a regex, which works here because the split character has no regex
        // meaning; null and empty input come back unchanged.
        return !TextUtils.isEmpty(content) ? content.replaceAll(EMPTY_CHAR, "") : content;
    }

    /***
     * 格式化将勾选框和后面文本用‌隔开
     */
    public static String formatCheckContentPair(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Inserts the split character after every mark, checked marks first; running it twice
            // on the same text adds a second split character after each mark, so strip with
            // filterSplitChar before applying it again.
            return content.replaceAll(
                    TAG_STATE_CHECKED, TAG_STATE_CHECKED + EMPTY_CHAR).replaceAll(
                    TAG_STATE_UN_CHECKED, TAG_STATE_UN_CHECKED + EMPTY_CHAR);
        }
        return content;
    }

    public static boolean needParseCheckbox(String text) {
        return !TextUtils.isEmpty(text) &&
                (text.contains(TAG_STATE_CHECKED) ||
                        text.contains(TAG_STATE_UN_CHECKED));
    }

    public static boolean hasCheckboxType(String text) {
        // Looks only for the <k> and <uk> tags, so text holding only <n> returns false.
        return !TextUtils.isEmpty(text) &&
                (text.contains(HTML_TAG_CHECKED) || text.contains(HTML_TAG_UN_CHECKED));
    }

    public static boolean isCheckTAGChar(char c) {
        return c == CHAR_TAG_STATE_CHECKED
                || c == CHAR_TAG_STATE_UN_CHECKED
                || c == CHAR_TAG_STATE_CHECK_SPLIT;
    }

    public static boolean isCheckSplit(String splitTag) {
        // equals is called on the constants, so a null splitTag gives false rather than an
        // exception.
        return SP_HTML_TAG_CHECKED.equals(splitTag) || SP_HTML_TAG_UN_CHECKED.equals(splitTag);
    }

}
