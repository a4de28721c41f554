/*
 * Gives Gson a concrete type token for parsing maps of string keys to integer values.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken

class WVNoteViewEditFragmentBlockCountMapToken : TypeToken<Map<String, Int>>()
