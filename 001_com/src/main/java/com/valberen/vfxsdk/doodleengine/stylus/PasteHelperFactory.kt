/*
 * Creates a new PasteHelper for the held context on each call, or returns null without a context.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import android.content.Context

import com.valberen.vfxsdk.doodleengine.galnolia.utils.PasteHelper

internal class PasteHelperFactory(private val context: Context?) : () -> PasteHelper? {
    override fun invoke(): PasteHelper? {
        return if (context != null) PasteHelper(context) else null
    }
}
