package com.oplus.note.repo.note.entity

/**
 * The speech type of a note and whether its summary was edited, stored together as one JSON
 * string in SpeechLogExtra.speechType.
 */
data class EditInfo(val speechType: String, val edited: Boolean)
