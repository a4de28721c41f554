/*
 * Contract to toggle scale mode, apply, update, reset and read canvas scale.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo

interface IScaleModel {

    fun setScaleMode(isScale: Boolean)

    fun doScale(scaleInfo: ScaleInfo)

    fun updateScale()

    fun resetScale()

    fun getCanvasScaleInfo(): ScaleInfo
}
