/*
 * Flow collector that reads each emitted value as a numeric code and logs it together with the
 * fragment's pending-destroy flag. For codes 1 and -1 it destroys the fragment's web view
 * container, but only while a destroy is still pending; any other code is only logged.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.flow.FlowCollector

/**
 * Destroys the web view container whose destruction was deferred while HTML was being fetched.
 */
public class WebViewDestroyCollector<T>(
	fragment: WVNoteViewEditFragmentCoverPaint
) : FlowCollector<T> {
	private val paint: WVNoteViewEditFragmentCoverPaint = fragment
	
	public override suspend fun emit(value: T) {
		// A value that is not a Number throws ClassCastException here.
		val code = (value as Number).toInt()
		NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "exeGetHtmlIng :" + code + " " + paint.isPendingDestroyWebView)
		// Codes 1 and -1 lead to the same destroy call, and a null container turns it into a
		// no-op.
		if (code == 1 && paint.isPendingDestroyWebView) {
			paint.webViewContainer?.onDestroy()
		}
		if (code == -1 && paint.isPendingDestroyWebView) {
			paint.webViewContainer?.onDestroy()
		}
	}
}
