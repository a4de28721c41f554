/*
 * Decides whether the cycle-stylus guide appears on the edit fragment, and whether its tappable
 * anchor becomes active.
 */
package com.nearme.note.activity.richedit

import android.view.View
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import unnamed.GuideHelper

class GuideCycleStylusVisibility(private val fragment: NoteViewEditFragment) : Function1<Boolean, Unit> {
    override fun invoke(showGuide: Boolean) {
        // In single pane the fragment always counts as current. In two-pane it counts only when
        // the shared tab index is 0.
        val isCurrentFragment = if (!fragment.twoPane) true else {
            fragment.twoPane && fragment.sharedViewModel.currentTabIndex.value == 0
        }
        // The guide stub is inflated or shown only when four conditions all hold: the guide was
        // requested, the note is not recycled, the fragment is current and the pager is idle.
        if (showGuide && !fragment.isRecycledNote() && isCurrentFragment &&
            fragment.sharedViewModel.viewPagerScrollStateIdle.value == true
        ) {
            fragment.guideCycleStylusStub?.visibility = View.VISIBLE
            fragment.guideCycleStylusClick = fragment.activity?.findViewById(R.id.guide_cycle_stylus_click)
            // The click view starts INVISIBLE. It becomes visible only if split screen does not
            // disable it, no other guide or bubble tip is showing, GuideHelper allows it and the
            // window is tall enough.
            fragment.guideCycleStylusClick?.visibility = View.INVISIBLE
            if (!fragment.mSplitScreenHelper.mDisableWhenSplitScreen &&
                !GuideTipManager.isShowing() &&
                !fragment.mBubbleTipManager.isTipShowing &&
                GuideHelper.isAllowed(fragment) &&
                ScreenUtil.isWindowHeightMore450(fragment.activity)
            ) {
                fragment.guideCycleStylusClick?.visibility = View.VISIBLE
                fragment.mBubbleTipManager.anchorView = fragment.guideCycleStylusClick
                // The click view becomes the bubble tip anchor. Action 19 is posted to run after
                // the view's pending work on the UI thread.
                fragment.guideCycleStylusClick?.post(RichEditDelayedAction(fragment, 19))
            }
        }
    }
}
