/*
 * Starts the new paint screen from the note editor and feeds its result back into the note.
 * startAction builds the intent with onCreateInput. If the caller supplies a seamless-animation
 * bundle, it starts the screen through the fragment with request code 5; otherwise it uses the
 * inherited launcher. handleActivityResult takes a raw result code and data for the fragment path.
 * Results are processed on Dispatchers.IO by a lazily created NewPaintResultHandler, and a failed
 * launch ends the action and clears the insert flag.
 */
package com.nearme.note.external.action.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.result.impl.NewPaintResultHandler
import com.nearme.note.paint.NewPaintActivity
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewPaintAction(
    val fragment: WVNoteViewEditFragment
) : AbstractActivityResultLauncherAction<Intent>(fragment) {
    /**
     * Created on first access, so the handler is not built until a result or configuration change
     * needs it.
     */
    private val resultHandler: NewPaintResultHandler by lazy { createResultHandler(this) }

    override fun onCreateInput(bundle: Bundle?): Intent? {
        // Returns null when the fragment has no context; startAction then ends the action without
        // launching.
        val context = fragment.context ?: return null
        return Intent(context, NewPaintActivity::class.java).apply {
            if (bundle != null) {
                putExtras(bundle)
            }
            // These extras are written after the caller's bundle, so they override any keys of the
            // same name in it.
            putExtra("hash_code", fragment.mViewModel.hashCode)
            putExtra("twopane", fragment.twoPane)
        }
    }

    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> =
        ActivityResultContracts.StartActivityForResult()

    override val tag: String
        get() = TAG

    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        resultHandler.handleResult(result.data, false, true, true)
    }

    override fun onHandleResultCancel(data: Intent?) {
        super.onHandleResultCancel(data)
        // The paint button is refreshed from the returned data only when overlay paint is not
        // supported.
        if (!ConfigUtils.isSupportOverlayPaint) {
            fragment.changePaintButtonLightOS(data)
        }
    }

    fun onConfigurationChanged() {
        resultHandler.onConfigurationChanged()
    }

    /**
     * 启动新画板（支持无缝动画）
     *
     * @param bundle 启动参数，可能包含：
     *   - KEY_SEAMLESS_ANIMATION_BUNDLE: 无缝动画的 Bundle
     */
    override fun startAction(bundle: Bundle?) {
        // Any throwable during start, including from onStart, is logged and turned into onEnd plus
        // resetInsertAttach, so the action does not stay started.
        try {
            onStart()
            val intent = onCreateInput(bundle)
            if (intent != null) {
                // The animation options sit in a nested bundle, which was also copied into the
                // intent's extras by onCreateInput.
                val animationBundle = bundle?.getBundle(KEY_SEAMLESS_ANIMATION_BUNDLE)
                if (animationBundle != null) {
                    // 有动画数据，使用 Fragment 带动画的方式启动
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startAction: 使用无缝动画启动，requestCode=5")
                    // This branch skips the launcher because the fragment's startActivityForResult
                    // accepts an options bundle and the launcher call here does not.
                    fragment.startActivityForResult(intent, 5, animationBundle)
                } else {
                    // 无动画数据，使用原生方式
                    val launcher = launcher
                    // If the launcher is null, nothing starts and onEnd is not called.
                    launcher?.launch(intent)
                }
            } else {
                onEnd()
                resetInsertAttach()
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "startAction failed with:${e.message}")
            onEnd()
            resetInsertAttach()
        }
    }

    fun handleActivityResult(resultCode: Int, data: Intent?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleActivityResult: resultCode=$resultCode, data=$data")
        fragment.lifecycleScope.launch {
            // Only RESULT_CANCELED counts as a cancel; any other code, such as RESULT_OK, goes to
            // the result handler.
            if (resultCode == Activity.RESULT_CANCELED) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleActivityResult: 用户取消")
                onHandleResultCancel(data)
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleActivityResult: 处理结果")
                // Handling moves off the main thread, while the cancel branch stays on the
                // lifecycle scope's dispatcher.
                withContext(Dispatchers.IO) {
                    try {
                        onHandleResult(ActivityResult(resultCode, data))
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleActivityResult: onHandleResult 完成")
                    } catch (t: Throwable) {
                        // The failure clears the insert flag, and onEnd still runs after the IO
                        // block returns.
                        NoteLoggers.untitledLogger.errorWithThrowable(TAG, "handleActivityResult error.", t)
                        resetInsertAttach()
                    }
                }
            }
            // Reached after either branch, once any IO work has finished.
            onEnd()
        }
    }

    /**
     * 处理绘画结果
     *
     * @param intent 包含绘画结果的 Intent
     */
    fun handleReceiverPaintResult(intent: Intent) {
        // No catch surrounds the handler here, so a throw from it skips onEnd.
        fragment.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                resultHandler.handleResult(intent, false, true, true)
            }
            onEnd()
        }
    }

    companion object {
        /** The result handler (its lazy initializer). */
        @JvmStatic
        fun createResultHandler(action: NewPaintAction) = NewPaintResultHandler(action.fragment)

        const val KEY_SEAMLESS_ANIMATION_BUNDLE = "key_seamless_animation_bundle"
        private const val TAG = "IndividualDoodleAction"
    }
}
