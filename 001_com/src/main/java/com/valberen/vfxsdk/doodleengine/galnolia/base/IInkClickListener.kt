/*
 * Receives the x and y coordinates of a click event.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

interface IInkClickListener {
    fun onClick(eventX: Float, eventY: Float)
}
