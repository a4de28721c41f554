/*
 * Receives each frame of a ValueAnimator and, chosen by kind, passes it to one of five targets:
 * two helpers' static update methods, a sprite's alpha, a zoomable image's matrix, or a float
 * holder. The target is stored untyped and cast on every frame, so it must match the kind given at
 * construction, or a ClassCastException is thrown.
 */
package com.garberex.appcompat.bottomfloatingtoolbar

import android.animation.ValueAnimator
import android.graphics.Matrix

import com.nearme.note.main.note.SearchViewAnimatorHelper
import com.oplus.cutoutEffect.Sprite
import com.oplus.screenshot.editor.shape.MatrixUtils
import com.oplus.screenshot.editor.widget.ZoomableImageView

import kotlin.jvm.internal.Ref

import unnamed.FileLogHelper

class DispatchingAnimatorUpdateListener(val target: Any, kind: Int) : ValueAnimator.AnimatorUpdateListener {
   val kind: Int

   override fun onAnimationUpdate(animation: ValueAnimator) {
      when (this.kind) {
         0 -> ItemViewAnimatorImpl.onItemAnimationUpdate(this.target as ItemViewAnimatorImpl, animation)
         1 -> SearchViewAnimatorHelper.onListScrollUpdate(this.target as SearchViewAnimatorHelper, animation)
         2 -> {
            val sprite: Sprite = this.target as Sprite
            sprite.alpha = animation.animatedValue as Float
            sprite.updateProperty()
         }
         3 -> {
            val view: ZoomableImageView = this.target as ZoomableImageView
            val currentMatrix: Matrix = view.animCurrentMatrix
            val srcMatrix: Matrix = view.animSrcMatrix
            val dstMatrix: Matrix = view.animDstMatrix
            val fraction: Float = animation.animatedValue as Float
            // Both arrays come from MatrixUtils rather than being allocated here, so their
            // contents are overwritten on each frame; getValues fills them with the nine entries
            // of the 3x3 matrix.
            val srcValues: FloatArray = MatrixUtils.scratchValues
            val dstValues: FloatArray = MatrixUtils.scratchValues2
            srcMatrix.getValues(srcValues)
            dstMatrix.getValues(dstValues)

            // Blend every matrix entry between source and destination by the animated fraction
            for (i in 0 until 9) {
               val start: Float = srcValues[i]
               srcValues[i] = FileLogHelper.scaleAndOffset(dstValues[i], start, fraction, start)
            }

            // At this point srcValues holds the blended entries, not the source values; srcMatrix
            // is unchanged because getValues copied its entries out.
            currentMatrix.setValues(srcValues)
            view.setImageMatrix(view.animCurrentMatrix)
         }
         else -> {
            val currentValue: Ref.FloatRef = this.target as Ref.FloatRef
            currentValue.element = animation.animatedValue as Float
         }
      }
   }

   init {
      this.kind = kind
   }
}
