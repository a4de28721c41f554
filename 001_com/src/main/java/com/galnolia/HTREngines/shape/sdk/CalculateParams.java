package com.galnolia.HTREngines.shape.sdk;

/**
 * Settings for the results produced when calculation output is requested through Params.
 */
public interface CalculateParams {

    //设置 计算结果的精度
    void setMathResultScale(int scale);

    //设置 计算结果取值的方式
    void setMathResultRoundingMode(int mode);

    //设置三角函数角度
    void setMathEngineRadianOrDegree(String angle);
}
