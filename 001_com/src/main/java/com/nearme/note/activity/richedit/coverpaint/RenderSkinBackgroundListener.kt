/*
 * Animator listener that, when its animation ends, puts a background drawable on the edit
 * fragment's background view based on the skin's edit-page configuration and the folding state. It
 * then starts the show animator and, for a manual skin, runs the fragment's pending skin-change
 * runnable.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.skin.api.SkinManager
import com.oplus.note.repo.skin.bean.Skin

public class RenderSkinBackgroundListener(
	editPageBackground: Drawable?,
	configuration: Skin.EditPage,
	fragment: WVNoteViewEditFragment,
	isManualSkin: Boolean,
	alphaShowAnimator: ObjectAnimator
) : AnimatorListenerAdapter() {
	private val editPageBackground: Drawable?

	private val configuration: Skin.EditPage
	private val fragment: WVNoteViewEditFragment
	private val isManualSkin: Boolean

	private val alphaShowAnimator: ObjectAnimator

	init {
		this.editPageBackground = editPageBackground
		this.configuration = configuration
		this.fragment = fragment
		this.isManualSkin = isManualSkin
		this.alphaShowAnimator = alphaShowAnimator
	}

	public override fun onAnimationEnd(animation: Animator) {
		if (editPageBackground != null) {
			val type: Int? = configuration.background.contentCenterBg.type
			// A null type is treated the same as any type other than 2.
			val isCenterBg = type != null && type == 2

			// Outside folding mode and without a center background, the drawable is first passed
			// through getSkinViewBackground, and a null result leaves the current background
			// unchanged.
			if (!UIConfigMonitor.isFoldingModeOpen(fragment.activity) && !isCenterBg) {
				val drawable = fragment.getSkinViewBackground(editPageBackground)
				if (drawable != null) {
					fragment.mBackGround?.setBackground(drawable)
				}
			} else {
				// In folding mode, or with a center background, the drawable is applied as given,
				// and for a non-manual skin the manual skin view is hidden first.
				if (!isManualSkin) {
					SkinManager.setManualSkinViewGone(fragment)
				}
				fragment.mBackGround?.setBackground(editPageBackground)
			}
		}

		// The show animator starts even when no background drawable was supplied.
		alphaShowAnimator.start()

		if (isManualSkin) {
			fragment.mChangeManualSkinRunnable?.run()
		}
	}
}
