/*
 * Holds one pasted image-text item: attachment id, source path, uri and picture size.
 */
package com.nearme.note.past

import android.net.Uri
import androidx.annotation.Keep

@Keep
data class ClipBoardPastImgTextInfo(
  val attachId: String,
  val srcPath: String,
  val uri: Uri,
  val picWidth: Int,
  val picHeight: Int
)
