package com.nearme.note.activity.richedit

import android.content.Context
import com.nearme.note.appwidget.WidgetUtils

/** Notifies widgets showing the note that its data changed. */
internal fun notifyExistWidget(ctx: Context, localId: String) {
    // The broadcast is sent only when some widget shows this note.
    if (WidgetUtils.hasExistNoteWidget(ctx, localId)) {
        WidgetUtils.sendNoteDataChangedBroadcast(ctx, localId)
    }
}
