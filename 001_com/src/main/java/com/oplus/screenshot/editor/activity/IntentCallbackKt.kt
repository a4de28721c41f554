/*
 * Adds the callback's binder to an intent under the "captureCallback" extra and returns that same
 * intent.
 */
package com.oplus.screenshot.editor.activity

import android.content.Intent
import android.os.Bundle

import com.oplus.screenshot.editor.EditorImpl

internal fun Intent.putCaptureCallback(callback: EditorImpl.CallbackImpl): Intent {
    val bundle = Bundle().apply { putBinder("captureCallback", callback.asBinder()) }
    return putExtras(bundle)
}
