package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.recognize.FormulaStyle;
import com.galnolia.penengine.sdk.operate.touch.PenType;

import java.util.List;

import java.util.Map;

/**
 * 识别相关可操作的对象
 */
public interface IRecoDataOptObject {
    /**
     * 初始化识别数据
     */
    public void initRecognizeData(List<RecoGroupData> recoDataList);

    /**
     * 添加
     */
    public void addRecognizeData(List<RecoGroupData> recoDataList);

    /**
     * 结束识别点
     */
    public void finishPointRecoData();

    /**
     * 是否是识别点
     */
    public boolean isPointRecoData();

    /**
     * 设置笔画图表数据
     */
    public void setStrokeChart(List<StrokeChartData> strokeChartDataList);

    /**
     * 启动识别点
     */
    public void startPointRecoData();

    /**
     * 设置识别结果显示样式
     */
    public void setFormulaResultStyle(FormulaStyle formulaStyle);

    /**
     * app需要判断和的识别是否存在数据，由app控制
     */
    public void enableCheckCoverData(boolean enableCheckCoverData);

    /**
     * @param sweepLightAlphaScaleEnable 改变扫光动画透明度
     */
    public void setSweepLightAlphaScale(float sweepLightAlphaScaleEnable);

    /**
     * @param enable
     */
    public void enableGroupSelect(boolean enable);

    /**
     * 设置美化效果数据
     *
     * @param vecBeautyInfos 美化效果数据
     */
    public void setCurveBeautyInfo(List<BeautyInfo> vecBeautyInfos);

    /**
     * 使能美化绘制动画
     * @param enable
     */
    public void enableWriteBeautiful(boolean enable);

    /**
     * Sets the screen rectangle used for recognition checks.
     */
    public void setCheckScreenRect(RectF rect);

    /**
     * 手写公式美化动画使能
     * @param switchTypeList
     */
    public void enableRecoAnimation(List<RecoAnimationSwitch> switchTypeList);

    /**
     * 识别符号检测框增量结算
     * @param enalbe
     */
    public void enableBeautyCheckRect(boolean enalbe);

    /**
     * 设置美化矫正效果因子
     * @param dictBeauCorrectFactor [PenTypeID, BeauCorrectFactor]
     * 说明： PenTypeID 笔迹类型id
     *       BeauCorrectFactor 美化矫正效果范围:0-1 0 表示无效果 1 表示效果最强
     */
    public void setBeatifCorrectFactor(Map<PenType, Float> dictBeauCorrectFactor);
}
