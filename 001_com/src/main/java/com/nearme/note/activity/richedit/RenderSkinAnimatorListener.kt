/*
 * Finishes a skin-render animation: a manual skin runs the fragment's manual-skin runnable, first
 * refreshing the list for one skin id; otherwise the manual skin view is hidden.
 * finishSkinRender(true) always follows.
 */
package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.nearme.note.skin.api.SkinManager
import com.oplus.richtext.editor.factory.EditorViewRefresher

class RenderSkinAnimatorListener(
    private val isManualSkin: Boolean,
    private val skinId: String,
    private val fragment: NoteViewEditFragment,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        if (isManualSkin) {
            if ("color_skin_horizon_line" == skinId) {
                // Deferred 15 ms, so finishSkinRender below runs before the refresh, offset update
                // and runnable.
                fragment.mRichRecyclerView?.postDelayed({ endSkinAnimation(fragment) }, 15L)
            } else {
                fragment.mChangeManualSkinRunnable?.run()
            }
        } else {
            SkinManager.setManualSkinViewGone(fragment.context)
        }
        fragment.finishSkinRender(true)
    }

    companion object {
        // Refreshes the rich list layout and scroll offset once the skin animation has finished.
        private fun endSkinAnimation(fragment: NoteViewEditFragment) {
            EditorViewRefresher.refresh(fragment.mRichRecyclerView)
            fragment.mCoverDoodlePresenter?.let { presenter ->
                presenter.updateListHeightRecycler()
                // The offset is negated, e.g. a skinViewOffset of 120 gives an mRectScrollY of
                // -120.
                fragment.mRectScrollY = -presenter.skinViewOffset
            }
            fragment.mChangeManualSkinRunnable?.run()
            // Only the delayed path clears the abnormal-end flag.
            fragment.mIsAbnormalEnd = false
        }
    }
}
