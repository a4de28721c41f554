/*
 * Sets the height of a subtitle view under a collapsing title. The height depends on whether the
 * list has items, whether cloud sync is running and the title behavior's last collapse ratio, and
 * the behavior is then told of the change. The work is posted on the view, so it runs later on the
 * UI queue rather than inside the caller.
 */
package com.nearme.note.main

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R

class NoteSubTitleViewHelper {

    companion object{
        private const val WAITTIME_DURATION = 0L
        private const val TAG = "NoteSubTitleViewHelper"
    }

    fun updateSubtitleViewHeight(subTitleView: View?, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, behavior: PrimaryTitleBehavior?,
                                 refreshEnable: Boolean, hasList: Boolean, mPlaceHolderViewHeight: Int, isCloudSyncing: Boolean = false){
        subTitleView?.postDelayed({ ->
            val isShowHeader: Boolean = if (adapter !is RichNoteListAdapter) true else (adapter as RichNoteListAdapter).mIsShowHeader == 1
            val isRefreshEnable: Boolean = if (adapter is TodoAdapter) adapter.getIsShowHeader() else isShowHeader
            val preSubtitleHeight = subTitleView.context.resources.getDimensionPixelOffset(R.dimen.note_subtitle_height)
            // Every branch gives the full height when the list has items or sync is running, and 0
            // otherwise.
            var subtitleHeight: Int = if (isRefreshEnable) {
                if (hasList || isCloudSyncing) preSubtitleHeight else 0
            } else {
                if (refreshEnable) {
                    if (isCloudSyncing || hasList) preSubtitleHeight else 0
                } else {
                    if (hasList || isCloudSyncing) preSubtitleHeight else 0
                }
            }
            // A ratio of 0 with no height, or an empty list, forces full height; a ratio of 1 with
            // full height forces 0. For example, hasList false always ends at preSubtitleHeight.
            if ((behavior?.lastCurrentRatio == 0.0f && subtitleHeight == 0) || !hasList) {
                subtitleHeight = preSubtitleHeight
            } else if (behavior?.lastCurrentRatio == 1.0f && subtitleHeight == preSubtitleHeight) {
                subtitleHeight = 0
            }
            val layoutParams = subTitleView.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = subtitleHeight
            subTitleView.layoutParams = layoutParams
            // Gives 0 when the subtitle is shown in full and minus the full height when it is
            // hidden.
            val changedHeight = if (subtitleHeight == preSubtitleHeight) 0 else -preSubtitleHeight
            behavior?.setSubTitleChangeHeight(changedHeight, subtitleHeight)
        }, 0L)
    }
}
