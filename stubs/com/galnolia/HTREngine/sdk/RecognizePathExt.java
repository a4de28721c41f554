// Stand-in for the class RecognizePathExt of the handwriting recognition engine SDK (com.galnolia.HTREngine), written from its callers in this tree.
package com.galnolia.HTREngine.sdk;

/**
 * Extra data that travels with a recognition path; copies of a path carry copies of it.
 */
public class RecognizePathExt implements Cloneable {
    @Override
    public RecognizePathExt clone() {
        try {
            return (RecognizePathExt) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
