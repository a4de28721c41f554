package com.nearme.note.editor.element;

/**
 * Base of the elements that the editor's spans carry: the element's tag type and a fresh element of
 * the same kind.
 */
public abstract class BaseElement {
    private String mType;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public abstract BaseElement create();
}
