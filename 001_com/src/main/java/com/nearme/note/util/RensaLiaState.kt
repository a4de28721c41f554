/*
 * Integer codes for three availability states, one needing a download.
 */
package com.nearme.note.util

object RensaLiaState {
    const val STATE_AVAILABLE = 0
    const val STATE_AVAILABLE_NEED_DOWNLOAD = 1
    const val STATE_UNAVAILABLE = 2
}
