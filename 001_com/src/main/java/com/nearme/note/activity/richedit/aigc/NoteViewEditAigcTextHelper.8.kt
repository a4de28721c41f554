package com.nearme.note.activity.richedit.aigc

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.util.Injector
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.api.NoteTextConverter
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.callback.AiKitRequestCallback
import com.oplus.notes.aikit.constant.AiToolLists
import com.oplus.notes.aikit.track.AiKitTracker
import com.oplus.notes.aikit.util.KitDataParser
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteViewEditAigcTextHelper(val fragment: WVNoteViewEditFragment) {

    var originText: String? = null
    var permissionHelper: SharePermissionHelper? = null
    private var plainText: String? = null
    var isAikitStartEnd: Boolean = false

    @Volatile
    var resultFinish: Boolean = false

    private var kitName: String? = null

    companion object {
        private const val TAG = "NoteViewEditAigcTextHelper"
        private const val TAG_AIKIT = "NoteViewEditAigcTextHelper_AIKiT"
    }

    // ===================== 内部回调实现 =====================
    class AIKitRequestCallbackImpl : AiKitRequestCallback {

        var helper: NoteViewEditAigcTextHelper? = null
        var previousHtmlResult: String = ""
        var callbackBundle: Bundle? = null

        /**
         * The pixel difference is rounded to a whole pixel before it is converted to dp.
         */
        private fun calculateDiffDp(start: Float, end: Float): Int {
            return UiHelper.px2dp((start - end).roundToInt())
        }

        /**
         * This only acts when the session was started from the snack bar and an attachment is
         * present; otherwise it does nothing.
         */
        private fun setRecordVisible(visible: Boolean) {
            val helper = this.helper
            if (helper != null && helper.getFormSnackBar()) {
                val attachment = helper.fragment.mVoicePictureAttachment
                if (attachment != null) {
                    helper.fragment.setRecordVisible(attachment.attachmentId, visible)
                }
            }
        }

        override fun getTextOrFile(kitName: String): Bundle? {
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "getAISourceData formSnackBar = ${helper?.getFormSnackBar()}")
            val helper = this.helper ?: return null
            val fragment = helper.fragment

            if (!helper.getFormSnackBar()) {
                val latch = CountDownLatch(1)
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "getAISourceData prepare kitName = $kitName formSnackBar = ${helper.getFormSnackBar()}")
                    } finally {
                        latch.countDown()
                    }
                }
                // The await is bounded at five seconds so the kit's request cannot hang on a
                // stalled IO coroutine; on timeout the kit gets null instead of a Bundle.
                if (!latch.await(5L, TimeUnit.SECONDS)) {
                    NoteLoggers.basic.error(TAG_AIKIT, "getAISourceData timeout")
                    return null
                }
            }

            return Bundle().apply {
                val recognizedText = run {
                    // A null originText becomes an empty string rather than a missing "text"
                    // entry.
                    val raw = helper.originText?.let { NoteTextConverter.convert(MyApplication.getAppContext(), it) } ?: ""
                    // Text made up only of attachment placeholders and whitespace counts as empty,
                    // so the kit never receives placeholder markup alone as its input.
                    val stripped = AIGCTextParser.attachAllStartRegex.toRegex().replace(raw, "")
                    if (stripped.replace(Regex("\\s+"), "").isEmpty()) {
                        NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "recognizedText no actual text, only attach placeholders")
                        ""
                    } else {
                        raw
                    }
                }

                // The flag marks Markdown tables as invalid input, but the text is still sent
                // alongside it.
                if (RichDataClipboardManager.hasMarkdownTable(recognizedText)) {
                    putBoolean("textinvalid", true)
                }
                putString("text", recognizedText)
                putString("title", fragment.mViewModel.titleStr.trim())

                val plainText = helper.plainText
                // textCount is omitted, not sent as zero, when there is no plain text.
                if (!plainText.isNullOrEmpty()) {
                    putInt("textCount", plainText.length)
                }

                NoteLoggers.basic.log(
                    Log.DEBUG,
                    TAG_AIKIT,
                    "getAISourceData_originText.size: ${helper.originText?.length} " +
                            "recognizedText.size: ${recognizedText.length} " +
                            "plainText.size: ${helper.plainText?.length}" +
                            "title.size: ${fragment.mViewModel.titleStr.length}"
                )

                // Image URIs are attached only for kits that take image input.
                if (AiToolLists.imageInputKits.contains(kitName)) {
                    val imageUris = helper.permissionHelper?.getGrantedUrisString()
                    putString("imageUriList", imageUris)
                    NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "getAISourceData imageUriList.size=${imageUris?.length}")
                }
            }
        }

        override fun onDataAvailable(kitName: String, content: String, isFinished: Boolean, resultCode: Int, isCacheData: Boolean) {
            val helper = this.helper ?: return
            helper.kitName = kitName
            NoteLoggers.basic.log(
                Log.DEBUG,
                TAG_AIKIT,
                "onDataAvailable isFinished = $isFinished, contentType = $resultCode kitName = ${kitName}isCacheData = ${isCacheData}mkData.size = ${content.length}"
            )
            helper.fragment.lifecycleScope.launch(Dispatchers.Main) {
                // The record view is hidden only once real content arrives; empty chunks leave it
                // as it is.
                if (content.isNotEmpty()) {
                    setRecordVisible(false)
                }
                // Cached replays never overwrite the last live result, so previousHtmlResult
                // always holds the newest content that was not served from cache.
                if (!isCacheData) {
                    previousHtmlResult = content
                }
                helper.resultFinish = isFinished
            }
        }

        override fun onReplaceKitData(kitName: String, mkData: String): Bundle {
            val bundle = Bundle()
            val helper = this.helper
            if (helper != null) {
                NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "replaceResultData mkData = ${mkData.length}")

                // Results carrying a "uri:" marker are rejected outright and the kit is closed, so
                // no text reaches the editor.
                if (mkData.contains("uri:")) {
                    bundle.putBoolean("isSuccess", false)
                    onKitExit(kitName)
                    NoteLoggers.basic.log(Log.DEBUG, TAG, "replaceResultData2 mkData is Uri")
                    return bundle
                }

                val replaceContent = formatResultData(kitName, mkData)

                if (helper.checkResultExceedLimit(false).first) {
                    NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "replaceResultData limit exceeded")
                    helper.fragment.onShowReachTextLimitToast()
                    bundle.putBoolean("isSuccess", false)
                    onKitExit(kitName)
                    NoteLoggers.basic.log(Log.DEBUG, TAG, "replaceResultData2 IS_SUCCESS:${bundle.getBoolean("isSuccess")}")
                    return bundle
                }

                // Blocks the calling thread until the editor has taken the result.
                val latch = CountDownLatch(1)
                helper.fragment.lifecycleScope.launch {
                    try {
                        NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "replaceResultData kitName = $kitName")
                        helper.fragment.webViewContainer?.insertContent(replaceContent) { }
                    } finally {
                        latch.countDown()
                    }
                }
                // Unbounded wait: if this is called on the main thread, the launched coroutine on
                // the same dispatcher can never run and the latch never counts down, so this must
                // be entered from a worker thread.
                latch.await()
                previousHtmlResult = ""
            }
            bundle.putBoolean("isSuccess", true)
            NoteLoggers.basic.log(Log.DEBUG, TAG, "replaceResultData IS_SUCCESS:${bundle.getBoolean("isSuccess")}")
            return bundle
        }

        override fun onInsertKitData(kitName: String, mkData: String): Bundle {
            val bundle = Bundle()
            val helper = this.helper
            if (helper != null) {
                NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "insertResultData kitName=$kitName mkData = ${mkData.length}")

                // Content URIs are inserted as pictures only when they resolve to an image. Any
                // other content URI is dropped, yet the call still reports success.
                if (mkData.startsWith("content://")) {
                    runCatching {
                        val uri = Uri.parse(mkData)
                        // Any exception from parsing or the image check is caught and logged
                        // below, and the method still returns success.
                        if (helper.isImageUri(MyApplication.getAppContext(), uri!!)) {
                            helper.fragment.lifecycleScope.launch(Dispatchers.IO) {
                                helper.fragment.insertUriPictureItem(uri)
                            }
                        }
                    }.onFailure { e ->
                        NoteLoggers.basic.error(TAG_AIKIT, "e = ${e.message}")
                    }
                } else if (kitName == "excel") {
                    helper.fragment.webViewContainer?.insertContent(KitDataParser.parse(mkData).second) {
                        NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "insertResultData excel kitName = ${helper.kitName}")
                    }
                } else {
                    val insertContent = formatResultData(kitName, mkData)
                    val checkResult = helper.checkResultExceedLimit(true)

                    if (checkResult.first) {
                        NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "insertResultData_insert limit exceeded ${checkResult.second}")
                        helper.fragment.onShowReachTextLimitToast()
                        // A positive remaining allowance still lets a truncated insert go ahead
                        // below; only zero or less aborts, after the toast has already been shown.
                        if (checkResult.second <= 0) {
                            bundle.putBoolean("isSuccess", false)
                            onKitExit(kitName)
                            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "insertResultData2 IS_SUCCESS:${bundle.getBoolean("isSuccess")}")
                            return bundle
                        }
                    }

                    NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "insertResultData checkResult = ${checkResult.second}")
                    // Blocks the calling thread until the editor has taken the result.
                    val latch = CountDownLatch(1)
                    helper.fragment.lifecycleScope.launch {
                        try {
                            val limit = checkResult.second
                            // Truncates only when the limit is a valid cut point inside the
                            // content; a negative limit, or one at or past the content length,
                            // inserts everything. For example, with a limit of 3 and content
                            // "abcdef" the editor receives "abc".
                            val targetContent = if (limit in 0 until insertContent.length) {
                                insertContent.substring(0, limit)
                            } else {
                                insertContent
                            }
                            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "insertResultData kitName = $kitName")
                            helper.fragment.webViewContainer?.insertContent(targetContent) { }
                        } finally {
                            latch.countDown()
                        }
                    }
                    // Unbounded wait, as in replace: the call must arrive off the main thread, or
                    // the coroutine that counts down the latch cannot run.
                    latch.await()
                    previousHtmlResult = ""
                }
            }
            bundle.putBoolean("isSuccess", true)
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "insertResultData IS_SUCCESS:${bundle.getBoolean("isSuccess")}")
            return bundle
        }

        override fun onSideAiKit(bundle: Bundle?, kitName: String) {
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "suiSideAiKit $kitName , bundle  $bundle")
            val helper = this.helper ?: return
            helper.fragment.lifecycleScope.launch(Dispatchers.Main) {
                callbackBundle = bundle
                helper.kitName = kitName
                setRecordVisible(false)
            }
        }

        override fun onKitStartLoading(bundle: Bundle?, kitName: String) {
            // Loading events that arrive after the kit panel has gone are ignored, leaving the
            // state from the previous run untouched.
            if (KitPanelStateManager.isKitPanelAlive.value == false) {
                NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "onKitStartLoading isKitPanelAlive = false")
                return
            }
            callbackBundle = bundle
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "kitBundle = ${bundle?.getString("ai_unique_id")}")
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "onKitStartLoading kitName = $kitName")
            // kitName and previousHtmlResult are reset before the null-helper return below, so
            // this part of the reset runs even without a helper.
            helper?.kitName = kitName
            previousHtmlResult = ""
            val helper = this.helper ?: return
            val fragment = helper.fragment
            // The flag is cleared at once, while resultFinish is reset later on the main thread,
            // so for a short time the two can disagree.
            helper.isAikitStartEnd = false

            fragment.lifecycleScope.launch(Dispatchers.Main) {
                helper.resultFinish = false
                setRecordVisible(false)
            }
        }

        override fun onKitBackEvent(kitName: String) {
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "onKitBackEvent kitName = $kitName")
            // Back is forwarded through the activity's dispatcher on the main looper, because the
            // callback thread is not guaranteed to be main.
            Handler(Looper.getMainLooper()).post {
                helper?.fragment?.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }

        override fun onKitError(errorCode: Int, kitName: String, msg: String?) {
            // Tracking depends only on the bundle saved by the last loading or side event, so an
            // error with no earlier bundle is only logged.
            val aiUniqueId = callbackBundle?.getString("ai_unique_id")
            if (aiUniqueId != null) {
                val context = Injector.context
                val trackKitName = helper?.kitName
                val trackBundle = Bundle().apply {
                    putString("code", errorCode.toString())
                    putString("errorMsg", msg)
                }
                AiKitTracker.track(context, trackKitName, trackBundle, aiUniqueId, false)
            } else {
                NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "trackAiKitEvent fail : aiUniqueId is null")
            }
            val helper = this.helper ?: return
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "deliverAIErrorState kitName = $kitName, errorCode = $errorCode msg : $msg")
            helper.fragment.lifecycleScope.launch(Dispatchers.Main) {
                NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "deliverAIErrorState handled errorCode = $errorCode")
            }
        }

        override fun onChildPanelResult(height: Int, width: Int, isShowChildrenPanel: Boolean) {
            NoteLoggers.basic.log(
                Log.DEBUG,
                TAG_AIKIT,
                "onAIKitUpperScreenScroll isShowChildrenPanel = $isShowChildrenPanel  height= $height , width = $width"
            )
            val helper = this.helper ?: return
            val fragment = helper.fragment
            if (isShowChildrenPanel) {
                // The panel height arrives in pixels and is turned into dp before it reaches the
                // web view.
                val heightDp = UiHelper.px2dp(height)
                fragment.webViewContainer?.adjustForPanelHeight(heightDp) { }
            }
        }

        override fun onKitExit(kitName: String) {
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "onKitExit kitName = $kitName")
            val helper = this.helper ?: return
            helper.fragment.lifecycleScope.launch {
                helper.isAikitStartEnd = false
                previousHtmlResult = ""
                setRecordVisible(true)
            }
        }

        override fun onKitStopLoading(kitName: String) {
            helper?.kitName = kitName
            // resultFinish is set on the calling thread, while isAikitStartEnd is set later on the
            // main thread.
            helper?.resultFinish = true
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "onKitStopLoading kitName: $kitName")
            val helper = this.helper ?: return

            helper.fragment.lifecycleScope.launch(Dispatchers.Main) {
                helper.isAikitStartEnd = true
                setRecordVisible(true)
            }
        }

        override fun onKitPanelResult(h: Int, w: Int, isMainPanel: Boolean) {
            NoteLoggers.basic.log(Log.DEBUG, TAG_AIKIT, "getKitPanelResultData isShowMainPanel = $isMainPanel  height= $h , width = $w")
            val helper = this.helper ?: return
            val fragment = helper.fragment
            // Main.immediate applies the adjustment at once when the call already comes in on the
            // main thread.
            fragment.lifecycleScope.launch(Dispatchers.Main.immediate) {
                if (isMainPanel) {
                    // The diff is taken from zero, so it is simply the panel height converted to
                    // dp. For example, 600 px at a density of 3 gives 200 dp.
                    val diffDp = calculateDiffDp(h.toFloat(), 0f)
                    fragment.webViewContainer?.adjustForPanelHeight(diffDp) { }
                }
            }
        }
    }
}
