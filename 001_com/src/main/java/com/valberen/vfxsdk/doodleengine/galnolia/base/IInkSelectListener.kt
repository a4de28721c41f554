/*
 * Notified when the selection changes and when selecting finishes.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

interface IInkSelectListener {
    fun onSelectChanged(isChanged: Boolean)
    fun onSelectFinished()
}
