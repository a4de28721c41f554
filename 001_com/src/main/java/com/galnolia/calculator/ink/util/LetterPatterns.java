package com.galnolia.calculator.ink.util;

import java.util.regex.Pattern;

/**
 * Letter patterns that exclude scripts written without spaces between words.
 */
public final class LetterPatterns {
    /**
     * Matches a string whose last character is a letter or mark outside the scripts written
     * without spaces, e.g. "ab" matches but a string ending in a Han character does not.
     */
    private static final String IS_START_WITH_NON_LETTER = "^.*["
            + "\\p{Ll}"  // lowercase letters
            + "\\p{Lt}"  // titlecase letters
            + "\\p{Lu}"  // uppercase letters
            + "\\p{Lo}"  // other letters, i.e. CJK, Hangul, Katakana, etc. See also Character.getType().
            + "\\p{Mn}"  // NONSPACING_MARK
            + "\\p{Mc}"  // spacing combining marks
            + "&&[^\\p{Script=Bopomofo}\\p{Script=Han}\\p{Script=Hiragana}\\p{Script=Katakana}\\p{Script=Khmer}\\p{Script=Lao}\\p{Script=Myanmar}\\p{Script=Thai}\\p{Script=Yi}\\p{Script=Tai_Le}\\p{Script=New_Tai_Lue}\\p{Script=Tai_Viet}\\p{Script=Tai_Tham}]]$";
    /**
     * Matches a string whose first character is a letter or mark from a script that separates
     * words with spaces.
     */
    private static final String IS_START_WITH_LETTER = "^["
            + "\\p{Ll}"  // lowercase letters
            + "\\p{Lt}"  // titlecase letters
            + "\\p{Lu}"  // uppercase letters
            + "\\p{Lo}"  // other letters
            + "\\p{Mn}"  // nonspacing marks
            + "\\p{Mc}"  // spacing combining marks
            + "&&[^\\p{Script=Bopomofo}\\p{Script=Han}\\p{Script=Hiragana}\\p{Script=Katakana}\\p{Script=Khmer}\\p{Script=Lao}\\p{Script=Myanmar}\\p{Script=Thai}\\p{Script=Yi}\\p{Script=Tai_Le}\\p{Script=New_Tai_Lue}\\p{Script=Tai_Viet}\\p{Script=Tai_Tham}]].*$";

    public static final int defaultFlag = 0;

    // The compiled patterns are not kept
    static {
        // Compiling only checks the regex syntax when the class loads; an invalid pattern fails
        // here with an exception.
        Pattern.compile(IS_START_WITH_NON_LETTER);
        Pattern.compile(IS_START_WITH_LETTER);
    }
}
