/*
 * Forwards a click on the card's ignore control to the card view's click listener, logging first
 * whether that listener is null; with no listener the click does nothing.
 */
package com.oplus.cloudkit.view;

import android.util.Log;
import android.view.View;

import com.oplus.note.logger.NoteLoggers;

public final class IgnoreClickListener implements View.OnClickListener {
    public final boolean ignore = true;
    public final CloudSyncCardView cardView;

    public IgnoreClickListener(CloudSyncCardView cloudSyncCardView) {
        this.cardView = cloudSyncCardView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int state = CloudSyncCardView.defaultState;
        CloudSyncCardView cloudSyncCardView = this.cardView;
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudSyncCardView", "mIgnore click mClickCardButtonListener is null=" + (cloudSyncCardView.clickListener == null));
        CloudSyncCardView.CardClickListener listener = cloudSyncCardView.clickListener;
        if (listener != null) {
            // The first argument is always true, from the ignore field; the second is always
            // false.
            listener.onClickIgnore(this.ignore, false);
        }
    }
}
