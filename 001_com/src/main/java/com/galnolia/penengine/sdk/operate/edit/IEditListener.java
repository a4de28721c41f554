package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.Path;

import com.galnolia.penengine.sdk.data.SimpleTextData;

/**
 * 编辑事件回调
 */
public interface IEditListener {
    /**
     * 对象已选中
     * @param selectObject 选中对象
     * @param source 数据来源
     */
    public void onObjectSelected(ISelectObject selectObject, int source);

    /**
     * 对象已编辑
     * @param selectObject 选中对象
     * @param rect 屏幕选择框(bounds)
     */
    public void onObjectEdit(ISelectObject selectObject, SelectRectF rect);

    /**
     * 取消所有选择
     */
    public void selectFinish();


    /**
     * 自动选择Bound中的数据对象, 用于框选模式
     * @param source 选择类别
     */
    public void OnAutoSelectByEngine(int source);

    /**
     * 数据提交完成
     */
    public void stepFinish();

    /**
     * 步骤信息改变
     * @param stepInfo 步骤信息
     */
    public void onStepChanged(StepInfo stepInfo);


    /**
     * 选择框, 直线选择框类型回调 0 直线， 1 框选
     * @param selectType 选择框类型回调
     */
    public void onSelectLimit(int selectType);

    /**
     * 获取当前点选的预览区数据
     */
    public void onPreviewDataSelected(int type);

    /**
     * 编辑文本事件触发
     * @param isBeginEdit 是否为开始编辑，开始编辑：true；结束编辑：false
     * @param editText 当前点击的文本框，若 isBeginEdit == false 或 点击新建文本，则 editText == null
     */
    public void onEditTextAction(boolean isBeginEdit,SimpleTextData editText);

    /**
     * 异步流程时，告知哪步数据完成了
     * @param id
     */
    public void onStepInserted(int id);

    /**
     * 异步插入形状时，app在该接口查询当前选择形状所在的位置，插入对应的页面点
     * @param shapeFlag 形状类型
     * @param shapeId 形状Id
     * @param points 形状需要的数据
     */
    public void onInsertShapeData(int shapeFlag, int shapeId, float[] points);

    /**
     * Reports whether a replaceData request succeeded.
     */
    public void onReplaceDataAction(boolean success);

    /**
     * 获取当前复制的数据
     * @param pasteInfo 复制的信息
     */
    public void onDataCopied(PasteInfo pasteInfo);

    /**
     * 选中数据的轮廓路径生成完成
     * @param selectedOutPath 轮廓路径
     */
    public void onOutLineComplete(Path[] selectedOutPath);
}
