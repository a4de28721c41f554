package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnolia.penengine.sdk.data.IData;
import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.SelectBeautyGroup;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.PenType;

import java.util.List;

/**
 * Common operations on a native selection; call startAction before and stopAction after an edit
 * sequence, or cancelAction to roll back.
 */
public interface ISelectObject {

    /**
     * Ends the selection.
     */
    public void finishSelect();

    /**
     * 移动, 由于底层坐标粒度问题, 滑动距离过小时, 可能不执行移动操作, 数据感知可能不更新，
     * @param totalDeltaX  X方向滑动距离
     * @param totalDeltaY Y方向滑动距离
     */
    public void doMove(float totalDeltaX, float totalDeltaY);

    /**
     * 对选择数据执行旋转
     * @param pageCenterX  页面中心X
     * @param pageCenterY  页面中心Y
     * @param absRotate  旋转角度 弧度 -π~π
     */
    public void doRotate(float pageCenterX, float pageCenterY, float absRotate);

    /**
     * 放大缩小
     *
     * @param pageCenterX
     * @param pageCenterY
     * @param scale
     */
    public void doScale(float pageCenterX, float pageCenterY, float scale);

    /**
     * 旋转缩放
     * @param pageCenterX  页面中心X
     * @param pageCenterY  页面中心Y
     * @param relativelyRotate  旋转角度 弧度，顺时针正，逆时针负 -π~π
     * @param scale 缩放比例
     */
    public void doRotateAndScale(float pageCenterX, float pageCenterY, float relativelyRotate, float scale);

    /**
     * 设置选中笔迹的样式
     *
     * @param proMap 笔迹属性 {@link PenProp}
     */
    public void setSelectCurveStyle(int propType, PenProp proMap);

    /**
     * 获取选择框的屏幕点
     * @return SelectRectF
     */
    public SelectRectF getSelectRect();


    /**
     * 复制选中数据
     */
    public void doCopy();


    /**
     * 删除选中数据
     */
    public void doDelete();

    /**
     * 删除不同笔迹类型的数据
     *
     * @param typeLst
     */
    public void doDeleteByPenType(PenType[] typeLst);

    /**
     * 告知底层何时开始选择操作
     */
    public void startAction();


    /**
     * 告知底层何时停止选择操作
     */
    public void stopAction();

    /**
     * 放弃所有操作，恢复开始状态
     */
    public void cancelAction();


    /**
     * 更新当前选择数据信息：数据所占的屏幕点和页面点信息
     * 在每次数据更新变化后，需要调用此函数
     */
    public void updateSelectPoint();



    /**
     * 获取选中内容的图片
     */
    public void getSelectBitmap(Bitmap bitmap, Rect rect);

    /**
     * 替换美化数据
     * @param proData
     */
    public void replaceBeauty(List<SelectBeautyGroup> replaceId, List<? extends IData> proData);

    /**
     * Replaces selectData with replaceData; the outcome is reported through onReplaceDataAction.
     */
    public void replaceData(ListData selectData, List<? extends IData> replaceData);

    /**
     * Moves the selected data to the top or bottom, or one layer up or down.
     */
    public void modifyDataLayerMode(ModifyLayerAction modifyLayerAction);

    /**
     * True when an outline path exists for the selection, delivered through onOutLineComplete.
     */
    public boolean hasOutLinePath();

}
