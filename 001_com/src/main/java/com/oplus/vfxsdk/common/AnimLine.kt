package com.oplus.vfxsdk.common

import androidx.annotation.Keep
import com.oplus.vfxsdk.common.parameter.ParamUpdater
import com.oplus.vfxsdk.common.parameter.ValueResolver

/**
 * 动画线类，表示一个动画曲线及其相关数据
 *
 * @property nodeId 节点ID
 * @property key 属性键值
 * @property name 属性名称
 * @property type 更新类型
 * @property index 索引
 * @property lastTime 最后时间
 * @property animKeys 动画关键帧数组
 * @property channelData 此属性通道的具体数据
 */
@Keep
data class AnimLine(
    val nodeId: String,  // 节点ID
    val key: String,  // 属性键值
    val name: String,  // 属性名称
    val type: UniformType,          //更新类型
    val index:Int,
    val lastTime: Float,
    val animKeys: Array<TimedValue>,    // 关键帧数组
    var channelData: UniformValue2?  // 这个属性通道的数据
) {
    /**
     * 值解析器，不参与 equals/hashCode
     */
    var pop:ValueResolver?=null
    /**
     * 结果更新器，不参与 equals/hashCode
     */
    var update:ParamUpdater?=null
}
