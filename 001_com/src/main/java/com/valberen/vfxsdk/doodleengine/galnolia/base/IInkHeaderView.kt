/*
 * Header view exposing its height and reacting to drag distance.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

interface IInkHeaderView {

    val headerHeight: Int

    fun onDrag(dragHeight: Int)

}
