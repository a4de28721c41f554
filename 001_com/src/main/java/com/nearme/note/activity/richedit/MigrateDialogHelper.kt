/*
 * Shows a non-cancelable rotating progress dialog during data migration and dismisses it, by
 * default keeping it on screen for at least one second. showDialog records the start time and the
 * minimum-time flag. dismissDialog compares the elapsed time with DELAY_TIME and either dismisses
 * at once or posts DismissDialogTask on a main-looper handler for the time that remains.
 * showDialog cancels any pending delayed dismiss first, so calling it while a dismiss is waiting
 * keeps the current dialog open.
 */
package com.nearme.note.activity.richedit

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.startRotatingAnimation
import com.oplus.note.logger.NoteLoggers
import com.ixlalor.note.R
import java.lang.ref.WeakReference

class MigrateDialogHelper {
    companion object {
        private const val TAG = "MigrateDialogHelper"
        private const val DELAY_TIME = 1000L
    }

    /**
     * Public so DismissDialogTask can reach it; it keeps the last dialog shown and is not cleared
     * on dismiss.
     */
    var mMigratingDialog: AlertDialog? = null
    /**
     * Set right after a new dialog is shown; it is the base for the minimum-display check.
     */
    private var mStartShowTime: Long = 0L
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mShowAtLeastOneSecond = true

    /**
     * A single shared task instance, so removeCallbacks can cancel whichever delayed dismiss is
     * pending.
     */
    private val mDisMissDialogTask: DismissDialogTask =
        DismissDialogTask(
            this
        )

    /**
     * 显示迁移对话框
     * @param showAtLeastOneSecond 是否需要最少显示1秒
     * @return 新创建对话框的返回true，否则返回false
     */
    fun showDialog(mActivity: FragmentActivity, showAtLeastOneSecond: Boolean = true): Boolean {
        NoteLoggers.common.log(Log.DEBUG, TAG, "showDialog: mMigratingDialog.isShowing： ${mMigratingDialog?.isShowing}")
        mShowAtLeastOneSecond = showAtLeastOneSecond
        mHandler.removeCallbacks(mDisMissDialogTask)
        // A dialog already on screen is reused: no new one is built and the start time is kept,
        // though the flag above is updated.
        mMigratingDialog?.let {
            if (it.isShowing) {
                return false
            }
        }
        showRotatingDialog(mActivity)
        mStartShowTime = System.currentTimeMillis()
        return true
    }

    /**
     * Builds and shows a new dialog on each call and replaces the stored reference; showDialog
     * calls it only when no stored dialog is showing.
     */
    fun showRotatingDialog(mActivity: FragmentActivity) {
        val migratingDialog =
            COUIAlertDialogBuilder(mActivity, R.style.COUIAlertDialog_Rotating)
                .setCancelable(false)
                .show()!!
        val message = mActivity.resources.getString(R.string.migrate_p_package_data_to_q)
        migratingDialog.startRotatingAnimation(message)
        mMigratingDialog = migratingDialog
    }

    fun dismissDialog() {
        mMigratingDialog?.let {
            if (it.isShowing) {
                // Clears any earlier pending dismiss so only one delayed task is ever queued.
                mHandler.removeCallbacks(mDisMissDialogTask)
                val timeLapse = System.currentTimeMillis() - mStartShowTime
                NoteLoggers.common.log(Log.DEBUG, TAG, "dismissDialog dialog show time:$timeLapse mShowAtLeastOneSecond: $mShowAtLeastOneSecond")
                // Example: a dialog shown 300 ms ago gets a 700 ms delay, for one second in total;
                // at 1200 ms elapsed, or with the flag off, it closes immediately.
                if (mShowAtLeastOneSecond && timeLapse < DELAY_TIME) {
                    mHandler.postDelayed(mDisMissDialogTask, DELAY_TIME - timeLapse)
                } else {
                    DialogUtils.safeDismissDialog(mMigratingDialog)
                }
            }
        }
    }

    //延迟关闭迁移对话框
    class DismissDialogTask(helper: MigrateDialogHelper) :
        Runnable {
        @JvmField
        val helperRef: WeakReference<MigrateDialogHelper>

        init {
            helperRef = WeakReference<MigrateDialogHelper>(helper)
        }

        override fun run() {
            val helper = helperRef.get()
            // If the helper was collected, the task passes null to safeDismissDialog.
            DialogUtils.safeDismissDialog(helper?.mMigratingDialog)
        }
    }
}
