/*
 * Groups recognition error data: blocks of character ids, the recognized blocks, and an error
 * text.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public class ErrorWordsInfo {

    public static class ErrorCharsBlock{
        public int id;
        public int[] chars_ids;

        /**
         * A new block has id 0 and no char id array until one is assigned.
         */
        public ErrorCharsBlock() {
            this.id = 0;
            this.chars_ids = null;
        }
    }

    public ErrorCharsBlock[] mapBeautyBlockIds;
    public RecoBaseData[] vecRecoData;
    public SimpleTextData errorText;
}
