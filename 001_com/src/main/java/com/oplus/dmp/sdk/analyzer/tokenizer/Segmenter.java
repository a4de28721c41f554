/*
 * Lists the segmenter names as enum constants and finds one by its exact string.
 * RemoteTokenizerFactory falls back to this lookup when Normalizer finds no match.
 */
package com.oplus.dmp.sdk.analyzer.tokenizer;

import androidx.annotation.Keep;

@Keep
public enum Segmenter implements IRemoteTokenizer {
    SINGLE_CHARACTER("SingleCharacter"),
    /**
     * The constant name and its string differ here, so a lookup needs "SubStringV1", not
     * "SUB_STRING".
     */
    SUB_STRING("SubStringV1"),
    CUT_WHITESPACE("CutWhiteSpace"),
    CUT_EXACTLY("JiebaCutExactly"),
    CUT_FOR_INDEX("JiebaCutForIndex"),
    CUT_FULL("JiebaCutFull"),
    SINGLE_CHARACTER_PINYIN("SingleCharacterPinYin"),
    SUB_STRING_PINYIN("SubStringV1PinYin"),
    CUT_WHITESPACE_PINYIN("CutWhiteSpacePinYin"),
    CUT_EXACTLY_PINYIN("JiebaCutExactlyPinYin"),
    CUT_FOR_INDEX_PINYIN("JiebaCutForIndexPinYin"),
    CUT_FULL_PINYIN("JiebaCutFullPinYin"),
    EN_ORIGIN_WORD("EnOriginWord");

    private final String mName;

    Segmenter(String name) {
        mName = name;
    }

    /**
     * Any string that matches no constant, null included, yields null, which lets callers move on
     * to another lookup.
     */
    public static IRemoteTokenizer fromValue(String value) {
        for (Segmenter analyzer : values()) {
            if (analyzer.getName().equals(value)) {
                return analyzer;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return mName;
    }
}
