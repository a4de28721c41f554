/*
 * Builds and shows a bottom-anchored confirmation dialog for deleting an image, and forwards its
 * button taps to a listener the caller supplies. The activity and the listener are both held only
 * through weak references. Each call re-reads them, and once either has been collected the call
 * logs or returns null instead. Callers go through showDialog, which checks the activity and the
 * type before the private builder runs. The Dialog it returns can later be passed to
 * safeDismissDialog.
 */
package com.nearme.note

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.util.AlertDialogHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.startDeleteVibrateForJava
import java.lang.ref.WeakReference

class ConfirmDialogFactory(activity: Activity, dialogOnClickListener: DialogOnClickListener) {

    /**
     * Nullable, but in the shown code it is only set here; a collected activity makes showDialog
     * log and return null.
     */
    private var mHandler: WeakHandler<Activity>? = WeakHandler(activity)

    private var mListener: WeakHandler<DialogOnClickListener>? = WeakHandler(dialogOnClickListener)

    /**
     * Returns null once the listener has been garbage collected, so any click after that is
     * dropped.
     */
    private fun getDialogListener(): DialogOnClickListener? {
        return mListener?.reference?.get()
    }

    // Keeps only a weak reference so the factory does not leak its owner
    class WeakHandler<T>(t: T) : Handler() {
        val reference: WeakReference<T> = WeakReference(t)
    }

    interface DialogOnClickListener {
        fun onDialogClickPositive(type: Int)

        fun onDialogClickNegative(type: Int)
    }

    /**
     * Re-reads the activity instead of receiving it from showDialog, so it handles a collected
     * activity itself. The neutral button acts as the delete action. Its vibration follows the
     * positive callback and is skipped when no listener remains.
     */
    private fun showDeleteThirdLogImageConfirmDialog(type: Int): Dialog? {
        val activity: Activity? = mHandler?.reference?.get()
        if (activity != null) {
            val positiveButtonStr = activity.getString(R.string.delete_button)
            val builder = COUIAlertDialogBuilder(activity, R.style.COUIAlertDialog_Bottom)
                    .setNeutralButton(positiveButtonStr) { dialog, s ->
                        val dialogListener = getDialogListener()
                        if (dialogListener != null) {
                            dialogListener.onDialogClickPositive(type)
                            startDeleteVibrateForJava(activity)
                        }
                    }
                    .setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(activity))
                    .setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(activity))
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        getDialogListener()?.onDialogClickNegative(type)
                    }
            builder.setTitle(activity.resources.getString(R.string.thirdlog_iamge_deleta_title))
            builder.setMessage(activity.resources.getString(R.string.thirdlog_iamge_deleta_content))
            // show() creates and displays the dialog, then returns it so the caller can dismiss it
            // later.
            return builder.show()

        } else {
            NoteLoggers.untitledLogger.error(TAG, "showDeleteThirdLogImageConfirmDialog activity is invalid")
            return null
        }
    }

    /**
     * Accepts null and an already hidden dialog, and dismisses only a dialog that is still
     * showing.
     */
    fun safeDismissDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun showDialog(type: Int): Dialog? {
        val activity: Activity? = mHandler?.reference?.get()
        // Rejects finishing or destroyed activities as well as collected ones, so a dialog is only
        // attached to a live activity.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            NoteLoggers.untitledLogger.error(TAG, "ConfirmDialogFactory showDialog activity is invalid")
            return null
        } else {
            // Only TYPE_DELETE_IMAGE (1) is handled; any other value, for example 2, is logged and
            // yields null.
            when (type) {
                TYPE_DELETE_IMAGE -> {
                    return showDeleteThirdLogImageConfirmDialog(type)
                }
                else -> {
                    NoteLoggers.untitledLogger.error(TAG, "type is invalid")
                    return null
                }
            }
        }

    }

    companion object {
        private const val TAG = "ConfirmDialogFactory"
        /**
         * Passed to showDialog and handed back unchanged through both listener callbacks.
         */
        const val TYPE_DELETE_IMAGE = 1
    }
}
