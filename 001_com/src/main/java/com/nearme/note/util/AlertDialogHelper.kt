/*
 * Supplies placement values for bottom alert dialogs: the window gravity, the COUI dialog
 * animation style, and an anchor view that is used only on screens whose smallest width is at
 * least 600dp.
 */
package com.nearme.note.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.annotation.VisibleForTesting
import com.oplus.note.logger.NoteLoggers
import com.support.dialog.R

object AlertDialogHelper {
    private const val TAG = "AlertDialogHelper"
    private const val MIDDLE_AND_LARGE_SCREEN_SW_VALUE = 600
    /**
     * Returns null on smaller screens so no anchor is used there; on wider ones it returns the
     * view found by anchorViewId, which can still be null.
     */
    @JvmStatic
    fun getAnchorView(context: Activity, anchorViewId: Int = 0): View? {
        val view: View?
        if (isMiddleAndLargeScreen(context)) {
            view = context.findViewById(anchorViewId)
        } else {
            view = null
        }
        return view
    }

    fun getBottomAlertDialogWindowGravity(context: Context) = Gravity.BOTTOM

    fun getBottomAlertDialogWindowAnimStyle(context: Context) = R.style.Animation_COUI_Dialog

    @VisibleForTesting
    internal fun isMiddleAndLargeScreen(context: Context): Boolean {
        val smallestScreenWidthDp = context.resources.configuration.smallestScreenWidthDp
        NoteLoggers.notesLogger.log(Log.DEBUG, TAG, "isMiddleAndLargeScreen screenWidthDp: $smallestScreenWidthDp")
        // Inclusive comparison: 600dp counts as middle-and-large, 599dp does not.
        return smallestScreenWidthDp >= MIDDLE_AND_LARGE_SCREEN_SW_VALUE
    }
}
