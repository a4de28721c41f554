/*
 * Captures the List<String> generic type so Gson can deserialize a JSON list of strings.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken

class AttachIdListTypeToken : TypeToken<List<String>>()
