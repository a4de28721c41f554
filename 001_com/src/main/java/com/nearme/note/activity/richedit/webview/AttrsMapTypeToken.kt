/*
 * Gson type token for a map from string keys to string values.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken

class AttrsMapTypeToken : TypeToken<Map<String, String>>()
