/*
 * Animator listener that installs a skin's edit-page background when its animation ends. It then
 * starts the alpha animator it was given, and for a manual skin it runs the fragment's pending
 * manual-skin runnable after that.
 */
package com.nearme.note.activity.richedit.webview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.skin.api.SkinManager
import com.oplus.note.repo.skin.bean.Skin

class SkinShowAnimatorListener(
    private val editPageBackground: Drawable?,
    private val configuration: Skin.EditPage,
    private val fragment: WVNoteViewEditFragment,
    private val isManualSkin: Boolean,
    private val alphaShowAnimator: ObjectAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (editPageBackground != null) {
            val isCenterSkin =
                configuration.background.contentCenterBg.type == 2
            // Outside folding mode and with a content-center type other than 2, the fragment may
            // wrap the drawable; a null result leaves the old background unchanged.
            if (!UIConfigMonitor.isFoldingModeOpen(fragment.activity) && !isCenterSkin) {
                val backgroundSkin =
                    fragment.getSkinViewBackground(editPageBackground)
                if (backgroundSkin != null) {
                    fragment.mBackGround?.background = backgroundSkin
                }
            } else {
                // In the other branch the drawable is applied as it is, and the manual skin view
                // is hidden only for a non-manual skin.
                if (!isManualSkin) {
                    SkinManager.setManualSkinViewGone(fragment)
                }
                fragment.mBackGround?.background = editPageBackground
            }
        }
        // Runs even when no background drawable was supplied.
        alphaShowAnimator.start()

        if (isManualSkin) {
            fragment.mChangeManualSkinRunnable?.run()
        }
    }
}
