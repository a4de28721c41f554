/*
 * One-shot layout listener that acts on the first layout change it receives. It logs the old and
 * new widths, for example 1080 and 720, and unregisters itself from the web view. After 100 ms it
 * passes the fragment's lifecycleScope to the callback.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope

class CaptureStartLayoutListener(
    private val webView: WebView,
    private val callback: (scope: CoroutineScope) -> Unit,
    private val fragment: WVNoteViewEditFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment",
            "onCaptureStart onLayoutChange oldWidth=" + (oldRight - oldLeft) + " newWidth=" + (right - left))
        // Removing the listener before posting means later layout changes schedule no further
        // callbacks.
        webView.removeOnLayoutChangeListener(this)
        // The fragment's lifecycleScope is read when the delayed runnable runs, not when the
        // layout change happens.
        webView.postDelayed({ callback.invoke(fragment.lifecycleScope) }, 100)
    }
}
