/*
 * Shows a rotating, non-cancelable loading dialog while a batch of more than ten images is
 * processed, and records whether the user pressed its cancel button. The show and dismiss calls
 * both switch to the main dispatcher and act only when the count passes the limit, so passing the
 * same count to both pairs them. The cancel flag is cleared when a dialog is created and by
 * resetStatusValue, which also adds one to the finish counter.
 */
package com.nearme.note.util

import android.app.Dialog
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.ixlalor.note.R
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logger.AppLogger

class InsertBatchImageUtils {
    companion object {
        /**
         * The check is strictly greater than, so 10 images show no dialog and 11 do.
         */
        const val SHOW_BITCH_DIALOG_LIMIT: Int = 10
        const val TAG = "InsertBatchImageUtils"
    }

    var mBitchImageDialog: Dialog? = null

    val insertFinishAtomicInteger: AtomicInteger =
        AtomicInteger()


    val isBitchImageProcessCancel: AtomicBoolean
            = AtomicBoolean()

    fun createBitchImageLoadingDialog( context: Context?) {
        if (context == null) {
            AppLogger.BASIC.log(Log.DEBUG, TAG, "createBitchImageLoadingDialog context is null")
            return
        }
        // Cleared before showing so that a cancel from an earlier batch does not abort this one.
        isBitchImageProcessCancel.set(false)
        val dialog: AlertDialog = COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Rotating)
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                // Cancelling marks the batch process as aborted
                isBitchImageProcessCancel.set(true)
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
        val message = context.getString(R.string.skin_preview_loading)

        dialog.startRotatingAnimation(message)
        this.mBitchImageDialog = dialog
    }

    suspend fun dismissBitchImageDialogIfNeed( bitchImageCount: Int) {
        if (bitchImageCount > SHOW_BITCH_DIALOG_LIMIT) withContext(Dispatchers.Main) {
            DialogUtils.safeDismissDialog(this@InsertBatchImageUtils.mBitchImageDialog)
        }
    }

    fun resetStatusValue() {
        this.isBitchImageProcessCancel.set(false)
        // Each call adds one to the counter, and this class never sets it back to zero.
        this.insertFinishAtomicInteger.incrementAndGet()
    }

    suspend fun showBitchImageDialogIfNeed( context: Context?,  bitchImageCount: Int) {
        if (bitchImageCount > SHOW_BITCH_DIALOG_LIMIT) withContext(Dispatchers.Main) {
            createBitchImageLoadingDialog(context)
        }
    }
}
