package com.oplus.note.downloader.api

import com.google.gson.reflect.TypeToken
import com.oplus.note.utils.FontFileInfo

// ---------------------------------------------------------------------------
// Gson helpers for JSON parsing
// ---------------------------------------------------------------------------

/** Type token for Gson to deserialize a list of [FontFileInfo]. */
class FontFileListToken : TypeToken<List<FontFileInfo>>()
