/*
 * Callbacks for canvas scaling and touch state. computeChangeFromScale returns 1 for zoom-in and
 * -1 for zoom-out. callRend has an empty default, so implementers may skip it.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo

interface ICanvasStateListener {

    fun scaleStart()
    fun scaleEnd()
    fun onScale(scaleInfo: ScaleInfo?, callRend: Boolean)
    fun touch(down: Boolean)
    fun isRendBlock(): Boolean

    /**
     * 计算滑动距离变换
     * @return 比例，如果放大则记为1，缩小记为-1
     */
    fun computeChangeFromScale(scaleInfo: ScaleInfo?): Float

    /**
     * 获取Y方向移动距离
     * 用于电子画布等比例缩放移动数据使用
     * @return OffsetY
     */
    fun getMaxChangeOffsetY(topOffset: Float, scaleInfo: ScaleInfo?): Float

    /**
     * 显示距离变换消息
     */
    fun toastMaxDistance(msg: String?, maxDistance: Int)

    /**
     * 使画布进行重算渲染的信息
     */
    fun callRend(scaleInfo: ScaleInfo) {}
}
