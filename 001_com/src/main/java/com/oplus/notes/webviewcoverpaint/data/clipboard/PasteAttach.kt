package com.oplus.notes.webviewcoverpaint.data.clipboard

import androidx.annotation.Keep

/**
 * 需要粘贴的附件
 */
@Keep
data class PasteAttach(val type: String, val src: String)
