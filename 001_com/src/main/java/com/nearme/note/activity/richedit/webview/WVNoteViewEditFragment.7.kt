package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.util.CommonPermissionUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.osdk.proxy.SeamlessAnimationCallback
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.PaintInfoEntity
import com.oplus.note.repo.note.entity.PaintTypeEntity
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class WVNoteViewEditFragment : BaseFragment(), WVDragCallback, NoteEditorCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
        private const val DIALOG_REBUILD_TAG = "dialog_rebuild_tag"
    }
    private var mLastLongClickType: String? = null
    private var mLastLongClickRect: String? = null
    private var mLastLongClickAttachId: String? = null
    internal var scrollState = 0
    private var mRichRecyclerView: WebView? = null

    // 无缝动画相关属性
    private var seamlessAnimationImageView: ImageView? = null
    private var seamlessAnimationIsOpen: Boolean = false
    private var seamlessAnimationProgress: Float = 0f
    private var seamlessAnimationCallback: SeamlessAnimationCallback? = null
    private val seamlessAnimationEndListeners = mutableListOf<() -> Unit>()

    // 无缝动画状态标志
    @Volatile
    private var isSeamlessAnimationInProgress = false

    @Volatile
    internal var isProcessingPaintEditing = false

    @Volatile
    private var isEnteredWithSeamlessAnimation = false

    private var newPaintPresenter: NewPaintPresenter? = null

    private val mDialogFactory: Lazy<DialogFactory> = lazy {
        DialogFactory(this)
    }

    private var permissionManager: PermissionManager? = null

    private var isCheckingPermissions = false

    private fun checkShowDialog(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mViewModel.isCreateDialog = savedInstanceState.getBoolean(DIALOG_REBUILD_TAG, false)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "checkShowDialog: isCreateDialog :${mViewModel.isCreateDialog}   closeRebuildDialog: ${mViewModel.closeRebuildDialog}"
            )
            // A dialog is rebuilt only if one was showing before recreation and was not closed
            // meanwhile; both flags are cleared afterwards so a second restore does not rebuild it
            // again.
            if (mViewModel.isCreateDialog && !mViewModel.closeRebuildDialog) {
                mDialogFactory.value.rebuildAlertDialog(
                    true,
                    mViewModel.dialogType,
                    mViewModel.dialogExtra,
                    true
                )
            }
            mViewModel.isCreateDialog = false
            mViewModel.closeRebuildDialog = false
        }

        // 检查AIGC弹窗状态，重建时移除残留的AIGC弹窗
        if (savedInstanceState != null) {
            val aigcDialogShow = savedInstanceState.getBoolean("aigc_dialog_show", false)
            val aigcLastFromToolbar = savedInstanceState.getBoolean("aigc_last_from_toolbar", false)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isAigcDialogShow:" + aigcDialogShow)
            // A leftover AIGC bottom dialog from the previous instance is removed so it does not
            // reappear detached from this fragment; the transaction is committed even when no such
            // fragment exists.
            if (aigcDialogShow) {
                // 清理可能存在的AIGC弹窗
                activity?.supportFragmentManager?.let { fragmentManager ->
                    val fragment = fragmentManager.findFragmentByTag("aigc bottom dialog")
                    val transaction = fragmentManager.beginTransaction()
                    if (fragment != null) {
                        transaction.remove(fragment)
                    }
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, ("removeFragment:"+fragment))
                    transaction.commit()
                }
            }
        }
    }

    private fun checkShowSameNoteFromList(fragment: WVNoteViewEditFragment, list: List<*>) {
        fragment.checkTheSame()
    }

    private fun checkShowSameNoteFromString(fragment: WVNoteViewEditFragment, s: String?) {
        fragment.checkTheSame()
    }

    private fun checkSpeechPermission() {
        alarmHelper.checkSpeechPermissions(permissionManager, activity, object : CheckPermissionHelper.RequestResultCallback {
            override fun onEnd(allPermission: Boolean) {
                // The checking flag is cleared before branching, so every outcome allows a new
                // check.
                isCheckingPermissions = false
                if (allPermission) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "onSpeechClicked checkMicrophonePermissions success")
                    showSpeechDialog()
                } else {
                    context?.let {
                        // When permissions are not all granted but audio is still enabled, the
                        // speech dialog opens anyway; only disabled audio falls back to view mode.
                        if (!CommonPermissionUtils.getAudioEnabled(it)) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "onSpeechClicked checkMicrophonePermissions failed")
                            setShowSpeechDialog(false)
                            enterViewMode()
                        } else showSpeechDialog()
                    }
                }
            }
        })
    }

    private fun checkGalnoliaPlugin() {
        val state = sharedViewModel.isPaintPluginDownloading.value

        // A plugin download already in progress makes this a no-op, so the refresh is not started
        // twice.
        if (state == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "PaintPlugin is downloading")
            return
        }
        // The plugin refresh runs on the IO dispatcher and is skipped if the fragment is detached
        // by the time it starts.
        lifecycleScope.launch(Dispatchers.IO) {
            NoteLoggers.untitledLogger.log(Log.DEBUG,TAG, "WVNoteViewEditFragment to copy plugin")
            context?.let {context ->
                GalnoliaCallImpl.refreshGalnoliaPlugin(
                    context,
                    GalnoliaPluginCallback(this@WVNoteViewEditFragment)
                )
            }
        }
    }

    private fun checkTheSameShowNotEditToast(fragment: WVNoteViewEditFragment, view: View?) {
        fragment.mSplitScreenHelper.showNotEditToast()
    }

    private fun checkTheSameDisableToolBar(fragment: WVNoteViewEditFragment) {
        fragment.setToolBarVisibleButtonEnable(false)
    }

    private fun checkTheSameRefresh(fragment: WVNoteViewEditFragment) {
        fragment.setToolBarVisibleButtonEnable(!fragment.checkIsDoingSummary())
        fragment.refreshAllData(true)
    }

    private fun chooseNotebookListener(fragment: WVNoteViewEditFragment, info: ChosenFolderInfo) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "observeChosenNotebook: ${info.newFolder}")
        try {
            fragment.moveRichNoteToNewFolder(
                info.preFolder,
                info.newFolder,
                info.isEncrypt
            )
        } catch (e: Throwable) {
        }
    }

    /**
     * 清理无缝动画状态
     * 1. 重置状态标志
     * 2. 在图片视图上异步清理资源
     */
    private fun cleanupSeamlessAnimationState() {
        // 首先重置所有状态标志
        resetSeamlessAnimationState()

        // Flags are reset at once, while the image view is cleared later on its UI thread queue;
        // nothing happens if the view is null.
        seamlessAnimationImageView?.post {
            clearSeamlessImageView()
        }
    }

    /**
     * 清理无缝动画图片视图
     */
    private fun clearSeamlessImageView() {
        // Dropping the bitmap as well as hiding the view releases the snapshot it held.
        seamlessAnimationImageView?.visibility = View.GONE
        seamlessAnimationImageView?.setImageBitmap(null)
    }



    /**
     * 重置无缝动画状态
     */
    private fun resetSeamlessAnimationState() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cleanupSeamlessAnimationState: \u91cd\u7f6e\u6240\u6709\u6807\u5fd7\u4f4d")

        // 重置状态标志
        isSeamlessAnimationInProgress = false
        isProcessingPaintEditing = false
        isEnteredWithSeamlessAnimation = false
        seamlessAnimationIsOpen = false
        seamlessAnimationCallback = null
        // -1 differs from the initial 0, so a reset state can be told apart from one that never
        // started.
        seamlessAnimationProgress = -1f

        // 通知并清理动画结束监听器
        seamlessAnimationEndListeners.forEach { listener ->
            listener.invoke()
        }
        seamlessAnimationEndListeners.clear()
    }

    private fun clearLongClickCache() {
        mLastLongClickType = null
        mLastLongClickRect = null
        mLastLongClickAttachId = null
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearLongClickCache: cleared cached long click info")
    }

    private fun clickCropResult(fragment: WVNoteViewEditFragment, attachId: String?, noteId: String?, result: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop getPaintDisplayDimensions回调: result=$result")
        try {
            val json = JSONObject(result)
            val success = json.optBoolean("success", false)

            // 解析CSS像素尺寸
            val cssWidth = json.optInt("displayWidth", 0)
            // Neither "success" nor missing keys stop the crop: an absent dimension reads as 0 and
            // still reaches processCropWithDimensions.
            val cssHeight = json.optInt("displayHeight", 0)

            // 获取屏幕密度并转换为Android像素
            val density = fragment.resources.displayMetrics.density
            // CSS pixels scale by display density and truncate toward zero; for example 300 x 2.75
            // gives 825, and 101 x 1.5 gives 151, not 152.
            val androidWidth = (cssWidth * density).toInt()
            val androidHeight = (cssHeight * density).toInt()


            // 输出详细的尺寸调试信息
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop CSS像素 - width=${cssWidth}, height=${cssHeight}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop 屏幕密度=${density}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop Android像素 - width=${androidWidth}, height=${androidHeight}")

            // 直接使用解析到的尺寸数据
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop 准备调用processCropWithDimensions")
            fragment.processCropWithDimensions(attachId, noteId, androidWidth, androidHeight)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "crop_paint_tag clickCrop 解析显示尺寸失败", e)
            // A malformed result does not abort the crop: processing continues with a size of 0 x
            // 0.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag clickCrop 使用默认尺寸(0, 0)继续处理")
            // 使用默认尺寸继续处理
            fragment.processCropWithDimensions(attachId, noteId, 0, 0)
        }
    }

    private fun correctPaintHandleAndScrollY(
        paintView: CoverPaintView,
        paintRect: Rect?,
        paintInfo: PaintInfo?
    ) {
        // With no presenter the correction is 0, so no scroll is applied and the rect is passed on
        // unshifted.
        val needCorrectPaintScrollY = newPaintPresenter?.getCorrectPaintScrollY() ?: 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "correctPaintHandleAndScrollY:" + needCorrectPaintScrollY)
        if (needCorrectPaintScrollY != 0) {
            val webView = mRichRecyclerView as? WVJBWebView
            if (webView != null) {
                // The web scroll position moves up by the correction and the remaining scroll
                // grows by the same amount, so their sum stays constant; for example scrollY 500,
                // remaining 200, correction 120 gives 380 and 320.
                paintView.setWebScrollValues(
                    webView.scrollY - needCorrectPaintScrollY,
                    webView.scrollRemaining + needCorrectPaintScrollY
                )
            }
            paintView.scrollFromGesture(-needCorrectPaintScrollY)
            // The gesture end is only signalled when scrolling is idle (state 0); during an active
            // scroll the ongoing gesture finishes it.
            if (scrollState == 0) {
                paintView.scrollFromGestureEnd()
            }
        }
        // 按校正的滚动距离偏移绘制区域
        paintRect?.offset(
            0,
            -needCorrectPaintScrollY
        )
        // The rect is offset before it reaches the presenter and the paint view, so both see the
        // corrected position; a null rect stays null.
        newPaintPresenter?.updatePaintVisibleRect(paintRect)
        paintView.updatePaintContent(
            paintRect,
            paintInfo?.topContentInfo,
            paintInfo?.bottomContentInfo,
            isNewInserted = paintInfo?.isNewInserted
        )
    }

    private fun coverScrollTop(
        noteEntry: List<Attachment>,
        it: List<Attachment>,
        fileOperations: List<Triple<String?, String?, Attachment?>>?
    ) {
        enterViewMode()
        
        // View mode is entered on the calling thread first; the file work runs afterwards on IO.
        lifecycleScope.launch(Dispatchers.IO) {
            runCoverScrollTop(
                fileOperations,
                noteEntry,
                it,
                this@WVNoteViewEditFragment
            )

        }
    }

    /**
     * 创建带白色背景的bitmap
     */
    private fun createBitmapWithWhiteBackground(originalBitmap: Bitmap): Bitmap {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG + "AiPaint",
            "createBitmapWithWhiteBackground: creating bitmap with white background"
        )

        val width = originalBitmap.width
        val height = originalBitmap.height

        // 创建新的bitmap，使用与原bitmap相同的配置
        val bitmapWithBackground = Bitmap.createBitmap(width, height, originalBitmap.config ?: Bitmap.Config.ARGB_8888)

        // 创建Canvas来绘制
        val canvas = Canvas(bitmapWithBackground)

        // 先绘制白色背景
        canvas.drawColor(Color.WHITE)

        // 然后绘制原始内容
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

        return bitmapWithBackground
    }

    internal fun createCommonExtra(source: String, textExtra: String?): CommonExtra {
        val typeList = ArrayList<PaintTypeEntity>()
        val imageEntity = PaintTypeEntity("image", 0)
        val textboxEntity = PaintTypeEntity("textbox", 0)
        // textExtra is expected as "imageSize,textboxSize", for example "3,1"; fields beyond the
        // second are ignored.
        if(!textExtra.isNullOrEmpty()){
            val split = textExtra.split(",")
            // With fewer than two fields both sizes stay 0.
            if(split.size < 2){
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textExtra is err:$textExtra")
            } else {
                try {
                    // If the first number parses but the second does not, the image size is kept
                    // and the textbox size stays 0.
                    imageEntity.setSize(split[0].toInt())
                    textboxEntity.setSize(split[1].toInt())
                } catch (e: Throwable){
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textExtra " + textExtra + " e:" + e)
                }
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "textExtra is empty")
        }

        // Both entries are always added in the order image then textbox, even when their sizes are
        // 0.
        typeList.add(imageEntity)
        typeList.add(textboxEntity)

        // 使用传入的source参数创建PaintInfoEntity
        val paintInfoEntity = PaintInfoEntity(source, typeList)
        return CommonExtra(
            paintInfo = paintInfoEntity
        )
    }
}
