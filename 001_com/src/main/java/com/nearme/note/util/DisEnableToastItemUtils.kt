/*
 * Makes views act disabled by swapping their touch listener: when not clickable, a listener
 * consumes every touch event and reacts only on ACTION_UP; when clickable, the listener is
 * removed.
 */
package com.nearme.note.util

import android.view.MotionEvent
import android.view.View
import com.ixlalor.note.R
import com.oplus.note.utils.ToastUtils2
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView

object DisEnableToastItemUtils {
    @JvmStatic
    fun setMenuItemDialogShowWhenRetry(
        view: ItemView?,
        isClickAble: Boolean,
        callback: ((Int) -> Unit)? = null,
    ) {
        if (isClickAble) {
            view?.setOnTouchListener(null)
            view?.shouldIntercept = false
        } else {
            // The flag is set together with the listener and cleared in the clickable branch, so
            // the two stay paired.
            view?.shouldIntercept = true
            view?.setOnTouchListener { _: View, event: MotionEvent? ->
                if (!isClickAble) {
                    if (event != null && event.action == MotionEvent.ACTION_UP) {
                        callback?.invoke(view.itemViewType)
                    }
                }
                // Returning true consumes the event, so the view's own click handling never runs
                // while disabled.
                true
            }
        }
    }

    @JvmStatic
    fun setUnClickToastWhenStreaming(
        view: View?,
        isClickAble: Boolean,
    ) {
        if (isClickAble) {
            view?.setOnTouchListener(null)
        } else {
            view?.setOnTouchListener { _: View, event: MotionEvent? ->
                if (!isClickAble) {
                    if (event != null && event.action == MotionEvent.ACTION_UP) {
                        view?.apply {
                            context?.let {
                                // Shows the generating message once per gesture, when the touch is
                                // released.
                                ToastUtils2.showToastWithRes(
                                    it,
                                    0,
                                    R.string.generating_and_not_support_edit
                                )
                            }
                        }
                    }
                }
                true
            }
        }
    }
}
