/*
 * Plain holder for two parallel lists: integer block ids and error-word records.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class RecoErrorData {
    public int[] vecBeautyBlockId;
    public ErrorWordsInfo[] vecErrorWords;
}
