/*
 * Drives an AI summary that a background service generates and that streams into a web-view note
 * editor. retryStartService registers the callback with AIGCCollectManager and starts
 * AICollectService. Each onResult is split into plain text for the character-by-character animator
 * and img tags, which are inserted as images in place. The animator reports its text back through
 * textAnimationListener, which writes HTML or raw input into the web view. Finishing, stopping and
 * errors all lead into stopBefore and onDestroy, which reset the streaming flags, unregister the
 * callback and give the editor back its toolbar and recording state.
 */
package com.nearme.note.activity.richedit.aigcsummary

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.StreamAnimatorHelperInterface
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.SummaryStateUiHelperInterface
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.thirdlog.AIGCCollectManager
import com.nearme.note.thirdlog.ThirdLogSummaryParser
import com.nearme.note.thirdlog.service.AICollectService
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.WaterMark
import com.ixlalor.note.R
import com.oplus.forcealertcomponent.ForceAlertRingtonePlayer
import com.oplus.note.aigc.AigcRequestCallback
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.aigc.model.AigcResult
import com.oplus.note.aigc.util.AigcSPUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.notes.webview.container.api.ImageInfo
import com.oplus.notes.webview.container.api.InputContent
import com.oplus.notes.webview.container.api.SummaryStreamTipParams
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class is used to control the AIGCSummary feature.
 * Including stream printing, stop summary etc
 */
class AIGCSummaryController(var fragment: WVNoteViewEditFragment) : SummaryControllerInterface {
    companion object {
        /**
         * Keys for the extras put on the intent that starts AICollectService in retryStartService.
         */
        private const val NOTE_ID = "note_id"
        private const val SHARED_URL = "share_url"
        private const val ISRETRY = "is_retry"
        /**
         * DURATION_100 is the gap between creating an empty tip node and filling it in
         * addOrUpdateSummaryStreamTipNode. DURATION_1000 is the shortest time the waiting tip
         * stays before the streaming tip replaces it.
         */
        private const val DURATION_100 = 100L
        private const val DURATION_1000 = 1000L
        private const val TAG = "AIGCSummaryController"

        /** The stream animator of [controller]'s summary, reporting to its text animation listener. */
        @JvmStatic
        fun createSummaryStreamAnimatorHelper(controller: AIGCSummaryController): AIGCStreamAnimatorHelper =
            AIGCStreamAnimatorHelper().apply { addTextAnimationListener(controller.textAnimationListener) }
    }

    /**
     * Gives the generated getter its own JVM name so it does not clash with the
     * getSummaryStateUiHelper() override further down; the same holds for the animator getter
     * below.
     */
    @get:JvmName("getSummaryStateUiHelperLazy")
    private val summaryStateUiHelper by lazy { AIGCSummaryStateUiHelper(fragment) }
    @get:JvmName("getSummaryStreamAnimatorHelperLazy")
    private val summaryStreamAnimatorHelper by lazy { createSummaryStreamAnimatorHelper(this) }
    /**
     * The attribute patterns run on a single img tag in insertImage. For example, <img src="a.png"
     * width="320" height="240"> yields a.png, 320 and 240. Width and height accept only digits.
     */
    private val imgSrcPattern: Pattern = Pattern.compile("src=\"([^\"]+)\"")
    private val imgWidthPattern: Pattern = Pattern.compile("width=\"(\\d+)\"")
    private val imgHeightPattern: Pattern = Pattern.compile("height=\"(\\d+)\"")
    /**
     * Used by extractImageHtml. It matches only tags whose first attribute is src, up to the first
     * >, so an img tag with another attribute before src is not collected. imgTagPattern below
     * matches any <img ...> tag.
     */
    private val imgPattern = Pattern.compile("<\\s*img\\s*src\\s*=\\s*([^>]*)>")
    private val imgTagPattern = Pattern.compile("<img[^>]+>")
    private val context: Context = MyApplication.appContext
    /**
     * Taken once at construction, while getNoteId reads fragment.mViewModel again on every call.
     */
    private val viewModel = fragment.mViewModel
    /**
     * Tags found in the latest scanned text. It is cleared on every extractImageHtml call, and a
     * non-empty list also makes onTextStringChange commit raw input instead of summary HTML.
     */
    private val extractImageHtml = arrayListOf<String>()

