/*
 * Sends a note-data-changed broadcast for localId only when a note widget for that id already
 * exists.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import com.nearme.note.appwidget.WidgetUtils

internal fun notifyExistWidgetCoroutine(activity: Activity, localId: String) {
    if (WidgetUtils.hasExistNoteWidget(activity, localId)) {
        WidgetUtils.sendNoteDataChangedBroadcast(activity, localId)
    }
}
