/*
 * Mutable holder pairing a view type with source and destination positions.
 */
package com.nearme.note.util

data class EventData(
    var viewType: String,
    var fromPosition: String,
    var toPosition: String,
    var empty: Boolean = true
)
