/*
 * Dialog button handler that takes the user from the summary helper's fragment to the
 * manage-app-overlay page, passing along whether the fragment's activity is in multi-window mode.
 */
package com.nearme.note.activity.richedit.aigcsummary;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.nearme.note.view.helper.UiHelper;
import com.oplus.note.logger.NoteLoggers;

public final class AigcSummaryOverlayClickListener implements DialogInterface.OnClickListener {
    public final AIGCSummaryStateUiHelper helper;

    public AigcSummaryOverlayClickListener(AIGCSummaryStateUiHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AIGCSummaryStateUiHelper helper = this.helper;
        Activity activity = helper.getFragment().getActivity();
        // A fragment with no attached activity counts as not in multi-window mode, so this line
        // does not throw.
        boolean isInMultiWindowMode = activity != null ? activity.isInMultiWindowMode() : false;
        UiHelper.turnToManageAppOverlayPage(helper.getFragment().getActivity(), isInMultiWindowMode);
        // Children or focus mode only adds a debug log after the page has been opened; it does not
        // stop the navigation.
        if (UiHelper.isChildrenMode() || UiHelper.isFocusMode()) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, "AIGCSummaryUiHelper", "isChildrenMode");
        }
    }
}
