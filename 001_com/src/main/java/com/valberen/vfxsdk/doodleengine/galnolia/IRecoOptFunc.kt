package com.valberen.vfxsdk.doodleengine.galnolia

import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.edit.StrokeChartData
import com.galnolia.penengine.sdk.operate.touch.PenType

/**
 * Recognition tuning hooks. Data loading is split into an initial full set and later increments.
 */
interface IRecoOptFunc {
    /**
     * 设置笔迹库
     * @param strokeChartList 笔迹样式列表
     */
    fun setStrokeChart(strokeChartList: List<StrokeChartData>?)

    /**
     * 初始化识别包含识别结果的数据
     * @param vecRecoData 所有识别包含识别结果的数据集合
     */
    fun initRecognizeData(vecRecoData: List<RecoGroupData>?)

    /**
     * 添加识别包含识别结果的数据
     * @param vecRecoData 所有识别包含识别结果的数据集合
     */
    fun addRecognizeData(vecRecoData: List<RecoGroupData>?)


    /**
     * 美化笔纠偏
     * @param map 各种笔型纠偏参数
     */
    fun setBeatifCorrectFactor(map: Map<PenType, Float>?)

    /**
     * 美化字识别设置
     * @param enable 美化是否启用，true-启用， false-不启用
     */
    fun enableWriteBeautiful(enable: Boolean)

    /**
     * 启用表格优化识别
     * @param enable 开启表格数据框线优化，为true表示开启，为false表示关闭
     */
    fun enableBeautyCheckRect(enable: Boolean)

    /**
     * 启用识别覆盖数据优化。
     * @param enable 识别覆盖数据优化，为true表示开启，为false表示关闭
     */
    fun enableCheckCoverData(enable: Boolean)

}
