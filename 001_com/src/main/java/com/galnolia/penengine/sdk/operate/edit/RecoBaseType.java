/*
 * Recognition granularity codes: Chars 0, Words 1.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum RecoBaseType {
    Chars(0),//单词
    Words(1),//词组
    ;
    public int value;

    RecoBaseType(int mValue) {
        value = mValue;
    }
}
