/*
 * When its animation ends, tells the fragment that skin rendering has finished and then removes
 * this skin id from the fragment's renderingSkins, in that order.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

public class RenderSkinEndListener(
	fragment: WVNoteViewEditFragment,
	skinId: String
) : AnimatorListenerAdapter() {
	private val fragment: WVNoteViewEditFragment
	private val skinId: String

	public override fun onAnimationEnd(animator: Animator) {
		fragment.finishSkinRender(true)
		fragment.renderingSkins.remove(skinId)
	}

	init {
		this.fragment = fragment
		this.skinId = skinId
	}
}
