/*
 * Holds the note list display mode, which Gson reads from the "note_list_show_mode" JSON field.
 */
package com.nearme.note.util

import com.google.gson.annotations.SerializedName

data class ConfigItem(@SerializedName("note_list_show_mode") val noteListShowMode: Int)
