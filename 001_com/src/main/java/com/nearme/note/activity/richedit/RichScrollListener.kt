/*
 * Reacts to scrolling of the note editor's list. Scroll state changes show or hide the call
 * content tips. Where overlay paint is supported, they also start or end the cover doodle
 * presenter's roll. Scroll offsets are added to the fragment's mRectScrollY to shift a manual
 * skin, then passed to the presenter as rolling or moving of the paint layer.
 */
package com.nearme.note.activity.richedit

import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.ConfigUtils

class RichScrollListener(val fragment: NoteViewEditFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // States follow RecyclerView: 0 is idle, 1 is dragging and 2 is settling.
        if (newState == 0) {
            fragment.checkShowCallCotentTips()
        }
        if (newState == 1) {
            fragment.mCallContentTipsManager.dismiss()
        }
        if (!ConfigUtils.isSupportOverlayPaint()) {
            return
        }
        fragment.mCoverDoodlePresenter?.recyclerState = newState
        // Once the presenter is initialized, dragging always starts a roll, but settling starts
        // one only while the split-screen flag is set.
        if (newState == 1 || (newState == 2 && fragment.mSplitScreenHelper.mDisableWhenSplitScreen)) {
            if (fragment.mCoverDoodlePresenter?.initialized == true) {
                fragment.mCoverDoodlePresenter?.rollStart()
            }
        } else if (newState == 0 && fragment.mCoverDoodlePresenter?.initialized == true) {
            fragment.mCoverDoodlePresenter?.rollEnd()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            fragment.mRectScrollY += dy
            val skinPath = fragment.mBackGround
            if (skinPath != null && skinPath.visibility == 0) {
                // Visibility 0 is View.VISIBLE. The skin gets the negative running total, so after
                // 120 pixels of downward scrolling it receives -120.
                SkinManager.updateManualSkinPath(fragment.context, -fragment.mRectScrollY)
            }
        }
        fragment.audioPlayerHelper.checkShowTopControllerView("onScrolled", true)
        if (!ConfigUtils.isSupportOverlayPaint()) {
            return
        }
        val coverDoodlePresenter = fragment.mCoverDoodlePresenter
        if (coverDoodlePresenter != null && coverDoodlePresenter.recyclerState == 0 && coverDoodlePresenter.isImeAnimating()) {
            return
        }
        val editView = fragment.mRichRecyclerView
        // The first scroll event after hasScrolled is cleared only sets the flag and does not move
        // the paint layer.
        if (editView != null && !editView.hasScrolled) {
            editView.setScrolled(true)
            return
        }
        val toolTips = fragment.mCOUIToolTips
        if (toolTips != null && toolTips.isShowing) {
            toolTips.dismiss()
        }
        val paintView = fragment.mPaintView
        if (paintView != null && paintView.previewStatus && dy != 0 && coverDoodlePresenter != null && coverDoodlePresenter.initialized && !coverDoodlePresenter.isInserting() && !coverDoodlePresenter.isDeleting()) {
            if (coverDoodlePresenter.isRollStart() || fragment.mSplitScreenHelper.mDisableWhenSplitScreen) {
                val editView2 = fragment.mRichRecyclerView
                // When the list cannot scroll further down, rolling gets false. Otherwise it gets
                // true once the displayed height plus dy reaches the canvas height: 1800 + 300
                // against a 2000 canvas passes true.
                if (editView2 == null || !editView2.canScrollVertically(1)) {
                    coverDoodlePresenter.rolling(dy, false)
                    return
                }
                val num = fragment.mPaintView?.getDisplayHeight()
                val valueOf = num!! + dy
                if (valueOf < (fragment.mPaintView?.getCanvasHeight() ?: 0)) {
                    coverDoodlePresenter.rolling(dy, false)
                    return
                } else {
                    coverDoodlePresenter.rolling(dy, true)
                    return
                }
            }
            val adapter = fragment.mAdapter
            // Without a roll in progress or the split-screen flag, the paint layer moves by dy,
            // using the adapter's drag flag.
            coverDoodlePresenter.moveBy(dy, adapter?.mIsDrag ?: false)
        }
    }
}
