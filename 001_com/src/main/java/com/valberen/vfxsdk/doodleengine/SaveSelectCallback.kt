/*
 * Wraps a bitmap callback and clears the toolkit's save-select state once the wrapped callback
 * returns.
 */
package com.valberen.vfxsdk.doodleengine

import android.graphics.Bitmap

import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit

internal class SaveSelectCallback(private val call: ((Bitmap) -> Unit)) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        call.invoke(bitmap)
        Toolkit.setSaveSelectState(false)
    }

}
