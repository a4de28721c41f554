/*
 * Stores the given URI in allSpritesUri and logs it at debug level.
 */
package com.oplus.note.ai_extract.cutout

import android.net.Uri
import android.util.Log
import com.oplus.note.logger.NoteLoggers

internal fun CutoutActivity.cacheSelectedUri(uri: Uri) {
    allSpritesUri = uri
    NoteLoggers.untitledLogger.log(Log.DEBUG, "CutoutActivity", "为handwriting算法缓存全选主体URI: $uri")
}
