package com.galnolia.penengine.impl.natives.operate.edit;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.edit.BeautyInfo;
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData;
import com.galnolia.penengine.sdk.operate.edit.StrokeChartData;

/**
 * 用于给用于组合对象的相关操作
 */
public class RecoDataOptObjectNativeImpl {
    /**
     * 初始化识别的相关内容
     */
    public static native void initRecognizeData(long nativeRef, RecoGroupData[] recoGroupDatas);

    /**
     * 添加识别数据
     */
    public static native void addRecognizeData(long nativeRef, RecoGroupData[] recoGroupDatas);

    /**
     * 是否开始了识别
     */
    public static native boolean isPointRecoData(long nativeRef);

    /**
     * 开启点语功能
     */
    public static native void startPointRecoData(long nativeRef);

    /**
     * 关闭识别功能，必须和{@link #startPointRecoData} 如果没有调用startPointRecoData，自行调用close，会导致引擎发生不可预估问题。
     */
    public static native void finishPointRecoData(long nativeRef);


    /**
     * 用于设置图表的相关信息
     */
    public static native void setStrokeChart(long nativeRef, StrokeChartData[] strokeChartDatas);

    /**
     * 用于设置笔画美化的相关数据
     */
    public static native void setCurveBeautyInfo(long nativeRef, BeautyInfo[] beautyInfos);

    /**
     * 有效识别矩形
     */
    public static native void setCheckScreenRect(long nativeRef, RectF checkRect);

    /**
     * 在底层传递规格显示的执行策略
     */
    public static native void setFormulaResultStyle(long nativeRef, int formulaResultStyle,
                                                    int formulaMaxCount, int linesCountEveryPage);

    /**
     * 开启书写美化
     */
    public static native void enableWirteBeautiful(long nativeRef, boolean isNeverWarnFlash);

    /**
     * 开启功能美化矫正策略
     */
    public static native void setBeatifCorrectFactor(long nativeRef, int[] lineFix, float[] constFix);

    /**
     * 检测是否需要覆盖检测
     *
     * @param enableCheckCover 启动覆盖模式，参考流动动效
     */
    public static native void enableCheckCoverData(long nativeRef, boolean enableCheckCover);

    /**
     * 开启动画模式
     */
    public static native void enableAnimation(long nativeRef, int[] type);

    /**
     * 用于过滤选中的相关块策略
     */
    public static native void enableBeautyCheckRect(long nativeRef, boolean canBeautyCheck);

    /**
     * 逆变色模式属性光线叠加的权重值
     */
    public static native void setSweepLightAlphaScale(long nativeRef, float alphaScale);

    /**
     * 设置选中模式
     */
    public static native void enableGroupSelect(long nativeRef, boolean enableGroupSelectTypeText);
}
