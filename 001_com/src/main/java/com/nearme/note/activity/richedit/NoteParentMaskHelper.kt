/*
 * Defers inflating the mask view from its ViewStub until the mask is first shown, and keeps the
 * click listener and scroll targets so they can be applied whenever inflation happens. Callers may
 * set the listener and scroll child before or after the mask exists. setScrollChild forwards them
 * at once when the view is present, and initMaskView passes the stored values on when it inflates
 * the stub.
 */
package com.nearme.note.activity.richedit

import android.view.View
import android.view.ViewStub
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.view.StaggeredGridLayoutAnimationRecyclerView
import com.oplus.note.logger.NoteLoggers

class NoteParentMaskHelper(private val viewStub: ViewStub) {
    private val tag = "NoteDetailMaskHelper"

    var maskScreen: NoteParentMaskView? = null
    internal var onClickListener: View.OnClickListener? = null
    private var mRecyclerView: StaggeredGridLayoutAnimationRecyclerView? = null
    private var coverDoodlePresenter: CoverDoodlePresenter? = null
    private var lastVisibility = View.GONE

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * Only VISIBLE triggers inflation, so GONE or INVISIBLE before the first show leave maskScreen
     * null and change nothing on screen.
     */
    fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            initMaskView()
        }
        maskScreen?.visibility = visibility
        lastVisibility = visibility
    }

    /**
     * Reports GONE while the mask has not been inflated yet.
     */
    fun getVisibility() = maskScreen?.visibility ?: View.GONE

    fun setScrollChild(mRecyclerView: StaggeredGridLayoutAnimationRecyclerView?, coverDoodlePresenter: CoverDoodlePresenter?) {
        this.mRecyclerView = mRecyclerView
        this.coverDoodlePresenter = coverDoodlePresenter
        maskScreen?.setScrollChild(mRecyclerView, coverDoodlePresenter)
    }

    private fun initMaskView(): NoteParentMaskView? {
        if (maskScreen == null) {
            runCatching {
                (viewStub.inflate() as? NoteParentMaskView)?.let {
                    // The lambda reads onClickListener at click time, so a listener set after
                    // inflation still takes effect.
                    it.setOnClickListener { view -> onClickListener?.onClick(view) }
                    it.setScrollChild(mRecyclerView, coverDoodlePresenter)
                    it
                }.also {
                    maskScreen = it
                    NoteLoggers.getUntitledLogger().d(tag, "maskScreen = $it")
                }
            }.exceptionOrNull()?.let {
                NoteLoggers.getUntitledLogger().d(tag, "initMaskView ${it.message}")
            }
        }
        return maskScreen
    }
}
