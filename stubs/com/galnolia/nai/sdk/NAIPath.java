// Stand-in for the class NAIPath of the handwriting SDK (com.galnolia.nai), written from its callers in this tree.
package com.galnolia.nai.sdk;

import com.galnolia.HTREngine.sdk.RecognizePath;

/**
 * A stroke handed to the beautify engines, copied from a recognition path.
 */
public class NAIPath extends RecognizePath {
    private int groupId;

    public int getGroupId() {
        return groupId;
    }
}
