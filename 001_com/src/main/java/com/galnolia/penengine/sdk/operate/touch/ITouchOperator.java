package com.galnolia.penengine.sdk.operate.touch;

import com.galnolia.penengine.sdk.data.IData;

import java.util.List;
import java.util.Map;

/**
 * 笔迹的绘制
 */

public interface ITouchOperator {


    /**
     * 设置画笔坐标方向偏移
     *
     * @param offsetOrientation 方向
     */
    void setOffsetOrientation(float offsetOrientation);


    /**
     * 设置用户id
     *
     * @param userId 用户id
     */
    void setUserId(int userId);

    /**
     * 处理触控事件
     *
     * @param event 触控事件
     */
    boolean onTouchEvent(final KspMotionEvent event);

    /**
     * 放弃当前操作
     */
    void onCancel();

    /**
     * 放弃当前操作
     *
     * @param action
     */
    void onCancel(final int action);

    /**
     * 设置操作模式
     *
     * @param operatorMode 操作模式
     * @see OperatorMode
     */
    void setOperatorMode(final OperatorMode operatorMode);


    /**
     * toolType chooses which tool this mode applies to.
     */
    void setOperatorMode(final OperatorMode operatorMode, final int toolType);

    /**
     * 设置是否只响应笔的操作
     *
     * @param isPenOnly true 只接受笔的操作
     */
    void setIsPenOnly(boolean isPenOnly);

    /**
     * 设置笔迹
     *
     * @param penProp 笔的属性 {@link PenType}
     */
    void setPenProp(final PenProp penProp);


    /**
     * 设置笔迹
     *
     * @param penProp      笔的属性 {@link PenType}
     * @param customToolType custom tool
     */
    void setPenProp(final PenProp penProp, final int customToolType);


    /**
     * 设置橡皮擦属性
     *
     * @param deleteProp
     */
    void setDeleteProp(final DeleteProp deleteProp);


    /**
     * 设置橡皮擦属性
     *
     * @param deleteProp     pen
     * @param customToolType custom tool
     */
    void setDeleteProp(final DeleteProp deleteProp, final int customToolType);


    /**
     * 同屏绘制多个笔迹
     *
     * @param enable 是否支持多指绘制
     */
    void enableMultiWrite(final boolean enable);


    /**
     * 设置书写模式
     *
     * @param penMode 笔模式
     * @see PenProp
     */
    void setWriteMode(final PenProp penMode);

    /**
     * 设置书写模式
     *
     * @param penMode        笔模式
     * @param customToolType custom tool
     * @see PenProp
     */
    void setWriteMode(final PenProp penMode, final int customToolType);

    /**
     * 设置擦除模式
     *
     * @param eraserMode 设置橡皮的擦除模式
     */
    void setEraserMode(final DeleteProp eraserMode);


    /**
     * 设置擦除模式
     *
     * @param eraserMode     设置橡皮的擦除模式
     * @param customToolType custom tool
     */
    void setEraserMode(final DeleteProp eraserMode, final int customToolType);


    /**
     * 根据手势擦除数据
     *
     * @param points    手势点
     * @param deleteProp 手势擦除橡皮属性
     */
    void deleteGesture(final TouchPoint[] points, final DeleteProp deleteProp);

    /**
     * 启用荧光笔线段覆盖模式
     *
     * @param enable true 开启荧光笔线段覆盖模式
     */
    void enableHighLightLineMode(final boolean enable);


    /**
     * 启用笔迹预测
     *
     * @param enable 是否使能笔迹预测
     */
    void enableEstimate(final boolean enable);

    /**
     * @param enable         是否使能笔迹预测
     * @param estimateParams 笔迹预测参数
     */
    void enableEstimate(final boolean enable, final EstimateParams estimateParams);


    /**
     * 设置笔迹预测参数
     *
     * @param estimateParams 笔迹预测参数
     */
    void setEstimateParams(final EstimateParams estimateParams);


    /**
     * The overload without params keeps the table parameters set before.
     */
    void enableSmartTable(final boolean enable);

    void enableSmartTable(final boolean enable, final TableParams params);

    /**
     * 移动过程中恢复历史点
     *
     * @param enable true 移动过程中恢复历史点
     */
    void enableHistoryPoint(final boolean enable);


    /**
     * 设置全局可擦除类型
     *
     * @param dataTypeList 擦除哪些类型的数据
     */
    void setEraseDataType(final List<EraseDataParams> dataTypeList);


    /**
     * 设置最大点数和隐藏线模式
     *
     * @param maxPoints          最大点数
     * @param globalHideLineMode 隐藏线模式
     */
    void setMaxPoints(final int maxPoints, final GlobalHideMode globalHideLineMode);


    /**
     * 开启笔迹识别
     *
     * @param recognizeParams 笔迹识别参数
     * @see ShapeRecognizeParams
     */
    void enableShapeRecognize(boolean enable, final ShapeRecognizeParams recognizeParams);


    /**
     * The listener returns recognition results at once from the x, y and pressure arrays of equal
     * length.
     */
    void enableShapeRecognize(boolean enable, final ShapeRecognizeParams recognizeParams,
                              final IShapeRecognizeListener recognizeListener);


    void setRecognizeListener(IShapeRecognizeListener listener);

    /**
     * 设置智能表格参数
     *
     * @param params 表格参数
     */
    void setSmartTableParams(TableParams params);

    /**
     * 设置书写特效
     *
     * @param penType      笔迹类型
     * @param touchEffect  TouchEffectType 触控效果
     * @param effectFactor 效果影响因子
     */
    void setWriteEffect(final PenType penType, final TouchEffectType touchEffect, float effectFactor);


    /**
     * 开始识别模式
     */
    void startRecognizeMode();

    /**
     * Call only between startRecognizeMode and endRecognizeMode.
     */
    List<IData> getRecognizeData();

    void endRecognizeMode();


    /**
     * 设置是否启用被动式笔迹识别模型
     *
     * @param enable  是否启用
     */
    void enablePassivePenRecognitionModel(final boolean enable);


    /**
     * The map gives each pen type its own size factor.
     */
    void enablePenSizeScale(final boolean enable, final Map<PenType, Float> scale);
}