    /**
     * Stays 0 until the waiting tip is shown, so the first showOrHideSummaryTipsTextView call sees
     * a huge diff and shows the streaming tip at once.
     */
    private var tvSummaryWaitingShowTime: Long = 0L
    /**
     * Once true, onTextStringChange drops all animator output. stopBefore and
     * setStreamEndAndReloadNote set it.
     */
    private var streamEndAndReloadNote = false
    /**
     * In image mode, the text of the current result that still needs printing. It shrinks as
     * insertImage removes the text up to and including each inserted tag.
     */
    private var textNeedScreen: String? = null
    /**
     * True while insertImage is working through tags. onResult drops results during that time, and
     * isInStreamingAnimation counts it as streaming.
     */
    private var isProgressGraphics = false
    private var printText: Editable? = null
    /**
     * The full content of the last image-mode result, used by getNeedScreenText to cut off what
     * was already printed.
     */
    private var textScreenOn: String? = null
    /**
     * Set when a result finishes in progressTextData or through the setters. stopBefore then
     * deletes the stored summary result, and stopSummaryClick uses it to choose between a retry
     * tip and teardown.
     */
    private var isStopSummary = false
    /**
     * Turned on by registerSummaryTextIsChangedIfNeed. After that, onTextChange compares the note
     * text with preTextBeforeEdit.
     */
    private var needCheckSummaryTextChange = false
    private var preTextBeforeEdit: String? = ""
    private var streamingTipShow: Boolean = false
    /**
     * Records whether the stream tip node exists in the web view, which decides whether
     * addOrUpdateSummaryStreamTipNode shows a new node or updates the existing one.
     */
    private var summaryStreamTipShow: Boolean = false

    /**
     * Each result holds the full text so far, so the previous content is removed to leave only the
     * new part. Example: previous "Hello", new "Hello world<img ...>" gives " world<img ...>".
     * replace drops every occurrence of the previous text, not only the prefix. The tag list is
     * then rebuilt from this new part only.
     */
    private fun getNeedScreenText(answer: AigcResult) {
        val finalText = if (textScreenOn.isNullOrEmpty()) { // 初次打字不用删
            answer.content
        } else { // 已经打出来的字删除
            textScreenOn?.let { answer.content.replace(it, "") }
        }
        textNeedScreen = finalText
        textNeedScreen?.let { extractImageHtml(it) }
        textScreenOn = answer.content // 保存上一次的内容
    }

    /**
     * 解析img标签并插入图片
     */
    private fun insertImage(imgTag: String) {
        // The imgTag passed in is a single tag, so this loop normally runs once for it.
        val matcher = imgTagPattern.matcher(imgTag)
        while (matcher.find()) {
            isProgressGraphics = true
            val imgHtml = matcher.group()
            val srcMatcher = imgSrcPattern.matcher(imgHtml)
            val widthMatcher = imgWidthPattern.matcher(imgHtml)
            val heightMatcher = imgHeightPattern.matcher(imgHtml)

            val src = if (srcMatcher.find()) srcMatcher.group(1) ?: "" else ""
            val width = if (widthMatcher.find()) widthMatcher.group(1) ?: "" else ""
            val height = if (heightMatcher.find()) heightMatcher.group(1) ?: "" else ""

            // An image is inserted only when src, width and height are all present. The attachment
            // is keyed by the note id, or "" when there is none, and its relative paths give both
            // the image path and a placeholder path with a _placeholder.png suffix.
            if (!src.isBlank() && !width.isBlank() && !height.isBlank()) {
                val attachment = Attachment(src, getNoteId() ?: "", 0)
                val imageInfo = ImageInfo(
                    attachment.relativePath(),
                    src,
                    width.toInt(),
                    height.toInt(),
                    false,
                    attachment.relativePath("_placeholder.png")
                )

                fragment.webViewContainer?.updateImage(src, imageInfo, null)
            }
        }
        val matchFind = matcher.find()
        // This strips everything up to and including the tag from textNeedScreen, so the last
        // progressTextData in progressGraphicsData prints only what follows. Example: "ab<img1>cd"
        // with tag "<img1>": removing "ab" gives "<img1>cd", then removing the tag gives "cd".
        if (!matchFind) { // 判断是否是最后一个
            isProgressGraphics = false
            textNeedScreen = textNeedScreen?.replace(textNeedScreen?.substringBefore(imgTag) ?: "", "")
            textNeedScreen = textNeedScreen?.replace(imgTag, "")
        }
    }

