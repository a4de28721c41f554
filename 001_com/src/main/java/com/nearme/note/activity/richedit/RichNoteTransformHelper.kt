/*
 * Runs the one-time migration of old notes to rich notes and tracks its progress in a preference
 * holding BEFORE, PROCESSING or AFTER. showTransformGuide reads that status. BEFORE starts a
 * foreground transform behind the caller's dialog. Any other status lets the caller continue at
 * once, and PROCESSING also reruns the transform in the background. The foreground run posts true
 * to the shared isTransformFinished LiveData, whose observer dismisses the dialog and calls
 * onFinish to store AFTER and invoke the stored callback. Companion state is process-wide, so
 * isBegging and isTransformFinished carry over between helper instances.
 */
package com.nearme.note.activity.richedit

import android.database.SQLException
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteTransformer
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RichNoteTransformHelper {

    private var finishCallback: (() -> Unit)? = null

    private var transformJob: Job? = null

    companion object {
        private const val TAG = "RichNoteTransformHelper"
        const val BEFORE = 0
        const val PROCESSING = 1
        const val AFTER = 2

        @JvmField
        var isBegging = false

        @JvmField
        var isTransformFinished = MutableLiveData<Boolean>()
    }

    /**
     * A SQLException is logged and yields null.
     */
    suspend fun getTransformCount(): Int? = withContext(Dispatchers.IO) {
        var result: Int? = null
        try {
            result = AppDatabase.getInstance().noteDao().findOldNoteCount()
        } catch (e: SQLException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "findOldNoteCount error: ${e.message}")
        }
        return@withContext result
    }

    fun isFirstTransform(): Boolean {
        val transformStatus =
            PrefUtils.getInt(
                MyApplication.getAppContext(),
                "key_transform_rich_note",
                BEFORE
            )
        return transformStatus == BEFORE
    }

    /**
     * @return true if a transform was started but has not finished yet
     */
    fun isTransformInterrupt(): Boolean = PrefUtils.getInt(
        MyApplication.getAppContext(),
        "key_transform_rich_note",
        BEFORE
    ) == PROCESSING


    fun onFinish() {
        NoteLoggers.untitledLogger.log(
            3, TAG, "onFinish..."
        )
        // AFTER is stored before the callback runs, so code in the callback already sees
        // isFirstTransform return false.
        PrefUtils.putInt(
            MyApplication.getAppContext(), "key_transform_rich_note", AFTER
        )
        finishCallback?.invoke()
    }

    fun destroy() {
        NoteLoggers.untitledLogger.log(
            3, TAG, "destroy..."
        )
        // After this, onFinish and showTransformGuide invoke no callback until showTransformGuide
        // stores a new one.
        finishCallback = null
    }

    /**
     * 老笔记转换
     * 在当前页面后台静默转换 or 转换出错稍后重试
     */
    fun showTransformGuide(
        activity: FragmentActivity,
        dialogHelper: MigrateDialogHelper?,
        callback: (() -> Unit)? = null
    ) {

        // Stored before the finishing check, so even an early return replaces the earlier
        // callback.
        finishCallback = callback

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "begin transform data")

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (isFirstTransform()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "first transform data")
            startTransformAndShowLoading(activity, dialogHelper)
        } else {
            // The caller continues right away, and the background transform below does not delay
            // it.
            finishCallback?.invoke()
            if (isTransformInterrupt() && !isBegging) {
                isBegging = true
                //静默更新
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "background transform data")
                activity.lifecycleScope.launch(Dispatchers.Default) {
                    RichNoteTransformer.batchTransformSuspend()
                    // Written only after batchTransformSuspend returns, so a run that throws
                    // leaves the status PROCESSING.
                    PrefUtils.putInt(
                        MyApplication.getAppContext(), "key_transform_rich_note", AFTER
                    )
                }
            }
        }

    }

    /**
     * 显示转换loading，并开始转换
     */
    private fun startTransformAndShowLoading(
        activity: FragmentActivity,
        dialogHelper: MigrateDialogHelper?,
    ) {
        // Kept so the lifecycle observer can cancel this run when the activity is destroyed.
        transformJob = activity.lifecycleScope.launch(Dispatchers.Main) {
            val count = getTransformCount()
            // A failed count query leaves the stored status unchanged, so the next
            // showTransformGuide call takes this path again.
            if (count == null) {
                finishCallback?.invoke()
                return@launch
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "transform data size:$count, activity=$activity")

            // Zero counts as nothing to convert, which marks the
            // transform AFTER without showing a dialog.
            if (count <= 0) {
                onFinish()
                return@launch
            }

            // The LiveData lives in the companion, so a run already finished earlier in this
            // process skips the dialog.
            if (isTransformFinished.value == true) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startTransformAndShowLoading already finished")
                onFinish()
                return@launch
            }

            val lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    dialogHelper?.dismissDialog()
                    destroy()
                    transformJob?.cancel()

                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "DefaultLifecycleObserver onDestroy...")
                }
            }

            activity.lifecycle.addObserver(lifecycleObserver)
            // Bound to the activity, so the observer stops when it is destroyed. Until then, a
            // true value dismisses the dialog and stores AFTER.
            isTransformFinished.observe(activity) {
                if (it == true) {
                    dialogHelper?.dismissDialog()
                    onFinish()
                }
            }

            //大事务场景，需要显示loading
            dialogHelper?.showDialog(activity)
            isBegging = true
            // 处于转换中时的处理
            if (isTransformInterrupt()) {
                NoteLoggers.untitledLogger.log(
                    3, TAG, "startTransformAndShowLoading: already transforming..."
                )
            } else {
                NoteLoggers.untitledLogger.log(
                    3, TAG, "startTransformAndShowLoading: begin transform..."
                )
                withContext(Dispatchers.IO) {
                    PrefUtils.putInt(
                        MyApplication.getAppContext(), "key_transform_rich_note", PROCESSING
                    )

                    RichNoteTransformer.batchTransformSuspend()

                    // If the job was cancelled during the batch, this throws, so true is never
                    // posted and the status stays PROCESSING.
                    ensureActive()

                    isTransformFinished.postValue(true)
                }
            }

        }
    }
}
