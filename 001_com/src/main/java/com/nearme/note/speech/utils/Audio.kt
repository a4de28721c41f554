/*
 * Holds an audio file's duration, size, format and broken flag.
 */
package com.nearme.note.speech.utils

data class Audio(
    var duration: Long,
    val size: Long,
    val channel: Int,
    val bits: Int,
    val rates: Long,
    var broken: Boolean = false
)
