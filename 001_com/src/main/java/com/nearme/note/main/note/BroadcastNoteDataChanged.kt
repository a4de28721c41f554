/*
 * Sends the note-data-changed widget broadcast with the application context, so it needs no
 * fragment or activity.
 */
package com.nearme.note.main.note

import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils

internal suspend fun broadcastNoteDataChanged() {
    WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.appContext)
}
