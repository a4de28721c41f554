/*
 * Groups a node's type and attachId with its paste attachments.
 */
package com.nearme.note.past

import androidx.annotation.Keep

@Keep
data class PastNodeInfo(val nodeType: String, val attachId: String, val attachList: List<PasteAttachInfo>)
