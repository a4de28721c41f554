/*
 * Declares word operations: associating from a word and replacing a word at an index.
 */
package com.galnolia.HTREngines.shape.sdk.editor;

public interface RecognizeEditor {

    void doAssociate(String word);

    void updateRecognizeWord(int index, String word);
}
