/*
 * Pairs a highlighted field's text with its string of space-separated start/end offsets.
 */
package com.oplus.note.search

data class HighLightItem(var content: String? = null, var position: String? = null)
