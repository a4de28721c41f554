package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken
import com.oplus.notes.webview.container.api.AttachFile

/**
 * @Description:To obtain attachment information
 */
class RecognizeWordAttachFilesTypeToken : TypeToken<List<AttachFile?>>()
