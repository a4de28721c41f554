/*
 * Gives a selected text object text reading, start-edit, modify and end-edit operations. Each one
 * passes the inherited handle straight to SelectTextObjectNativeImpl with no zero check.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.operate.edit.SelectTextObjectNativeImpl;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.operate.edit.ISelectTextObject;

/**
 * 文字选择对象
 */
public class LocalSelectTextObject extends SelectObjectWrapper implements ISelectTextObject {
    public LocalSelectTextObject(long nativePtr) {
        super(nativePtr);
    }

    @Override
    public SimpleTextData getText() {
        return SelectTextObjectNativeImpl.getTextData(nativeHandle);
    }

    /**
     * startEdit, modifyText and endEdit are separate native calls, and this class itself imposes
     * no order among them.
     */
    @Override
    public void startEdit() {
        SelectTextObjectNativeImpl.startEdit(nativeHandle);
    }

    @Override
    public void modifyText(SimpleTextData simpleTextData) {
        SelectTextObjectNativeImpl.modifyTextData(nativeHandle, simpleTextData);
    }

    @Override
    public void endEdit() {
        SelectTextObjectNativeImpl.endEdit(nativeHandle);
    }
}
