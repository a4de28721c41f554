/*
 * One-shot layout listener that, once the view has been laid out, scales a bitmap-backed
 * ImageView's image to cover the whole view through an image matrix and then makes the view
 * visible. Because it removes itself first, later layouts keep the matrix it set.
 */
package com.nearme.note.util

import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView

/**
 * 裁剪 ImageView 的布局变化监听器
 */
private class CropLayoutListener(
    private val imageView: ImageView,
    private val isTopOccluded: Boolean = false
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Detaching happens before any early return, so the crop runs at most once, even when
        // there is no bitmap drawable.
        v?.removeOnLayoutChangeListener(this)
        val drawable = imageView.drawable ?: return
        if (drawable !is BitmapDrawable) return

        val bitmap = drawable.bitmap
        val viewWidth = imageView.width
        val viewHeight = imageView.height

        // A zero size would break the scale division, so the image is left untouched and the view
        // is not made visible.
        if (viewWidth <= 0 || viewHeight <= 0 || bitmap.width <= 0 || bitmap.height <= 0) {
            return
        }

        // 计算缩放（取较大值，确保填满视图，超出部分被裁剪）
        val scale = maxOf(
            viewWidth.toFloat() / bitmap.width,
            viewHeight.toFloat() / bitmap.height
        )

        // 创建 Matrix 来实现裁剪效果
        val matrix = Matrix()
        matrix.setScale(scale, scale)

        // 计算裁剪后的偏移
        val scaledWidth = bitmap.width * scale
        val scaledHeight = bitmap.height * scale

        // translateX: 始终水平居中裁剪
        val translateX = (viewWidth - scaledWidth) / 2f

        // translateY: 根据是否只遮挡顶部屏幕外区域决定裁剪方式
        val translateY = if (scaledHeight > viewHeight) {
            // 图片缩放后高度大于视图
            if (isTopOccluded) {
                // 只遮挡顶部屏幕外区域，裁剪顶部
                // translateY = viewHeight - scaledHeight，这样保留底部，裁剪顶部
                viewHeight - scaledHeight
            } else {
                // 保留顶部，裁剪底部
                0f
            }
        } else {
            // 图片缩放后高度不大于视图，居中
            (viewHeight - scaledHeight) / 2f
        }
        matrix.postTranslate(translateX, translateY)

        imageView.imageMatrix = matrix
        imageView.visibility = View.VISIBLE
    }
}
