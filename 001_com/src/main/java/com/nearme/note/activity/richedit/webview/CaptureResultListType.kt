/*
 * Gives Gson a type token for parsing a nullable list of nullable CaptureResult values.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken
import com.oplus.notes.webviewcoverpaint.data.CaptureResult

class CaptureResultListType : TypeToken<List<CaptureResult?>?>()
