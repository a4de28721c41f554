/*
 * Declares the contract for an editable box that holds spanned text and formulas as
 * SimpleTextData. It covers adding and reading that data, undoing and redoing inside the edit
 * area, bracketing rect edits with start and end calls, and setting size, colors and a listener.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.span;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public interface ISpannedEditModel {

    /**
     * 添加公式到编辑框中
     * @param textData 新的spanned数据，用于撤回、重做时可直接设置
     */
    void addSpannedText(SimpleTextData textData, float scaleLevel, boolean mergeHistory);
    boolean isEnableSpannedEdit();
    void editSpannedText();
    /**
     * Returns a boxed Boolean, so an implementation may return null, and a caller that unboxes it
     * directly would then throw NullPointerException.
     */
    Boolean hasValidInputEntered();

    /**
     * 编辑区域是否可以撤销
     */
    boolean canUndo();
    /**
     * 编辑区域撤销数据
     */
    boolean undo();

    /**
     * 编辑区域是否可以重做
     */
    boolean canRedo();

    /**
     * 编辑区域重做数据
     */
    boolean redo();

    /**
     * 起始编辑动作
     */
    void startEditRectAction();

    /**
     * 结束编辑动作
     */
    void endEditRectAction();

    /**
     * 更新编辑区域
     */
    void modifyRect(RectF rectF);

    /**
     * 获取当前spanned数据，用于添加撤回、重做
     */
    SimpleTextData getTextData();

    void setSpannedEditListener(ISpannedEditListener listener);

    void removeEditView(SimpleTextData formulaData);

    /** 完成输入，将输入的内容转换为公式 */
    void finishEdit();

    /**
     * 设置输入框可视区域大小
     */
    void setVisibleSize(float width, float height);

    /**
     * 文字颜色
     */
    void setTextColor(int color);
    void setHintTextColor(int color);

    /**
     * 获取文本的编辑高度
     * @return 返回真实高度的像素值
     */
    int getFocusHeight();

    int getContentHeight();

    /**
     * 是否允许公式的转色功能
     */
    void enableSpannedColorTransform(boolean enable, int color);

}
