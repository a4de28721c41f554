/*
 * Holds one word's recognized text and its base data; wordId defaults to -1.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public class RecoWordData {
    public SimpleTextData recoText;
    public RecoBaseData[] vecRecoData;
    public int wordId = -1;
}
