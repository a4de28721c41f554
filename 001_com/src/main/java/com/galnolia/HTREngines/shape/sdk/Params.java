/*
 * Settings for creating an editor, with a static factory that returns a new ParamsNative. Setters
 * choose the recognition mode, config name, data directory, which parts of the result to return,
 * the minimum word split time, and a nested set of calculation options.
 */
package com.galnolia.HTREngines.shape.sdk;

import com.galnolia.HTREngines.impl_native.ParamsNative;

public interface Params {

    static Params createInstance() {
        return new ParamsNative();
    }

    /**
     * 获取/设置 识别模式
     *
     * @param mode {@link RecognitionMode}
     */
    void setMode(int mode);

    /**
     * Returns the mode given to setMode, such as RecognitionMode.MODE_ICR (1) or MODE_ECR (2).
     */
    int getMode();

    /**
     * 设置 识别参数配置
     */
    void setConfigName(String configName);


    /**
     * 设置资源数据情况
     */
    void setDataDir(String dataDir);

    /**
     * 是否返回识别结果
     */
    void setResultCandidate(boolean needCandidate);

    /**
     * 是否返回联想词组
     */
    void setResultAssociational(boolean needAssociational);

    /**
     * 是否返回分词坐标
     */
    void setResultCoordinate(boolean needCoordinate);

    /**
     * 是否针对分词结果进行切分处理
     */
    void setResultSpanProcessed(boolean needSpanProcessed);

    /**
     * 是否返回分词坐标切分信息
     */
    void setResultPartitionCoordinate(boolean needPartitionCoordinate);

    /**
     * 是否返回计算结果
     */
    void setResultCalculate(boolean needCalculate);

    /**
     * 设置最小分词时间毫秒
     */
    void setWordSplitTimeLot(long timeLot);

    /**
     * Gives access to the calculation options, which are result scale, rounding mode and angle
     * unit for trigonometric functions.
     */
    CalculateParams getCalculateParams();
}
