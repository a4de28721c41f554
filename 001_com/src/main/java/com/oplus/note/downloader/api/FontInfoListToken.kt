/*
 * Gson type token describing a List of FontFileInfo for deserialization.
 */
package com.oplus.note.downloader.api

import com.google.gson.reflect.TypeToken
import com.oplus.note.utils.FontFileInfo

class FontInfoListToken : TypeToken<List<FontFileInfo>>()