    /**
     * Exposed through getShowWaitingTextRunnable for posting elsewhere. It acts only while the
     * manager still reports the task as running. It shows the waiting tip with a stop button,
     * blocks toolbar clicks and stores the time for the one-second minimum.
     */
    private val showWaitingTextRunnable = Runnable {
        if (isSummaryStreaming()) {
            NoteLoggers.logger.d(TAG, "showWaitingTextRunnable isSummaryStreaming")
            val params = SummaryStreamTipParams(
                summaryTitle = context.getString(R.string.ai_summary_new),
                showWaiting = true,
                summaryWaitingTip = context.getString(R.string.summary_streaming),
                stopText = context.getString(R.string.stop_generate),
                showStop = true,
                showWaitingTip = true
            )
            if (params.showStop) {
                fragment.interceptToolClick(true)
                fragment.webViewContainer?.applyBoolCallback(null, true)
            }
            addOrUpdateSummaryStreamTipNode(params)
            tvSummaryWaitingShowTime = System.currentTimeMillis()
        }
    }

    /**
     * Keeps the waiting tip on screen for at least DURATION_1000. Example: if the waiting tip
     * appeared 300 ms ago, the streaming tip is posted after 700 ms, and only if the summary is
     * still streaming by then.
     */
    override fun showOrHideSummaryTipsTextView(isShow: Boolean) {
        NoteLoggers.logger.d(TAG, "showOrHideSummaryTipsTextView visible=$isShow")
        if (isShow) {
            val currentTime = System.currentTimeMillis()
            val diff = currentTime - tvSummaryWaitingShowTime
            if (diff < DURATION_1000) {
                fragment.mRichRecyclerView?.postDelayed({
                    if (isSummaryStreaming()) {
                        showOrHideStreamingTip(true)
                    }
                }, DURATION_1000 - diff)
            } else {
                showOrHideStreamingTip(true)
            }
        } else {
            showOrHideStreamingTip(false)
        }
    }

    /**
     * Replaces the tip content with the AIGC watermark text, and a stop button while visible. Once
     * the streaming tip is showing, a pending waiting runnable is removed so it cannot overwrite
     * it.
     */
    private fun showOrHideStreamingTip(visible: Boolean) {
        NoteLoggers.logger.d(TAG, "showOrHideStreamingTip: $visible")
        streamingTipShow = visible
        val aigcMarkText = WaterMark.getAIGCMarkTextWithHtmlTag()
        val stopText = context.getString(R.string.stop_generate)
        addOrUpdateSummaryStreamTipNode(
            SummaryStreamTipParams(
                showStreamTip = visible,
                streamTipsText = aigcMarkText,
                stopText = stopText,
                showStop = visible
            )
        )
        if (streamingTipShow) {
            fragment.mRichRecyclerView?.removeCallbacks(showWaitingTextRunnable)
        }
    }

