package com.nearme.note.activity.richedit

const val SHARE_TYPE_TEXT = 0
const val SHARE_TYPE_FILES = 1
const val SHARE_TYPE_RICH = 2
/**
 * Negative so it never collides with the share types 0 to 2.
 */
const val SHARE_TYPE_IDLE = -1
