/*
 * Element carrying a type and a checked flag. The flag comes from the constructor or setCheck, and
 * create() returns a new unchecked element whose type is "uk".
 */
package com.nearme.note.editor.element;

/**
 * 作为复选框序列化的基础
 */
public class CheckBoxElement extends BaseElement {

    public boolean isChecked() {
        return mCheck;
    }

    public CheckBoxElement(String type, boolean check) {
        setType(type);
        this.mCheck = check;
    }

    /**
     * 选中状态
     */
    private boolean mCheck;

    /**
     * 设置选中状态
     * @param check 是否选中
     */
    public void setCheck(boolean check) {
        this.mCheck = check;
    }

    @Override
    public CheckBoxElement create() {
        return new CheckBoxElement("uk", false);
    }
}
