/*
 * Gson type token that carries the generic type of a list of AttachFile.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken
import com.oplus.notes.webview.container.api.AttachFile

class AttachFileListTypeToken : TypeToken<List<AttachFile>>()
