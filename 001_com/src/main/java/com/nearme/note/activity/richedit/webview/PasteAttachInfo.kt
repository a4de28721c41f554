/*
 * Pairs an original source string with its replacement for paste handling.
 */
package com.nearme.note.activity.richedit.webview

import androidx.annotation.Keep

@Keep
data class PasteAttachInfo (val orgSrc : String, val newSrc : String){

}
