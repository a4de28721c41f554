package com.nearme.note.activity.richedit.webview

import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.ContentFrameLayout
import com.nearme.note.activity.richedit.aigc.AIGCShareHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.manager.IAIExtractTextListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.view.floatingmenu.FloatingMenuPopup
import com.oplus.notes.webview.container.api.AttachFile
import com.oplus.notes.webview.container.api.NodeRect
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    private var webViewContainer: NoteWebViewBridge? = null

    private var mContent: ContentFrameLayout? = null

    private var mRichEditor: WVRichEditor? = null

    var mRichRecyclerView: WebView? = null

    private var aigcShareAnchor: View? = null

    /** Pending action for when scrolling to the recognized image has ended. */
    private var mScrollEndCallback: (() -> Unit)? = null

    @Suppress("TooGenericExceptionCaught")
    private fun showAigcShareMenu(rect: String) {
        val context = context ?: return
        val layout = mContent ?: return
        val nodeRect = Gson().fromJson(rect,NodeRect::class.java)
        val anchorViewRect = nodeRect.convertNodeRect2Rect(UiHelper.getDensity())
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "nodeRect:${nodeRect.left} - ${nodeRect.top} anchorViewRect:${anchorViewRect.left}${anchorViewRect.top}")
        aigcShareAnchor?.also { layout.removeView(it) }
        aigcShareAnchor = View(layout.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(1, 1).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = anchorViewRect.left
                topMargin = anchorViewRect.top
            }
            setBackgroundColor(this.context.getColor(R.color.color_transparent))
        }
        layout.addView(aigcShareAnchor)
        aigcShareAnchor?.bringToFront()
        aigcShareAnchor?.let { anchor ->
            anchor.post {
                AIGCShareHelper.showAigcShareMenu(context, anchor, {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onDismiss")
                    aigcShareAnchor?.also { layout.removeView(it) }
                }, { menuId ->
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "aigc_share click$menuId")
                    when (menuId) {
                        0 -> aigcTextHelper.copy()
                        1 -> saveAigcContentAsNewNote()
                    }
                })
            }
        }
    }

    /**
     * Show AI Assistant menu for block
     * @param isPaint true if the image is a paint image
     */
    @Suppress("TooGenericExceptionCaught")
    fun showBlockAiAssistantMenu(isPaint: Boolean) {
        webViewContainer?.getSelectionInfo { blockJson ->
            try {
                val list: List<AttachFile>? = try {
                    Gson().fromJson<Any>(blockJson, object : TypeToken<List<AttachFile>>() {}.type) as? List<AttachFile>
                } catch (e: Throwable) {
                    null
                }
                val imageAttachments: ArrayList<AttachFile>? = list
                    ?.filterTo(arrayListOf()) { it.attachType == "image" || it.attachType == "paint" }

                val isSingleImage = imageAttachments != null && imageAttachments.size == 1
                val attachId: String? = imageAttachments?.firstOrNull()?.attachId
                if (!isSingleImage || attachId.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentAiPaint", "showBlockAiAssistantMenu: not single image block, skip")
                    return@getSelectionInfo
                }

                mUiHelper.setViewType(3)
                mUiHelper.setAttachId(attachId)
                mUiHelper.setIsPaintBlock(isPaint)

                val anchor = mRichEditor?.mToolbar?.contentView
                val toolbarView3 = mRichEditor?.mToolbar?.toolbarView3 ?: return@getSelectionInfo

                val menuItemClickListener = MenuItem.OnMenuItemClickListener { menuItem ->
                    val item: FloatingMenuItem? = if (menuItem is FloatingMenuItem) {
                        menuItem
                    } else {
                        FloatingMenuItem(menuItem.itemId, menuItem.title ?: return@OnMenuItemClickListener false)
                    }
                    item?.let {
                        mUiHelper.onMenuItemClick(this@WVNoteViewEditFragment, it, mViewModel.mRichData)
                        true
                    } ?: false
                }
                val context = context ?: return@getSelectionInfo

                mUiHelper.buildAiImageAssistantMenuItems(context, isPaint) { items ->
                    if (items.isNotEmpty()) {
                        val menu = FloatingMenuPopup(context)
                        if (anchor != null) {
                            val toolbarLocation = IntArray(2).also { toolbarView3.getLocationOnScreen(it) }
                            val anchorLocation = IntArray(2).also { anchor.getLocationOnScreen(it) }
                            menu.anchorX = (anchorLocation[0] - toolbarLocation[0] + anchor.width / 2).toFloat()
                            menu.anchorY = (anchorLocation[1] - toolbarLocation[1] + anchor.height / 2).toFloat()
                        }
                        menu.show(items, menuItemClickListener, toolbarView3)
                    }
                }
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "showBlockAiAssistantMenu error", t)
            }
        }
    }

    /**
     * Start word recognition for the selected image block
     */
    @Suppress("TooGenericExceptionCaught")
    fun showBlockAiRecognizeWord() {
        webViewContainer?.getSelectionInfo { blockJson ->
            try {
                val list: List<AttachFile>? = try {
                    Gson().fromJson<Any>(blockJson, object : TypeToken<List<AttachFile>>() {}.type) as? List<AttachFile>
                } catch (e: Throwable) {
                    null
                }
                val imageAttachments: ArrayList<AttachFile>? = list
                    ?.filterTo(arrayListOf()) { it.attachType == "image" || it.attachType == "paint" }
                val isSingleImage = imageAttachments != null && imageAttachments.size == 1
                // Take the first image block's attachId
                val attachId = imageAttachments?.firstOrNull()?.attachId
                if (!isSingleImage || attachId.isNullOrEmpty()) {
                    return@getSelectionInfo
                }

                mUiHelper.setViewType(3)
                mUiHelper.setAttachId(attachId)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord attachId: $attachId")
                AIExtractManager.setOperationTextListener(MyApplication.appContext, object : IAIExtractTextListener {
                    override fun onRecognizeText(text: String?, s: String?) = Unit
                    override fun onRecognizeParsingText(text: String?) = Unit
                    override fun onRecognizeResultText(result: String?) {
                        mUiHelper.onRecognizeResult(this@WVNoteViewEditFragment, result, mViewModel.mRichData)
                    }
                })

                // Look up the attachment's absolute path from the rich data.
                val destPath = mViewModel.mRichData?.webItems?.find {
                    it.attachment?.attachmentId == attachId
                }?.attachment?.absolutePath(MyApplication.appContext)

                if (destPath == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord destPath is null")
                    return@getSelectionInfo
                }

                mScrollEndCallback = null
                // Record scroll position before scrolling
                val beforeScrollY = mRichRecyclerView?.scrollY ?: 0
                // Store the callback to run once scrolling ends
                mScrollEndCallback = {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scroll ended, starting AI extract")
                    // Clear the callback before using it
                    mScrollEndCallback = null
                    mRichRecyclerView?.postDelayed({
                        startAIExtraWithAttachment(destPath, 1)
                    }, 100)
                }
                // Scroll to the attachment; the extract starts once scrolling has ended.
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scrolling to attachId: $attachId")
                webViewContainer?.scrollToAttachment(attachId) { _ ->
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scrollToAttachment callback")
                    mRichRecyclerView?.postDelayed({
                        // Check if scroll actually happened by comparing scroll position
                        val afterScrollY = mRichRecyclerView?.scrollY ?: 0
                        val scrollOccurred = kotlin.math.abs(afterScrollY - beforeScrollY) > 0
                        if (!scrollOccurred && mScrollEndCallback != null) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord no scroll detected (scrollY: $beforeScrollY -> $afterScrollY)")
                            // Call the callback directly inline
                            mScrollEndCallback?.invoke()
                            mScrollEndCallback = null
                        } else if (scrollOccurred) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBlockAiRecognizeWord scroll detected (scrollY: $beforeScrollY -> $afterScrollY)")
                        }
                    }, 100)
                }
            } catch (t: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "showBlockAiRecognizeWord error", t)
            }
        }
    }

    /**
     * Show the image bubble tip for [attachId] if needed
     * @param isFromAlbumOrCameraScreenShot for Album/Camera/ScreenShot
     */
    suspend fun showBubbleTipIfNeed(isFromAlbumOrCameraScreenShot: Boolean = false, attachId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "showBubbleTipIfNeed: isFromAlbumOrCameraScreenShot=$isFromAlbumOrCameraScreenShot, attachId=$attachId")
        if (isFromAlbumOrCameraScreenShot &&
            BubbleTipManager.shouldShowBubbleTip(MyApplication.appContext) &&
            bubbleTipIsolation.not() &&
            ScreenUtil.isWindowHeightMore450(activity)
        ) {
            withContext(Dispatchers.Main) {
                mRichRecyclerView?.postDelayed({
                    mRichEditor?.showImageSelectionGuide(
                        attachId,
                    )
                }, 300)
            }
        }
    }

    companion object {
        /** While set, bubble tips are not shown. */
        private var bubbleTipIsolation: Boolean = false
    }
}
