/*
 * Gives Gson a concrete type token for parsing lists of strings.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken

class WVNoteViewEditFragmentBlockOpsToken : TypeToken<List<String>>()
