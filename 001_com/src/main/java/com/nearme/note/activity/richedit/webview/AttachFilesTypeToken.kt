/*
 * Captures the generic List<AttachFile> type so Gson can deserialize a list of attachments at
 * runtime.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken
import com.oplus.notes.webview.container.api.AttachFile

class AttachFilesTypeToken : TypeToken<List<AttachFile>>()
