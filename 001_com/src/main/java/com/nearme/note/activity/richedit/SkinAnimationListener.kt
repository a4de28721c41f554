package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.bean.Skin

/**
 * The listener for skin animations.
 * setting background if needed
 * @param editPageBackground The background for the edit page.
 * @param configuration The configuration of the note view edit page.
 * @param fragment The note view edit fragment.
 * @param isManualSkin Whether the skin is a manual skin.
 * @param topExtraBackground The top extra background.
 * @param alphaShowAnimator The alpha show animator.
 * @param alphaShowBackAnimator The alpha show back animator.
 */
class SkinAnimationListener(
    private val editPageBackground: Drawable?,
    private val configuration: Skin.EditPage,
    private val fragment: NoteViewEditFragment,
    private val isManualSkin: Boolean,
    private val topExtraBackground: Drawable?,
    private val alphaShowAnimator: ObjectAnimator,
    private val alphaShowBackAnimator: ObjectAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        //设置背景
        if (editPageBackground != null) {
            // A content background type of "1" is taken as a GIF.
            val isGif = configuration.background.contentBg.type == "1"
            val isFoldingModeOpen = UIConfigMonitor.isFoldingModeOpen(fragment.activity)
            // In folding mode or with a GIF, the background goes straight onto the skin view. The
            // manual skin view is hidden only when this skin is not manual.
            if (isFoldingModeOpen || isGif) {
                if (!isManualSkin) {
                    SkinManager.setManualSkinViewGone(fragment.context)
                }
                fragment.mSkinView?.background = editPageBackground
            } else if (topExtraBackground != null) {
                fragment.mSkinView?.background = editPageBackground
            } else {
                //把底图传过去
                fragment.setSkinViewBackground(editPageBackground)
            }
        }
        // 单独设置topExtraBackground
        fragment.setSkinTopExtraBackGround(topExtraBackground)
        // The fade-in starts only after the backgrounds are in place, so the new skin is never
        // shown half-set.
        alphaShowAnimator.start()
        if (isManualSkin) {
            fragment.mChangeManualSkinRunnable?.run()
        }
        // The back fade runs only while mBackGround is visible.
        if (fragment.mBackGround?.visibility == View.VISIBLE) {
            alphaShowBackAnimator.start()
        }
    }
}
