/*
 * Gson type token describing a list of nullable AttachFile entries for deserialization.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken
import com.oplus.notes.webview.container.api.AttachFile

class AiAssistantAttachFilesTypeToken : TypeToken<List<AttachFile?>>() {
}
