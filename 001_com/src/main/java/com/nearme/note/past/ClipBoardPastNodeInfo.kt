/*
 * Holds one pasted node: attachment id, uri, node type string, media file info and an untyped
 * payload.
 */
package com.nearme.note.past

import android.net.Uri
import androidx.annotation.Keep
import com.oplus.note.external.MediaFileInfo

@Keep
data class ClipBoardPastNodeInfo(
  val attachId: String,
  val uri: Uri,
  val nodeType: String,
  val mediaFileInfo: MediaFileInfo,
  val data: Any
)
