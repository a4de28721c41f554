/*
 * Receives a style thumbnail bitmap from Glide and puts it on the row. It then decides how the
 * loading view goes away. For a downloaded style, or a load that took under 50 ms, the loading
 * view is hidden at once. Otherwise the two views cross-fade over 150 ms. The running AnimatorSet
 * is kept as the tag of both views, and StyleAnimationListener sets the final visibility and
 * clears the tags.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.animation.PathInterpolator
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary

class StyleImageTarget(
    val holder: RichTextStyleListPopWindow.StyleAdapter.StyleViewHolder,
    val startTime: Long,
    val summary: ParaStyleSummary,
    val popWindow: RichTextStyleListPopWindow
) : CustomTarget<Bitmap>() {

    /**
     * Nothing is released here, so the last bitmap stays on the thumbnail view.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        holder.thumbnailView.setImageBitmap(resource)
        // Milliseconds since the load started. For example, a start of 1000 and a current time of
        // 1030 give 30, which is under 50, so the loader is hidden without a fade.
        val currentTime = System.currentTimeMillis() - startTime
        val loadingView = holder.loadingView
        if (!summary.hasDetail()) {
            if (currentTime < 50) {
                loadingView.visibility = View.GONE
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextStyleListPopWindow", "anima start")
                val thumbnailView = holder.thumbnailView
                // Stop a fade still running on either view before starting a new one
                val oldAnim = loadingView.tag as? AnimatorSet
                if (oldAnim != null) {
                    oldAnim.cancel()
                }
                val oldAnim2 = thumbnailView.tag as? AnimatorSet
                if (oldAnim2 != null) {
                    oldAnim2.cancel()
                }
                val animatorSet = AnimatorSet()
                // The thumbnail fades in from alpha 0 while the loader fades out from alpha 1.
                // Both use the same 150 ms and the same curve, so the two fades cross exactly.
                val fadeIn = ObjectAnimator.ofFloat(thumbnailView, "alpha", 0.0f, 1.0f)
                fadeIn.setDuration(150)
                fadeIn.setInterpolator(PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f))
                val fadeOut = ObjectAnimator.ofFloat(loadingView, "alpha", 1.0f, 0.0f)
                fadeOut.setDuration(150)
                fadeOut.setInterpolator(PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f))
                animatorSet.playTogether(fadeIn, fadeOut)
                animatorSet.addListener(StyleAnimationListener(loadingView, thumbnailView))
                loadingView.setTag(animatorSet)
                thumbnailView.setTag(animatorSet)
                animatorSet.start()
            }
        } else {
            // A style with detail skips the fade entirely.
            loadingView.visibility = View.GONE
        }
    }
}