    /**
     * 重新向服务发送生成摘要的请求
     */
    private fun retrySummary() {
        // This block runs only after retryStartService has started the service. It resets the UI
        // to the loading state, removes the old tip node, lets the animator run again, clears the
        // collected flag and registers the callback again.
        retryStartService {
            NoteLoggers.logger.d(TAG, "retrySummary")
            summaryStateUiHelper.removeTips()
            summaryStateUiHelper.dismissSummaryReGenerateItem()
            summaryStateUiHelper.showLoadingTip()
            deleteSummaryStreamTipNode()
            summaryStreamAnimatorHelper.animSummaryStop = false
            fragment.webViewContainer?.getHtml(null)
            AigcSPUtil.setSummaryCollect(context, getNoteId() ?: "", false)
            AIGCCollectManager.instance.registerAigcCallback(getNoteId() ?: "", callback)
            isStopSummary = false
        }
    }

    /**
     * 在服务被拉起后，需要注册一个回调，通过SDK获取AI结果
     */
    private val callback = object : AigcRequestCallback {
        override fun onStart() {}

        override fun onResult(result: AigcResult) {
            NoteLoggers.logger.d(TAG, "isFinish = " + result.isFinish)
            // Every result makes sure the streaming tip is visible, subject to the one-second
            // minimum for the waiting tip.
            showOrHideSummaryTipsTextView(true)
            summaryStateUiHelper.changeUiEnable(true)
            // A result that arrives during image insertion is dropped. Because each result holds
            // the full text so far, the next accepted result still carries everything.
            if (!isProgressGraphics) {
                val answerStr = result.content
                // 提取图片 src 标签
                extractImageHtml(answerStr)

                // If tags are present, the result goes through the image path, which prints the
                // text between images. Otherwise the whole content goes to the animator as plain
                // text.
                val isImageHtml = extractImageHtml.size != 0 // 是否包含图片
                val isAnswerFinish = result.isFinish

                if (isImageHtml) { // 如果包含图片
                    getNeedScreenText(result) // 获取需要打印的内容，和去除打印完成的内容
                    progressGraphicsData(isAnswerFinish)
                } else { // 只处理文本
                    progressTextData(answerStr, isAnswerFinish)
                }
            }
        }

        override fun onStopResult(result: AigcResult) {}

        override fun onError(errorCode: Int, msg: String, result: AigcResult) {
            // Errors that arrive after a stop are ignored. Otherwise the code stores the error
            // code and whether partial content came back, shows the error, and sets
            // needSkipCondition so that stopSummaryClick does not return early when the card is
            // showing.
            if (!isStopSummary) {
                AigcSPUtil.saveSummaryResult(context, errorCode, result.content.isNotEmpty(), getNoteId() ?: "")
                val summaryError = AigcSPUtil.getSummaryResult(context, getNoteId() ?: "")
                NoteLoggers.logger.d(TAG, "onError summaryError = $summaryError")
                summaryStateUiHelper.showSummaryErrorIfNeeded(summaryError)
                needSkipCondition = true
                stopSummaryClick()
            }
        }

        override fun onAiSummaryStartStop(flag: Boolean) {
            NoteLoggers.logger.d(TAG, "onAiSummaryStartStop isStart=$flag")
            fragment.webViewContainer?.onAISummaryStartStop(flag)
        }
    }

    /**
     * Receives animator frames and the end of the animation.
     */
    private val textAnimationListener = object : AIGCStreamAnimatorHelper.TextAnimationListener {

        /**
         * 逐字结束后需要在UI上进行修改
         */
        override fun animationNormalFinish() {
            // After a normal finish, the controller shuts down and the editor switches from
            // streaming UI to view mode.
            NoteLoggers.logger.d(TAG, "animationNormalFinish")
            onDestroy()
            fragment.setStreamingUi(false)
            fragment.mViewModel.mCurrentUiMode.enterViewMode()
        }

        override fun onTextStringChange(text: Editable?, isFinal: Boolean) {
            NoteLoggers.logger.d(TAG, "onTextStringChange shouldDrawCursor $isFinal streamEndAndReloadNote $streamEndAndReloadNote")
            // After a stop, animator frames that are still on the way are ignored so they cannot
            // overwrite the stopped summary.
            if (streamEndAndReloadNote) {
                return
            }

            text?.let {
                // Only the rich HTML is used. In image mode the raw frame text is committed as
                // input instead, and the word count is refreshed on every frame.
                val (htmlRichText, _, htmlOldText) = ThirdLogSummaryParser.parseToHtml(it.toString(), false, false, "", true, null)
                if (extractImageHtml.size != 0) {
                    fragment.webViewContainer?.commitInput(InputContent(it.toString()), null)
                } else {
                    fragment.webViewContainer?.updateSummaryContent(htmlRichText, isFinal, null)
                }
                fragment.webViewContainer?.getWordCount(null)
            }
        }
    }

