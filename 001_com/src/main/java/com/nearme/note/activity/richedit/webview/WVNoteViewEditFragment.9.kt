package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.main.BaseFragment
import com.nearme.note.model.findNoteListShowImage
import com.nearme.note.util.DebounceHelper
import com.nearme.note.util.EventData
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.EditCompleteTextButton
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers.logger
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.lang.reflect.Type
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("ClickableViewAccessibility")
@Suppress("TooManyFunctions", "LargeClass")
class WVNoteViewEditFragment : BaseFragment(),
    DialogFactory.DialogOnClickListener,
    WVDragCallback,
    IDownloadListener,
    NoteEditorCallback {

    internal var mRichEditor: WVRichEditor? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private var mRichRecyclerView: WebView? = null

    internal var mToolBar: COUIToolbar? = null

    internal var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null

    private var destroyWebViewCallbackPosted = false

    private var saveingNoteAndDoodle = false

    internal var isPendingDestroyWebView = false

    private var mEditCompleteBtn: EditCompleteTextButton? = null

    private var diableExecuteEnterEditModeJob: Job? = null

    private var canReExecuteEnterEditMode = false

    private lateinit var renderSkinDebounceHelper: DebounceHelper

    private var mLastLongClickType: String? = null

    private var mLastLongClickAttachId: String? = null

    private var isFromQuickCard = false
    private var isFromQuickNote = false

    private fun dismissCompleteBtn() {
        // The complete button stays visible when split-screen disabling is active or the note was
        // opened from a quick card or quick note.
        if (!mSplitScreenHelper.mDisableWhenSplitScreen && !isFromQuickCard && !isFromQuickNote) {
            mEditCompleteBtn?.visibility = View.GONE
            updateToolbarAndCompleteBtn()
        }
    }

    internal fun dismissDialog() {
        ProgressDialogUtil.dismissProgressDialog()
    }

    @Suppress("LongMethod")
    private fun doAiPaintAction(function: Int) {
        // The note argument may be either a RichNoteWithAttachments or a NoteBinder carrying one
        // in bitMap; if neither matches, note is null and the image lookup below yields an empty
        // attach id.
        val note = (arguments?.get("note") as? RichNoteWithAttachments)
            ?: (arguments?.get("note") as? NoteBinder)?.bitMap
        // The work runs 500 ms later on the toolbar's handler; if mToolBar is null nothing is
        // posted and the action is silently skipped.
        mToolBar?.postDelayed({
            val imgAttachId =
                findNoteListShowImage(note)?.attachmentId ?: ""
            // Function code 1 means paint; every other value is treated as image.
            val toolType = if (function == 1) "paint" else "image"
            mLastLongClickType = toolType
            mLastLongClickAttachId = imgAttachId
            logger.log(Log.DEBUG, TAG, "doAiPaintAction mLastLongClickType=$toolType " +
                "mLastLongClickAttachId = $imgAttachId")
            mUiHelper.clickAiPaintItem(
                imgAttachId,
                this@WVNoteViewEditFragment,
                mViewModel.mRichData, function
            )
        }, 500L)
    }

    private fun doAiClick(forceOpen: Boolean = false) {
        if (ForwardEventHelper.interceptEventView(this, "aiEventView")) {
            return
        }
        doOpenAigc(
            isFromMenu = true,
            data = null,
            forceOpen = forceOpen
        )
    }

    private fun doEditClicked(event: EventData) {
        mRichEditor?.absToolbar?.toolbarView3?.onEditClick()
    }

    private fun doExtraClicked() {
        mRichEditor?.absToolbar?.toolbarView3?.onToolbarShow()
    }

    internal fun doAigcProcess(
        menuOption: String,
        originText: String,
        noteId: String,
        fromWhere: String
    ) {
        aigcTextHelper.startAigcTextRewrite(menuOption, originText, noteId, false, fromWhere)
    }

    private fun debounceRender(
        configuration: Skin.EditPage,
        skinId: String,
        withAnim: Boolean,
        withRichNoteLiveInvoke: Boolean = false,
        isNeedAddNeeSkin: Boolean = false
    ) {
        // Rapid skin changes are collapsed so renderSkin runs only for the call the debounce
        // helper finally lets through.
        renderSkinDebounceHelper.debounce {
            renderSkin(configuration, skinId, withAnim, withRichNoteLiveInvoke, isNeedAddNeeSkin)
        }
    }

    internal fun decodeBitmap(path: String): Bitmap {
        return BitmapFactory.decodeFile(path)
    }

    internal fun doDocScan() {
        insertAttachmentChecking {
            val isMultiMode = isInMultiWindowMode()
            val isFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
            // Document scanning runs only in a full-screen window; in split screen or free-form
            // mode the editor returns to view mode and a toast names which mode blocks it.
            if (!isMultiMode && !isFreeFormMode) {
                try {
                    doDocScanInternal()
                    val context = MyApplication.getAppContext()
                    val richData = mViewModel.mRichData
                    StatisticsUtils.setEventDoDocScan(context, richData?.noteGuid)
                } catch (th: Throwable) {
                    logger.log(Log.DEBUG, TAG, "doDocScan failed, ${th.message}")
                    // A failed scan resets the pending attachment insert so a later insert is not
                    // blocked.
                    resetInsertAttach()
                }
            } else {
                enterViewMode()
                ToastUtils2.showFragmentToastWithDuration(
                    this,
                    if (isMultiMode) R.string.function_no_use_in_splitscreen else R.string.function_no_use_in_zoomwindow,
                    Toast.LENGTH_SHORT
                )
                resetInsertAttach()
            }
        }
    }

    internal fun doBlockConvertToCard() {
        webViewContainer?.bindTextEntity { result: String ->
            logger.log(Log.DEBUG, TAG, "doBlockConvertToLink $result")
        }
    }

    internal fun doBlockConvertToLink() {
        webViewContainer?.setImageCallback { result: String ->
            val list = parseAttachIdList(result)
            // Each attachment id parsed from the callback result has its page result deleted from
            // the view model.
            list.forEach { attachId ->
                mViewModel.deletePageResult(attachId)
            }
            logger.log(Log.DEBUG, TAG, "doBlockConvertToLink $result")
        }
    }

    private fun deserializePaintInfo(str: String?): PaintInfo? {
        var paintInfo: PaintInfo? = null
        // Null or empty input returns null without parsing; parse failures are logged and also
        // return null.
        if (str != null && str.isNotEmpty()) {
            try {
                // RectF is read from a JSON object with left, top, right and bottom fields through
                // a custom adapter; a missing field makes get return null and the call throws,
                // which the catch below turns into a null result.
                val gson = com.google.gson.GsonBuilder().registerTypeAdapter(
                    android.graphics.RectF::class.java,
                    object : JsonDeserializer<RectF> {
                        override fun deserialize(
                            json: JsonElement,
                            typeOfT: Type,
                            context: JsonDeserializationContext
                        ): RectF {
                            val rect = json.asJsonObject
                            return RectF(
                                rect.get("left").asFloat,
                                rect.get("top").asFloat,
                                rect.get("right").asFloat,
                                rect.get("bottom").asFloat
                            )
                        }
                    }
                ).create()

                paintInfo = gson.fromJson(str, PaintInfo::class.java)
            } catch (th: Throwable) {
                logger.log(Log.WARN, TAG, "deserializePaintInfo fail!, message:$th, str:$str")
            }
        }
        return paintInfo
    }

    internal fun distinguishText() {
        // The scanner is preferred when both are supported; document scan is the fallback.
        if (supportScanner) {
            doScan(OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity))
        } else if (supportDocScan) {
            doDocScan()
        } else {
            logger.log(Log.DEBUG, TAG, "Scanner and doc_scan are both unsupported")
        }
    }

    @Suppress("all")
    internal fun disableShowSoftInput(needClearWebViewFocus: Boolean = true) {
        try {
            val activity = activity ?: return
            val window = activity.window ?: return
            val hasFocus = mRichRecyclerView?.hasFocus() == true
            val needClearFocus = needClearFocus()
            val isInteractionMode = mViewModel.mCurrentUiMode.value == 1
            logger.log(Log.DEBUG, TAG, "disableShowSoftInput($hasFocus,$needClearFocus,$isInteractionMode)")
            // Focus moves to the decor view only when the caller allows it, the WebView has focus,
            // needClearFocus agrees and the UI mode is 1; the IME flag below is added in every
            // case that reaches it.
            if (needClearWebViewFocus && hasFocus && needClearFocus && isInteractionMode) {
                window.decorView.requestFocus()
                logger.log(Log.DEBUG, TAG, "disableShowSoftInput window.decorView.requestFocus()")
            }
            // FLAG_ALT_FOCUSABLE_IM inverts the window's input-method focusability, which here
            // keeps the soft keyboard from being shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            logger.log(Log.DEBUG, TAG, "disableShowSoftInput done")
        } catch (th: Throwable) {
            logger.e(TAG, "disableShowSoftInput error", th)
        }
    }

    private fun disableActionIfNeed() {
        // A completed summary note is made read-only: tool clicks intercepted, focus cleared,
        // toolbar and menu disabled, recording off.
        if (isSummaryNoteCompleted()) {
            interceptToolClick(true)
            webViewContainer?.clearFocus(null, true)
            setToolBarVisibleButtonEnable(false)
            setRichEditMenuItemClickAble(false)
            disableRecord(true)
        }
    }

    internal fun destroyWebViewContainerIfNeed() {
        // While the note and doodle are being saved the destroy is not scheduled at all, so a
        // later call is needed once saving ends.
        if (saveingNoteAndDoodle) {
            logger.log(Log.DEBUG, TAG, "Pending destroy WebView")
            return
        }
        if (destroyWebViewCallbackPosted) {
            return
        }
        // Only one frame callback is posted at a time
        destroyWebViewCallbackPosted = true
        // Guarded by destroyWebViewCallbackPosted, so repeated calls before the next frame post
        // nothing more; the flag is cleared first inside the callback so a later call can schedule
        // again.
        Choreographer.getInstance().postFrameCallback {
            destroyWebViewCallbackPosted = false
            // The WebView is torn down only while a destroy is pending and exeGetHtmlIng is 1 or
            // -1; any other value leaves it alive until a later call finds one of those states.
            val exeGetHtmlIng = mViewModel.exeGetHtmlIng.value
            logger.log(Log.DEBUG, TAG, "destroyWebViewContainerIfNeed :$exeGetHtmlIng $isPendingDestroyWebView")
            val dragType = mAttachmentDragAndDropHelper?.currentDragType
            if (exeGetHtmlIng == 1 && isPendingDestroyWebView) {
                // The boolean passed is true only when the current drag type is 2; a null drag
                // helper gives false.
                webViewContainer?.destroyWebView(dragType == 2)
            }
            if (exeGetHtmlIng == -1 && isPendingDestroyWebView) {
                webViewContainer?.destroyWebView(dragType == 2)
            }
        }
    }

    private fun diableExecuteEnterEditMode() {
        canReExecuteEnterEditMode = false
        diableExecuteEnterEditModeJob?.cancel()
        // Each call cancels the previous job and restarts the one-second window, so re-entering
        // edit mode becomes possible only 1000 ms after the last call; the job is tied to the
        // fragment's lifecycle scope and is dropped with it.
        diableExecuteEnterEditModeJob = lifecycleScope.launch {
            delay(1000L)
            canReExecuteEnterEditMode = true
        }
    }

    companion object {
        const val TAG = "WVNoteViewEditFragment"

        /**
         * These flags live in the companion object, so every instance of this fragment shares
         * them.
         */
        private var supportScanner = false

        private var supportDocScan = false
    }
}
