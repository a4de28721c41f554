/*
 * Sets the horizontal margins of inlinedView once, from the width of the view it listens to, after
 * that view's first layout change. Expanded windows center a 720dp column, compact windows get
 * 16dp margins and all others 44dp. The bottom margin is always set to zero.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2

class ContentWidthLayoutListener(private val inlinedView: View, private val inlinedContext: Context?) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removed first so the margins are computed only for the first layout. Setting
        // layoutParams below requests another layout pass.
        view.removeOnLayoutChangeListener(this)
        val contentWidth = view.width
        // The cast requires inlinedView to hold margin layout params.
        val params = inlinedView.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = 0
        // Without a context, only the bottom margin reset is applied.
        inlinedContext?.let { context ->
            val smallScreen = ResponsiveUiHelper2.isCompactWindow(context, contentWidth)
            val isBigScreen = ResponsiveUiHelper2.isExpandedWindow(context, contentWidth)
            NoteLoggers.untitledLogger
                .log(
                    Log.DEBUG, "WVNoteViewEditFragmentUiHelper",
                    "smallScreen: $smallScreen, isBigScreen：$isBigScreen,contentWith:$contentWidth"
                )

            when {
                isBigScreen -> {
                    // For example, a 2000px content width with dp_720 resolving to 1440px gives
                    // (2000 - 1440) / 2 = 280px on each side.
                    val horizontalMargin =
                        (contentWidth - context.resources.getDimensionPixelSize(R.dimen.dp_720)) / 2
                    params.leftMargin = horizontalMargin
                    params.rightMargin = horizontalMargin
                }

                else -> {
                    val horizontalMargin =
                        if (smallScreen) {
                            context.resources.getDimensionPixelSize(R.dimen.dp_16)
                        } else {
                            context.resources.getDimensionPixelSize(R.dimen.dp_44)
                        }
                    params.leftMargin = horizontalMargin
                    params.rightMargin = horizontalMargin
                }
            }
        }
        inlinedView.layoutParams = params
    }
}