    /**
     * web_notes is stored with one wrapper character at each end, which is cut off before parsing.
     * For example, [{"url":"x"}] becomes {"url":"x"}. The callback is registered before the
     * service starts. A missing note or an empty url tears the controller down, and the retry
     * block never runs.
     */
    private fun retryStartService(callback: () -> Unit) {
        NoteLoggers.logger.d(TAG, "retryStartService: ")
        val webNotes = viewModel.mRichData?.metadata?.web_notes
        if (webNotes?.isNotEmpty() == true) {
            val data = webNotes.substring(1, webNotes.length - 1)
            val attr = Gson().fromJson(data, CardAttr::class.java)
            if (attr.url.isNotEmpty()) {
                AIGCCollectManager.instance.registerAigcCallback(getNoteId() ?: "", this@AIGCSummaryController.callback)
                val intent = Intent(context, AICollectService::class.java)
                intent.putExtra(NOTE_ID, getNoteId())
                intent.putExtra(SHARED_URL, attr.url)
                intent.putExtra(ISRETRY, true)
                context.startForegroundService(intent)
                callback()
            } else {
                NoteLoggers.logger.e(TAG, "retryStartService attr.url.length = ${attr.url.length}")
                onDestroy()
            }
        } else {
            NoteLoggers.logger.e(TAG, "retryStartService webNotes is null")
            onDestroy()
        }
    }

    /**
     * 图片类型的逐字打印，
     */
    private fun progressGraphicsData(isAnswerFinish: Boolean) {
        extractImageHtml.forEach { imageHtml ->
            progressTextData(textNeedScreen?.substringBefore(imageHtml), isAnswerFinish)
            insertImage(imageHtml)
        }
        progressTextData(textNeedScreen, isAnswerFinish)
    }

    /**
     * Loading is dismissed only for non-blank text. Each call gives the animator a new Editable
     * with the whole text. On the final result the animator is stopped, the summary is marked as
     * stopped and teardown starts.
     */
    private fun progressTextData(text: String?, isAnswerFinish: Boolean) {
        text?.let {
            if (it.isNotEmpty() && it.isNotBlank()) {
                summaryStateUiHelper.dismissSummaryLoadingIfNeed()
            }
            printText = Editable.Factory.getInstance().newEditable(it)
            summaryStreamAnimatorHelper.setPrintText(
                printText, "1", isAnswerFinish, !isAnswerFinish
            )

            if (isAnswerFinish) {
                // 这里把逐字停止下来
                summaryStreamAnimatorHelper.animSummaryKill = true
                isStopSummary = true
                onDestroy()
            }
        }
    }

    /**
     * 提取img标签
     */
    fun extractImageHtml(string: String) {
        val matcher = imgPattern.matcher(string)
        extractImageHtml.clear()
        while (matcher.find()) {
            matcher.group().let { extractImageHtml.add(it) }
        }
    }

    override fun getShowWaitingTextRunnable(): Runnable {
        return showWaitingTextRunnable
    }

    override fun getSummaryStateUiHelper(): SummaryStateUiHelperInterface {
        return summaryStateUiHelper
    }

    override fun getSummaryStreamAnimatorHelper(): StreamAnimatorHelperInterface {
        return summaryStreamAnimatorHelper
    }

    /**
     * This controller has no combined card helper.
     */
    override fun getSummaryCardStateUiHelper(): CombinedCardStateUiHelper? {
        return null
    }

    /**
     * Can be null. Callers use "" as the manager key in that case.
     */
    override fun getNoteId(): String? {
        return fragment.mViewModel.mRichData?.noteGuid
    }

