/*
 * Passes an empty-note request to the cover-paint view model, taking the guid from the given
 * Folder and recording no statistics.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import android.content.Intent
import com.oplus.note.repo.note.entity.Folder

internal suspend fun handleGuidFolder(
    paint: NoteViewRichEditViewModelCoverPaint,
    activity: Activity,
    intent: Intent,
    localId: String?,
    folder: Folder,
) {
    paint.handleEmptyRichNote(activity, intent, localId, folder.guid)
}
