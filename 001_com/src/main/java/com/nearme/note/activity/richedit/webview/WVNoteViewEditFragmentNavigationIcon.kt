/*
 * Picks the toolbar navigation icon for the web-view note editor from its layout state, tints it
 * to match the text colour and installs it on the toolbar. Split mode or a quick-card launch gets
 * the cancel icon. Otherwise the choice falls through a new, first-changed note, then a
 * multi-window task root, then small screen, task root or two-pane, yielding back arrow, drawer,
 * two-pane back or collapse icons.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Color
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2

private fun WVNoteViewEditFragment.updateNavigationIcon(isTaskRoot: Boolean) {
    // Return early when detached, because requireContext further down would throw without a
    // context.
    if (!isAdded || context == null) return

    val iconResId: Int
    // The tint follows mIsTextDark: black when it is set, otherwise -1, which has all ARGB bits
    // set.
    val iconColor = if (mIsTextDark) {
        Color.BLACK
    } else {
        -1 // 白色(ARGB)
    }

    if (mViewModel.split || isFromQuickCard) {
        iconResId = R.drawable.ic_cancel_third_log
    } else {
        val isNewNote = mViewModel.mIsCreateNote && isFirstChanged
        val activity = activity
        // The first matching branch wins. For example, a task-root fragment in multi-window mode
        // without two-pane gets the back arrow before the small-screen check runs. The quick-note
        // subclass gets the drawer icon where other fragments get the back arrow.
        iconResId = when {
            isNewNote -> {
                if (this !is WVQuickNoteViewEditFragment) {
                    R.drawable.back_arrow_normal
                } else {
                    R.drawable.ic_oplus_drawer
                }
            }
            activity?.isInMultiWindowMode == true && !twoPane && isTaskRoot -> {
                R.drawable.back_arrow_normal
            }
            // Inside this branch a task root outside two-pane wins. Two-pane uses its own back
            // icon only when the window is not compact, and falls back to the back arrow
            // otherwise.
            ScreenUtil.isEditScreenSmallScreen(getActivity()) || isTaskRoot || twoPane -> {
                when {
                    isTaskRoot && !twoPane -> {
                        if (this !is WVQuickNoteViewEditFragment) {
                            R.drawable.back_arrow_normal
                        } else {
                            R.drawable.ic_oplus_drawer
                        }
                    }
                    twoPane && !ResponsiveUiHelper2.isCompactWindow(getActivity(), null) -> {
                        R.drawable.note_detail_twopane_back
                    }
                    else -> R.drawable.back_arrow_normal
                }
            }
            else -> R.drawable.icon_detail_collapse
        }
    }

    // If the drawable resolves to null, the toolbar update and the log line are both skipped.
    AppCompatResources.getDrawable(requireContext(), iconResId)?.apply {
        isAutoMirrored = true
        setTint(iconColor)
        // 确保支持 RTL 布局
        setLayoutDirection(resources.configuration.layoutDirection)
    }?.let { drawable ->
        mToolBar?.navigationIcon = drawable
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "update navigation icon")
    }
}
