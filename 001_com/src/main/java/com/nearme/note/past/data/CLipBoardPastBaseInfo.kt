/*
 * Common contract for pasted clipboard attachment records, each exposing an attachment id.
 */
package com.nearme.note.past.data

import androidx.annotation.Keep

@Keep
interface CLipBoardPastBaseInfo {
    val attachId: String
}
