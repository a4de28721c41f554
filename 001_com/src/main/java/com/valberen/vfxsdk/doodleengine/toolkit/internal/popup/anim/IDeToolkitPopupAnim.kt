/*
 * Contract for popup animation: start enter, start exit, and say whether dismissal should run the
 * exit.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim

import android.graphics.Rect

interface IDeToolkitPopupAnim {

    /**
     * 显示动画。
     * rect: 可选的位置数据，默认为null
     */
    fun animateEnter(rect: Rect? = null)

    /**
     * 退出动画，可在动画执行完毕后执行dismiss方法
     */
    fun animateExit()

    /**
     * dismiss时是否需要执行退出动画,主要是针对动画过程中不能调用多次dismiss
     */
    fun shouldDismissWithAnim(): Boolean
}
