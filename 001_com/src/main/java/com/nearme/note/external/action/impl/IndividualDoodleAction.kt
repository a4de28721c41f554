/*
 * Builds the Intent that opens PaintActivity and feeds the drawing result it gets back to an
 * IndividualDoodleResultHandler owned by the editor fragment. Results can arrive by two routes.
 * One is the activity-result contract, through onHandleResult. The other is
 * handleReceiverPaintResult, which runs the same handler call on the IO dispatcher and then calls
 * onEnd. When the launch is cancelled and overlay paint is unsupported, the fragment's paint
 * button is refreshed from the returned data.
 */
package com.nearme.note.external.action.impl

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.result.impl.IndividualDoodleResultHandler
import com.nearme.note.paint.PaintActivity
import com.nearme.note.util.ConfigUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 个人创作绘图操作
 */
class IndividualDoodleAction(val fragment: WVNoteViewEditFragment) : AbstractActivityResultLauncherAction<Intent>(fragment) {

    companion object {
        private const val TAG = "IndividualDoodleAction"
    }

    /**
     * 在IO线程处理接收到的绘图结果，处理完成后结束操作
     */
    fun handleReceiverPaintResult(intent: Intent) {

        // Tied to the fragment's lifecycleScope, so this work is cancelled when that lifecycle is
        // destroyed, and onEnd is then skipped.
        fragment.lifecycleScope.launch {

            withContext(Dispatchers.IO) {
                // 处理绘图结果逻辑
                resultHandler.handleResult(intent, false, true, true)

            }
            // This runs back on the scope's own dispatcher, and only after the IO work has
            // finished.
            onEnd()
        }
    }

    /**
     * Created lazily on first use and then shared by both result routes.
     */
    private val resultHandler: IndividualDoodleResultHandler by lazy {
        IndividualDoodleResultHandler(fragment)
    }
    override val tag: String = TAG

    /**
     * 创建Android系统默认的Activity启动结果契约
     */
    override fun onCreateOutput(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    override suspend fun onHandleResult(result: ActivityResult) {
        val data = result.data
        // result.data is nullable, for example when the launched activity sets no result, and it
        // is passed on unchanged.
        resultHandler.handleResult(data, false, true, true)
    }

    override fun onHandleResultCancel(data: Intent?) {
        super.onHandleResultCancel(data)
        // Only when overlay paint is unsupported is the paint button state updated from the cancel
        // data.
        if (!ConfigUtils.isSupportOverlayPaint) {
            fragment.changePaintButtonLightOS(data)
        }
    }

    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    override fun onCreateInput(bundle: Bundle?): Intent? {
        val context = fragment.context ?: return null
        return Intent(context,PaintActivity::class.java).apply {
            bundle?.let {
                putExtras(it)
            }
            // These two extras are put after putExtras, so they replace any entries with the same
            // keys from the caller's bundle.
            putExtra("hash_code", fragment.mViewModel.hashCode)
            putExtra("twopane", fragment.twoPane)
        }
    }
}