    override fun stopSummaryClick() {
        NoteLoggers.logger.d(TAG, "stopSummaryClick cardIsShow:" + summaryStateUiHelper.cardIsShow())
        // While the card is showing, a stop click is ignored unless onError set needSkipCondition,
        // which is used up here. Unregistering and stopping happen on Default, and the UI work
        // then moves to Main.
        if (summaryStateUiHelper.cardIsShow() && !needSkipCondition) {
            return
        }
        needSkipCondition = false
        CoroutineScope(Dispatchers.Default).launch {
            AIGCCollectManager.instance.unRegisterAigcCallback(getNoteId() ?: "", callback)
            AIGCCollectManager.instance.stopSummary(getNoteId() ?: "")
            withContext(Dispatchers.Main) {
                stopBefore()
                val isNeedShowTry = summaryStateUiHelper.shouldShowRetry()
                NoteLoggers.logger.d(TAG, "stopSummaryClick: isNeedShowTry = $isNeedShowTry isStopSummary = $isStopSummary")
                // This reads as (!isNeedShowTry && !isStopSummary) || !supportRetry. Example: with
                // shouldShowRetry false, isStopSummary true and supportRetry true, the retry tip
                // is shown rather than tearing down.
                if (!isNeedShowTry && !isStopSummary || !summaryStateUiHelper.supportRetry()) {
                    onDestroy()
                } else {
                    summaryStateUiHelper.showRetryTip(true)
                }
            }
        }
    }

    /**
     * A one-shot flag set by onError and cleared by stopSummaryClick.
     */
    private var needSkipCondition: Boolean = false

    // 需要在主线程执行
    private fun stopBefore() {
        textNeedScreen = null
        streamEndAndReloadNote = true // 立刻取消打印
        streamingTipShow = false
        summaryStreamTipShow = false
        summaryStreamAnimatorHelper.cursorAnimFinished()
        summaryStreamAnimatorHelper.animSummaryStop = true
        if (isStopSummary) {// 移除文件里的摘要保存
            AigcSPUtil.removeSummaryResult(context, getNoteId() ?: "")
        }
    }

    /**
     * Based on the manager's task state for this note, not on flags kept in this controller.
     */
    override fun isSummaryStreaming(): Boolean {
        val isExecute = AIGCCollectManager.instance.isTaskExecute(getNoteId() ?: "")
        return isExecute
    }

    override fun updateSummaryLoadingStatus(data: Data, forceShowRetry: Boolean) {}

    /**
     * Also true while images are being inserted, which keeps text-change checks and result
     * handling paused.
     */
    override fun isInStreamingAnimation(): Boolean {
        return isSummaryStreaming() || isProgressGraphics
    }

    override fun showErrorInCompleted() {}

    override fun isCommandCardGenerating(): Boolean {
        return false
    }

    override fun isGenerateStopping(): Boolean {
        return isStopSummary
    }

    override fun isStopSummary(): Boolean {
        return isStopSummary
    }

    override fun showNoteAndRetry(showRetry: Boolean) {}

    /**
     * Runs on the fragment's lifecycleScope, so the teardown is tied to the fragment's lifecycle.
     * It unregisters the callback and releases the toolbar and recording.
     */
    override fun onDestroy() {
        NoteLoggers.logger.d(TAG, "unRegedit")
        this@AIGCSummaryController.fragment.lifecycleScope.launch {
            stopBefore()
            AIGCCollectManager.instance.unRegisterAigcCallback(getNoteId() ?: "", callback)
            summaryStateUiHelper.changeUi()
            fragment.interceptToolClick(false)
            fragment.webViewContainer?.applyBoolCallback(null, false)
            fragment.disableRecord(false)
        }
    }

    override fun isInSaving(): Boolean = false
    override fun updateErrorUi() {}

    /**
     * Returns summaryStreamTipShow, not the streamingTipShow field.
     */
    override fun streamingTipShow(): Boolean = summaryStreamTipShow

