/*
 * Hands the empty rich note for a guid to the cover-paint view model, then records a system-folder
 * creation event when the guid is a default folder.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import android.content.Intent
import com.nearme.note.util.FolderStatisticUtils
import com.nearme.note.util.StatisticsUtils

internal suspend fun handleGuidWithStatistics(
    paint: NoteViewRichEditViewModelCoverPaint,
    activity: Activity,
    intent: Intent,
    localId: String?,
    guid: String,
) {
    paint.handleEmptyRichNote(activity, intent, localId, guid)
    // This check runs only after the suspending call above returns.
    if (FolderStatisticUtils.isDefaultFolder(guid)) {
        StatisticsUtils.setEventCreateSystemFolder(FolderStatisticUtils.getFolderType(guid))
    }
}
