/*
 * After drawings are saved, dismisses the dialog, refreshes the menu state, finishes the activity
 * for screen-off notes, then opens sharing with only the non-null paths.
 */
package com.nearme.note.paint

import com.nearme.note.util.DialogUtils

internal fun PaintFragment.onDrawingsSaved(
    picturePaths: ArrayList<String?>,
) {
    DialogUtils.safeDismissDialog(mDialog)
    refreshShareAndCompleteMenuState()
    if (isScreenOffNote()) {
        activity?.finish()
    }
    QuickPaintShareActivity.start(context, ArrayList(picturePaths.filterNotNull()))
}