    override fun setStreamingTipShow(isShow: Boolean) {
        streamingTipShow = isShow
    }

    /**
     * Setting true also tells the web view that the AI summary has stopped, and it makes
     * onTextStringChange ignore further frames.
     */
    override fun setStreamEndAndReloadNote(end: Boolean) {
        if (end) {// 取消AI状态
            fragment.webViewContainer?.onAISummaryStartStop(false)
        }
        streamEndAndReloadNote = end
    }

    override fun setSummaryStreamTipShow(isShow: Boolean) {
        summaryStreamTipShow = isShow
    }

    override fun isErrorStates(): Boolean {
        return false
    }

    override fun setIsStopSummary(isStopSummary: Boolean) {
        this.isStopSummary = isStopSummary
    }

    /**
     * Registers the callback again only when a task is running or was stopped, and only if the
     * user has agreed to the AI summary policy.
     */
    override fun registerListenerIfNeed() {
        val isSummaryStreaming = isSummaryStreaming()
        val isAgreeAiSummary = PrivacyPolicyHelper.isAgreeAiSummary()
        NoteLoggers.logger.d(
            TAG,
            "registerStatuesChangeListenerIfNeed summaryStreaming = $isSummaryStreaming" +
                " isStopSummary = $isStopSummary isAgreeAiSummary = $isAgreeAiSummary"
        )
        if ((isSummaryStreaming || isStopSummary) && isAgreeAiSummary) {
            AIGCCollectManager.instance.registerAigcCallback(getNoteId() ?: "", this@AIGCSummaryController.callback)
        }
    }

    override fun setGenerateStopping(isStopping: Boolean) {
        isStopSummary = isStopping
    }

    override fun registerListenerIfNeedWhenRetry() {}

