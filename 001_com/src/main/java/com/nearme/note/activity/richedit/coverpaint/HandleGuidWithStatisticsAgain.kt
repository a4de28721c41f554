/*
 * Does the same as handleGuidWithStatistics: it handles the empty rich note for the guid, then
 * records a system-folder creation event for default-folder guids.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.app.Activity
import android.content.Intent
import com.nearme.note.util.FolderStatisticUtils
import com.nearme.note.util.StatisticsUtils

internal suspend fun handleGuidWithStatisticsAgain(
    paint: NoteViewRichEditViewModelCoverPaint,
    activity: Activity,
    intent: Intent,
    localId: String?,
    guid: String,
) {
    paint.handleEmptyRichNote(activity, intent, localId, guid)
    // Guids that are not default folders skip the statistics event.
    if (FolderStatisticUtils.isDefaultFolder(guid)) {
        StatisticsUtils.setEventCreateSystemFolder(FolderStatisticUtils.getFolderType(guid))
    }
}
