/*
 * Returns the default span padding pair from TextTools. It takes the context from InkSDK's
 * application, so callers need not supply one.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.util.TextTools

internal object SpanPaddingLambda : kotlin.jvm.functions.Function0<kotlin.Pair<kotlin.Float, kotlin.Float>> {
    override fun invoke(): Pair<Float, Float> {
        val context = InkSDK.application.applicationContext
        return TextTools.getDefaultSpanPadding(context)
    }
}
