// Stand-in for the interface ISelectTextObject of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.SimpleTextData;

/**
 * A selected text object: its text, and editing it.
 */
public interface ISelectTextObject extends ISelectObject {
    SimpleTextData getText();

    void startEdit();

    void modifyText(SimpleTextData textData);

    void endEdit();
}
