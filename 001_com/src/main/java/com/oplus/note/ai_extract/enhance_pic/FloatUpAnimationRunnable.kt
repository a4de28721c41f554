/*
 * Shows the enhanced bitmap in the activity's image view and springs it from transparent at the
 * activity's initial position to fully visible at (targetX, targetY), scaling toward
 * activity.scale. A single FloatValueHolder driven from 0 to 1 feeds every property. When the
 * spring ends, FloatUpEndListener receives the target and origin coordinates plus the wrapped
 * callback. The spring is stored in activity.dismissAnimation before it starts, so the activity
 * holds a reference to the running animation.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import androidx.dynamicanimation.animation.FloatValueHolder
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.nearme.note.activity.richedit.aigc.AigcCallbackInvoker
import com.nearme.note.activity.richedit.h5Share.ActionDispatcher
import com.oplus.note.logger.NoteLoggers

internal class FloatUpAnimationRunnable(
    private val activity: EnhancePicActivity,
    private val bitmap: Bitmap,
    private val targetX: Int,
    private val targetY: Int,
    private val originX: Int,
    private val originY: Int,
    private val callback: ActionDispatcher
) : Runnable {

    override fun run() {
        val action = AigcCallbackInvoker(1, callback)

        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "Starting float up animation with translation")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "Target position - x: $targetX$targetY")

        activity.imageView.setImageBitmap(bitmap)
        activity.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // With the pivot at the top-left corner, scaling grows right and down. The translation
        // alone then shifts the view by the gap between initialLeft/initialTop and the target.
        activity.imageView.pivotX = 0f
        activity.imageView.pivotY = 0f
        activity.imageView.alpha = 0f
        val initX = activity.initialLeft
        val initY = activity.initialTop

        NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "Animation start position - x: $initX$initY")

        val finalAnim = FloatUpEndListener(activity, targetX, targetY, originX, originY, action)

        val dx = targetX - initX
        val dy = targetY - initY

        var animValue = 0f
        val animHolder = FloatValueHolder(animValue)

        // Scale offset such that progress p yields 1 + p*scale. With activity.scale at 1.5, p of
        // 0.4 gives 1.2, and p of 1 lands exactly on 1.5.
        val scale = activity.scale - 1f

        val spring = COUISpringAnimation(animHolder)
        val force = COUISpringForce()
        force.setResponse(0.4f)
        force.setBounce(-0.1f)
        force.setStiffness(246.74f)
        force.setDampingRatio(1.1f)
        spring.setSpring(force)

        spring.addUpdateListener { _, _, _ ->
            animValue = animHolder.value
            val bmpAlpha = animValue + 0f
            val s = 1f + animValue * scale
            val imgView = activity.imageView
            val alpha = bmpAlpha
            imgView.alpha = alpha
            imgView.scaleX = s
            imgView.scaleY = s
            imgView.translationX = dx * animValue
            imgView.translationY = dy * animValue
        }
        spring.addEndListener(finalAnim)
        spring.setMinimumVisibleChange(0.002f)
        spring.setStartVelocity(0f)
        spring.setStartValue(0f)
        spring.animateToFinalPosition(1f)
        activity.dismissAnimation = spring
        spring.start()
    }
}
