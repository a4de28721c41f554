/*
 * Holds pasted HTML text together with its attachment source replacements.
 */
package com.nearme.note.activity.richedit.webview

import androidx.annotation.Keep

@Keep
data class PasteHtmlInfo(var htmlText : String?, var attachList: List<PasteAttachInfo>) {

}
