/*
 * Three arrays of long ids for the lines, texts and bitmaps that were replaced.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class UnReplaceData {
    /**
     * 被替换的lineId集合
     */
    public long[] lineData;
    /**
     * 被替换的text集合
     */
    public long[] textData;
    /**
     * 被替换的bitmapId集合
     */
    public long[] bitmapData;
}
