/*
 * Paper skin with no pattern whose update, layout and draw hooks all do nothing, so drawBounds
 * only fills the background and any shadow band. The fill happens only while backgroundColor is
 * non-null, and uses the paint's initial color until setBackgroundColor supplies another.
 */
package com.oplus.richtext.editor.view.skin

import android.content.Context
import android.graphics.Canvas
import androidx.lifecycle.LifecycleOwner

internal class PlainSkin(context: Context, backgroundColor: Int?) :
    PaperSkin(context, backgroundColor) {

    override fun updatePattern(
        lifecycleOwner: LifecycleOwner?,
        offsetY: Float,
        width: Int,
        height: Int,
        sizeChanged: Boolean,
        labelInYOffset: Int,
        isInLinkEdit: Boolean
    ) {
    }

    override fun drawPattern(canvas: Canvas) {
    }

    override fun layoutPattern(
        lifecycleOwner: LifecycleOwner?,
        offsetY: Float,
        extraScale: Float,
        fromZoom: Boolean,
        labelInYOffset: Int
    ) {
    }

}
