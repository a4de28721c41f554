/*
 * AspectRatioTextureView keeps the measured width and derives the height from it: height = width /
 * ratio. When the feature check is on, a fixed ratio is used; otherwise an adjustable ratio
 * applies, which setAspectRatio changes.
 */
package com.oplus.note.guide.internal

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy

internal class AspectRatioTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TextureView(context, attrs, defStyleAttr) {

    private var aspectRatio = 0.9859155f
    private val fixedAspectRatio = 1.0985916f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The spec size is used whatever its mode; for a width of 710, the adjustable ratio gives
        // 710 / 0.9859155 = 720 and the fixed ratio gives 646 after truncation.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            (width / fixedAspectRatio).toInt()
        } else {
            (width / aspectRatio).toInt()
        }

        setMeasuredDimension(width, height)

    }

    fun setAspectRatio(widthHeightRatio: Float) {
        // Relayout happens only on a real change; while the feature check is on, the stored ratio
        // has no effect on measuring.
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio
            requestLayout()
        }
    }
}