    override fun registerSummaryTextIsChangedIfNeed() {
        NoteLoggers.logger.d(TAG, "registerSummaryTextChanged isSummaryEdited= " + viewModel.isSummaryEdited)
        // Continues only when isSummaryEdited is exactly false; null and true both return here.
        if (viewModel.isSummaryEdited != false) {
            return
        }

        // The AI image state is set unless the speech type equals 20.
        if (viewModel.sPeechLogInfo?.speechType != 20) {
            fragment.mNoteTimeLinearLayout?.setAiImageState(true)
        }
        needCheckSummaryTextChange = true
        // summary or print text animating，will result onTextChange， not check it
        if (!isInStreamingAnimation()) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                val cover = fragment.webViewContainer ?: return@launch
                val data = viewModel.getWebViewData(cover)
                preTextBeforeEdit = data?.text ?: ""
            }
        }
    }

    /**
     * If the baseline is empty, the first change only records it. Later changes compare the
     * current text with the baseline.
     */
    override fun onTextChange() {
        NoteLoggers.logger.d(TAG, "onTextChange needCheck= $needCheckSummaryTextChange isStreaming= ${isInStreamingAnimation()}")
        if (needCheckSummaryTextChange && isInStreamingAnimation().not()) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                val cover = fragment.webViewContainer ?: return@launch
                if (TextUtils.isEmpty(preTextBeforeEdit).not()) {
                    val data = viewModel.getWebViewData(cover)
                    val isChanged = TextUtils.equals(preTextBeforeEdit, data?.text ?: "").not()
                    summaryTextChangedInvokeIfNeed(isChanged)
                } else {
                    val data = viewModel.getWebViewData(cover)
                    preTextBeforeEdit = data?.text ?: ""
                }
            }
        }
    }

    /**
     * Switches to Main so it can update views. The summary is marked as edited, and for one
     * specific folder guid the rich note's extra is flagged too.
     */
    private suspend fun summaryTextChangedInvokeIfNeed(isTextChange: Boolean) {
        withContext(Dispatchers.Main) {
            NoteLoggers.logger.d(
                TAG,
                "TextChangedListener change $isTextChange" +
                    " isStreaming= ${isSummaryStreaming()} "
            )
            if (isTextChange && !isInStreamingAnimation()) {
                fragment.mNoteTimeLinearLayout?.setAiImageState(false)
                viewModel.isSummaryEdited = true
                if (viewModel.mRichData?.folderGuid == "00000000_0000_0000_0000_000000000003") {
                    viewModel.mNote?.richNote?.extra?.setSummaryEdit()
                }
            }
        }
    }

    /**
     * The checks run in order: policy consent, then the text-extract SDK check together with a
     * specific stored error code, then floating-window permission. Each failing check stops the
     * retry.
     */
    override fun retrySummaryClick() {
        val summaryError = AigcSPUtil.getSummaryResult(context, getNoteId() ?: "")
        NoteLoggers.logger.d(TAG, "retrySummaryClick: ")

        if (!PrivacyPolicyHelper.isAgreeAiSummary()) {
            NoteLoggers.logger.d(TAG, "isAgreeAiSummary = " + PrivacyPolicyHelper.isAgreeAiSummary())
            summaryStateUiHelper.run {
                dismissTip()
                deleteSummaryStreamTipNode()
            }
            onDestroy()
            return
        }

        if (!AIGCSupportManager.checkTextExtractSdk(context) && summaryError == 99997) {
            Toast.makeText(context, context.getString(R.string.algorithm_plugin_try_later), Toast.LENGTH_SHORT).show()
            return
        }

        // 未授予浮窗权限
        if (!ForceAlertRingtonePlayer.hasFloatWindowPermission(context)) {
            NoteLoggers.logger.d(TAG, "no hasFloatWindowPermission")
            summaryStateUiHelper.showAlertWindowPermissionRequestDialog()
            return
        }

        // 重试
        retrySummary()
    }

    /**
     * Does nothing while there is no stored error or the task is still running. It shows a retry
     * tip when a retry is both needed and supported; otherwise the stored summary data is removed.
     */
    override fun showSummaryErrorToastIfNeed() {
        val summaryError = AigcSPUtil.getSummaryResult(context, getNoteId() ?: "")
        if (summaryError == 0) {// 没有出错，返回
            return
        }
        if (isSummaryStreaming()) {
            // 出错了，但是还在生成，返回
            return
        }
        summaryStateUiHelper.showSummaryErrorIfNeeded(summaryError, false)
        // 可以重试
        if (summaryStateUiHelper.shouldShowRetry() && summaryStateUiHelper.supportRetry()) {
            summaryStateUiHelper.showRetryTip()
        } else { // 无法重试，摘要无效
            NoteLoggers.logger.d(TAG, "removeSummaryData")
            AIGCCollectManager.instance.removeSummaryData(getNoteId() ?: "")
        }
    }

    override fun addOrUpdateSummaryStreamTipNode(tipParams: SummaryStreamTipParams) {
        NoteLoggers.logger.d(TAG, "addOrUpdateSummaryStreamTipNode summaryStreamTipShow $summaryStreamTipShow")
        // The first call creates an empty node that keeps only removeBackGround, then fills in the
        // full params after DURATION_100. Later calls update the node directly. When a stored
        // error exists, the word count is refreshed.
        if (summaryStreamTipShow) {
            fragment.webViewContainer?.updateSummaryStreamTip(tipParams, null)
        } else {
            summaryStreamTipShow = true
            fragment.webViewContainer?.showSummaryStreamTip(
                SummaryStreamTipParams(removeBackGround = tipParams.removeBackGround),
                null
            )
            fragment.mRichRecyclerView?.postDelayed({
                fragment.webViewContainer?.updateSummaryStreamTip(tipParams, null)
            }, DURATION_100)
        }
        val summaryError = AigcSPUtil.getSummaryResult(context, getNoteId() ?: "")
        if (summaryError != 0) {
            fragment.webViewContainer?.getWordCount(null)
        }
    }

    override fun deleteSummaryStreamTipNode() {
        // Clears the flag so the next addOrUpdateSummaryStreamTipNode creates the node again.
        fragment.webViewContainer?.deleteSummaryStreamTip(null)
        summaryStreamTipShow = false
    }
}
