package com.oplus.note.repo.note.entity

/**
 * Distinct powers of two, so a summary can OR several flags into one Int and test each with a
 * bitwise AND.
 */
const val FLAG_VOICE = 1
const val FLAG_FILE_CARD = 2
const val FLAG_PICTURE = 4
const val FLAG_TABLE = 8
const val FLAG_COVER = 16
