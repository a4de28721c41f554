package com.oplus.note.touchshare.share.util

import com.google.gson.Gson

/**
 * The JSON serializer of tap-to-share records (RichNoteSharedDataHelper.serializeContent).
 */
object SerializeUtil {
    val gson: Gson = Gson()
}
