/*
 * Holds a mutable container view; the WebView passed to the constructor is not stored.
 */
package com.oplus.note.view

import android.view.View
import com.heytap.tbl.webkit.WebView

class WebViewContainer constructor(child: WebView) {
    @JvmField
    var container: View? = null
}
