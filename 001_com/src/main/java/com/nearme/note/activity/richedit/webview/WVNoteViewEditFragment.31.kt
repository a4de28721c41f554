package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.CropActivity
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener

open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    private var mRichEditor: WVRichEditor? = null

    private var skinScale = 0f

    private var mRichRecyclerView: WebView? = null

    private var mPaintView: CoverPaintView? = null

    var twoPane: Boolean = false

    private var mTalkbackObserver: WVTalkbackObserver? = null

    private val mTalkBackUri: Uri
    private var mSkinTimeColor: Int = 0
    private var mIsTextDark: Boolean = false
    var titleLineHeight: Float = 0f
    var contentLineHeight: Float = 0f
    var firstContentPaddingTop: Float = 0f

    private val recordDataTransformHelper by lazy { RecordDataTransformHelper(this) }

    /**
     * Packs everything the share screen needs to redraw the note background and layout; keys must
     * match what the receiving screen reads.
     */
    internal fun putIntentParaForShare(intent: Intent, captureCount: Int, coverPaths: ArrayList<String?>?) {
        intent.putExtra("guid", mViewModel.mGUID)
        intent.putExtra("itemCount", captureCount)
        intent.putExtra("skinID", mViewModel.mRichData?.metadata?.skinId)
        intent.putExtra("coverPicUrl", mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext()))
        intent.putExtra("keyLogoColor", mSkinTimeColor)
        intent.putStringArrayListExtra("coverPicUrlList", coverPaths)
        val marginLayoutParams = mRichEditor?.layoutParams as ViewGroup.MarginLayoutParams
        // paddingTop is a non-null Int, so the elvis fallback to topMargin is never taken; the
        // cast on the line above still throws if mRichEditor is null or its layout params are not
        // MarginLayoutParams.
        intent.putExtra("topPadding", mRichEditor?.paddingTop ?: marginLayoutParams.topMargin)
        intent.putExtra("infoDarkMode", DarkModeUtil.isDarkMode(context))
        intent.putExtra("isTextDark", mIsTextDark)
        intent.putExtra("key_background_width", mRichRecyclerView?.getMeasuredWidth())
        intent.putExtra("key_title_height", titleLineHeight)
        intent.putExtra("key_line_height", contentLineHeight)
        // True for both a null title and an empty title text.
        intent.putExtra("key_is_empty_title", mViewModel.mRichData?.title?.text.isNullOrEmpty())
        intent.putExtra("key_first_content_padding_top", firstContentPaddingTop)
        // Always false here, whatever the note's last item actually is.
        intent.putExtra("key_end_is_picture", false)
        intent.putExtra("twopane", twoPane)
    }

    private var localReceiver: LocalReceiver? = null

    // 百度输入法分享图片的receiver
    private var baiduInputShareLocalReceiver: LocalReceiver? = null

    var webViewContainer: NoteWebViewBridge? = null

    var editingPaintInfo: PaintInfo? = null

    private var webContentInited = false

    private var recycledCallBack: ((String, Fragment?, Boolean) -> Unit)? = null

    private val mTimeChangeReceiver: BroadcastReceiver

    private var isHigherFeatureListVersion: Boolean = false

    private val externalHelper: ExternalActionHelper

    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit

    /**
     * displayWidth and displayHeight are passed through unchanged so the crop screen matches the
     * on-screen size of the image.
     */
    private fun processCropWithDimensions(attachId: String, noteId: String, displayWidth: Int, displayHeight: Int) {
        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 开始: attachId=$attachId, noteId=$noteId, displayWidth=$displayWidth, displayHeight=$displayHeight")
        
        try {
            // 1. 检查ViewModel状态
            val richData = mViewModel.mRichData
            val hasRichData = richData != null
            val webItemsCount = richData?.webItems?.size
            NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions richData=$hasRichData, webItems数量=$webItemsCount")
            
            // 2. 获取附件信息
            val attach = richData?.webItems?.find { it.attachment?.attachmentId == attachId }?.attachment
            if (attach == null) {
                NoteLoggers.DEFAULT.e(TAG, "crop_paint_tag processCropWithDimensions 附件未找到: attachId=$attachId")
                return
            }
            
            NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 找到附件: type=${attach.type}, attachmentId=${attach.attachmentId}")
            
            when (attach.type) {
                // Only image attachments (type 0) carry an associated doodle; every other type is
                // logged and ignored.
                0 -> { // 图片附件
                    NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 处理图片附件")
                    
                    // 查找关联的涂鸦
                    val paintAssociated = richData?.findSubAttachment(attachId, 1)
                    NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 查找关联涂鸦: paintAttachmentId=${paintAssociated?.attachmentId}")
                    
                    if (paintAssociated != null) {
                        val dataPath = paintAssociated.absolutePath(requireContext())
                        val imagePath = attach.absolutePath(requireContext())
                        
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 涂鸦数据路径: $dataPath")
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 涂鸦图片路径: $imagePath")
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 显示尺寸: ${displayWidth}x$displayHeight")
                        
                        // 3. 获取当前皮肤信息
                        val paintSkinList = paintAssociated.extra?.paintInfo?.backgroundType 
                            ?: editingPaintInfo?.backgroundType
                            ?: mPaintView?.paintEditBgType
                            ?: "empty"
                        
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 涂鸦皮肤类型: $paintSkinList, skinScale: $skinScale")
                        
                        // 4. 启动CropActivity
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions 准备启动CropActivity: paintAttachId=${paintAssociated.attachmentId}, noteId=$noteId")
                        // Request code 1001 is what identifies this crop result when it comes back
                        // to the fragment.
                        CropActivity.startWithPaintDataAndSkin(
                            this,
                            paintAttachId = paintAssociated.attachmentId,
                            noteId = noteId,
                            dataPath = dataPath,
                            imagePath = imagePath,
                            paintSkinList = paintSkinList,
                            requestCode = 1001,
                            displayWidth = displayWidth,
                            displayHeight = displayHeight,
                            skinScale = skinScale
                        )
                        NoteLoggers.DEFAULT.log(3, TAG, "crop_paint_tag processCropWithDimensions CropActivity已启动")
                    } else {
                        NoteLoggers.DEFAULT.log(5, TAG, "crop_paint_tag processCropWithDimensions 关联涂鸦为null，无法启动裁剪")
                    }
                }
                
                else -> {
                    NoteLoggers.DEFAULT.log(5, TAG, "crop_paint_tag processCropWithDimensions 不支持的附件类型: ${attach.type}")
                }
            }
        } catch (e: Exception) {
            NoteLoggers.DEFAULT.exception(TAG, "crop_paint_tag processCropWithDimensions 发生异常", e)
        }
    }

    private fun realShowDialog() {
        // Menus are disabled before the dialog is shown so no menu action runs while it is open.
        setMenuIsEnable(false)
        doRealShowDialog()
    }

    private fun recoverRichNote() {
        // Without an activity there is no context to recover with, so the call is skipped
        // entirely.
        val context = activity ?: return
        mViewModel.recoverNote(
            context,
            externalHelper.isProcessing(),
            twoPane,
            { guid ->
                recycledCallBack?.invoke(guid, null, true)
                // The recover callback can arrive after the fragment is detached, so toolbar and
                // menu updates run only while it is still added.
                if (isAdded) {
                    mRichEditor?.mToolbar?.showToolbar()
                    mRichEditor?.mToolbar?.onModeChanged(1)
                    updateMenus()
                }
            },
            { folderId ->
                noteBookViewModel.updateCurrentDetailFolder(this@WVNoteViewEditFragment.context, folderId)
            }
        )
    }

    private fun registerBaiduInputShareLocalReceiver() {
        NoteLoggers.DEFAULT.log(3, TAG, "registerBaiduInoutShareLocalReceiver")
        val receiver = LocalReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.baiduinput.share.image")
        // With no context the receiver is still stored but never registered.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, intentFilter)
        }
        baiduInputShareLocalReceiver = receiver
    }

    private fun registerChooseNotebookListener() {
        getNotebookAgent()
            .setFolderCreatedListener(TAG, chooseNotebookListener)
    }

    private fun registerLocalReceiver() {
        localReceiver = LocalReceiver()
        val intentFilter = IntentFilter("intent.action_save_new_paint")
        intentFilter.addAction("enter_ocr")
        intentFilter.addAction("ocr_failure")
        intentFilter.addAction("ocr_success")
        intentFilter.addAction("ocr_result")
        intentFilter.addAction("ocr_select_str")
        intentFilter.addAction("ocr_clear_str")
        intentFilter.addAction("ACTION_UPDATE_UI")
        intentFilter.addAction("oplus.intent.action.SAVE_PICTURE_COMPLETE")
        intentFilter.addAction("action_edit_lrc")
        intentFilter.addAction("join_edit")
        intentFilter.addAction("insert_ocr_text")
        intentFilter.addAction("com.oplus.note.intent.action.INSERT_ATTACHMENT_TO_EDITING_NOTE")
        // requireContext throws if the fragment is not attached, so this must only be called while
        // attached.
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // localReceiver was assigned just above, so the non-null assertion cannot fail here.
        localBroadcastManager.registerReceiver(localReceiver!!, intentFilter)
    }

    private fun registerTalkbackObserver() {
        mTalkbackObserver = WVTalkbackObserver(Handler(Looper.getMainLooper()), this)
        // Observes descendants of the talkback URI as well; callbacks are posted on the main
        // looper.
        activity?.contentResolver?.registerContentObserver(mTalkBackUri, true, mTalkbackObserver!!)
    }

    @SuppressLint("WrongConstant")
    private fun registerTimeChangeReceiver() {
        // 监听时间变更
        val timeFilter = IntentFilter()
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED)
        timeFilter.addAction(Intent.ACTION_DATE_CHANGED)
        timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED")
        // 自定义过期广播
        timeFilter.addAction("action_rich_note_expired")
        try {
            // Registered on the application context, not the activity, and not exported, so only
            // this app's broadcasts such as the custom expiry action reach it.
            ContextCompat.registerReceiver(MyApplication.getAppContext(), mTimeChangeReceiver, timeFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        } catch (e: Exception) {
            // 注册失败时忽略
        }
    }

    private fun reloadCurrentDetailFolder() {
        val folder = noteBookViewModel.currentDetailFolder
        // Only embedded folders are regenerated; other folders keep the current detail folder as
        // it is.
        if (FolderFactory.isEmbedFolder(folder)) {
            val regenerateEmbedFolder = FolderFactory.regenerateEmbedFolder(context, folder)
            // When regeneration returns null the current folder is left unchanged.
            regenerateEmbedFolder?.let {
                noteBookViewModel.updateCurrentDetailFolder(context, it)
            }
        }
    }

    internal fun reloadPaintImage(paintImageId: String, paintDataId: String?) {
        NoteLoggers.DEFAULT.log(3, TAG, "reloadPaintImage")
        // Without a note guid the attachment path cannot be built, so nothing is reloaded.
        val guid = mViewModel.mRichData?.noteGuid ?: return

        // Type 0 builds an image attachment for the new paint image so its file path can be
        // resolved.
        val attachmentNew = Attachment(paintImageId, guid, 0)

        val imagePath = attachmentNew.absolutePath(MyApplication.getAppContext())
        
        // The web view is updated only when the rendered image file already exists on disk;
        // otherwise the call does nothing.
        if (FileUtil.isFileExist(imagePath)) {
            webViewContainer?.updatePaint(
                newImageId = paintImageId,
                paintInfo = PaintInfo(
                    isNew = false,
                    attachmentId = attachmentNew.attachmentId,
                    dataId = paintDataId,
                    absolutePath = attachmentNew.relativePath(),
                    needRefresh = false
                ),
                callback = null
            )
        }
    }

    private fun removeDiffVersion() {
        isHigherFeatureListVersion = false
        // Marks the content as initialised so later steps treat the note as fully editable.
        webContentInited = true
        
        // Clearing this flag lets the input method attach to the window again once the version
        // restriction is removed.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        NoteLoggers.DEFAULT.log(3, TAG, "removeDiffVersion")
        
        // Re-enables toolbar, recording and menus after the version restriction, then removes the
        // tip.
        webViewContainer?.applyBoolCallback(null, false)
        
        setToolBarVisibleButtonEnable(true)
        disableRecord(false)
        setMenuIsEnable(true)
        setRichEditMenuItemClickAble(true)
        removeDiffVersionTips()
        dealMenuImgInPadWithDiff()
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }
}
