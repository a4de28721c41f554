/*
 * Runs one insert request picked by an integer type. Type 0 goes to the camera path, type 1 to the
 * album path, type 2 to a scanner or doc-scan path, and type 3 to doc scan. Both image paths hide
 * the soft keyboard first. They then refuse with a toast while the note's image limit is reached
 * or a batch image insert is still counted, and only otherwise call the fragment and record a
 * statistics event. The doc-scan cases start nothing themselves; they only set the flag in the
 * docScanRef the caller shares.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal class InsertAppendixTypeAction(
    private val fragment: NoteViewEditFragment,
    private val type: Int,
    private val view: View?,
    private val context: Context,
    private val inZoomWindow: Boolean,
    private val docScanRef: Ref.BooleanRef,
) {
    suspend fun invokeSuspend() {
        // Returns without handling any type while the view model holds no rich data.
        val richData: RichData =
            fragment.mViewModel.mRichData ?: return
        when (type) {
            0 -> {
                // The 100 ms delay is cancellable, so if the caller's coroutine is cancelled
                // during the wait, the image path never runs.
                delay(100L)
                takePhoto(richData)
            }

            1 -> {
                delay(100L)
                openAlbum()
            }

            // Scanner support is checked first, so when both flags are true the scanner runs and
            // docScanRef stays unchanged; when neither is true, only a log line is written.
            2 -> if (NoteViewEditFragment.supportScanner) {
                fragment.doScan(inZoomWindow)
            } else if (NoteViewEditFragment.supportDocScan) {
                docScanRef.element = true
            } else {
                NoteLoggers.log(3, "NoteViewEditFragment", "Scanner and doc_scan are both unsupported")
            }
            // Type 3 sets the flag without the support checks of type 2; any type outside 0..3
            // matches no branch and does nothing.
            3 -> docScanRef.element = true
        }
    }

    /**
     * Gets the input method manager through the fragment's activity and skips hiding when there is
     * none; the log records only which of context, view and window token are null.
     */
    private fun hideSoftInput() {
        val appContext = fragment.activity
        NoteLoggers.log(
            3, "FocusInfo",
            StringBuilder("focusInfo hideSoftInput,ctx=").append(
                appContext == null
            ).append(",view=").append(view == null).append(",token=")
                .append(view?.windowToken == null).toString()
        )
        // With a null view, a null window token is passed on.
        if (appContext != null) {
            (appContext.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(
                view?.windowToken,
                0
            )
        }
    }

    /**
     * Reads the adapter's rich data, not the view model's, and counts a missing adapter or missing
     * data as not reached, so the insert goes ahead.
     */
    private fun reachedImageLimit(): Boolean {
        val mRichData = fragment.mAdapter?.mRichData
        return if (mRichData == null) false else mRichData.reachImageLimit()
    }

    private fun openAlbum() {
        hideSoftInput()
        if (reachedImageLimit()) {
            fragment.mAdapter?.showToastNoteReachMaximumImageNumber()
        } else if (fragment.insertBatchImageUtils.insertFinishAtomicInteger.get() > 0) {
            ToastHelper.showToast(
                context,
                R.string.skin_preview_loading,
                0,
                2
            )
        } else {
            fragment.doOpenAlbum()
            // The album path records event value 1, while the camera path records 0.
            StatisticsUtils.setEventInsertPicture(
                MyApplication.appContext,
                1
            )
        }
    }

    /**
     * Checks run in a fixed order: image limit, pending batch insert, multi-window, zoom window,
     * then capture. In multi-window or zoom window, the fragment switches to view mode and shows a
     * toast instead of capturing.
     */
    private fun takePhoto(richData: RichData) {
        hideSoftInput()
        if (reachedImageLimit()) {
            fragment.mAdapter?.showToastNoteReachMaximumImageNumber()
        } else if (fragment.insertBatchImageUtils.insertFinishAtomicInteger.get() > 0) {
            ToastHelper.showToast(
                context,
                R.string.skin_preview_loading,
                0,
                2
            )
        } else if (fragment.isInMultiWindowMode) {
            fragment.enterViewMode()
            ToastHelper.showToast(
                context,
                R.string.take_photo_no_use_in_mutiwindow,
                0,
                2
            )
        } else if (inZoomWindow) {
            fragment.enterViewMode()
            ToastHelper.showToast(
                context,
                R.string.take_photo_no_use_in_zoomwindow,
                0,
                2
            )
        } else {
            // The capture is tied to the guid of the rich data read at the start of invokeSuspend.
            fragment.doTakePhoto(richData.noteGuid)
            StatisticsUtils.setEventInsertPicture(
                MyApplication.appContext,
                0
            )
        }
    }
}
