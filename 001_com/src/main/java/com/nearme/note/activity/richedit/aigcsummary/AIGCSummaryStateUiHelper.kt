/*
 * Manages the summary tips shown by a web-view note editor. While a summary streams, it shows a
 * loading tip. After a failure or a stop, it shows a "generate again" tip, and it can also show an
 * error top-tip. Each tip is built as a SummaryStreamTipParams and handed to the fragment's
 * summaryController or web view container. Whether a retry is offered depends on shouldShowRetry,
 * which reads the note's stored result code and its "summary_collect" flag from the "aigc"
 * preferences. Boolean fields record which tip is up, so dismissals act only on the tip that is
 * shown.
 */
package com.nearme.note.activity.richedit.aigcsummary

import android.content.Context
import android.os.Looper
import android.util.Log
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.SummaryStateUiHelperInterface
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.thirdlog.AIGCCollectManager
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.thirdlog.ui.SummaryStateUiHelper
import com.nearme.note.util.WaterMark
import com.ixlalor.note.R
import com.oplus.note.aigc.util.AigcSPUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.notes.webview.container.api.SummaryStreamTipParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every UI change goes through this one fragment: its view model's rich data, its views and its
 * summaryController.
 */
class AIGCSummaryStateUiHelper(val fragment: WVNoteViewEditFragment) : SummaryStateUiHelperInterface {

    /**
     * The application context supplies strings, drawables and preferences; only the alert dialog's
     * builder uses the fragment's own context.
     */
    private val context: Context = MyApplication.appContext
    /**
     * Built on first use, which in this class is only the failure toast in
     * showSummaryErrorIfNeeded.
     */
    internal val summaryStateUiHelper: SummaryStateUiHelper by lazy { SummaryStateUiHelper(fragment) }
    /**
     * Set by showRetryTip before the web view answers, and cleared by dismissSummaryReGenerateItem
     * or when a new error is shown; isRetryShowing and isSummaryRegenerateItemShowing both report
     * it.
     */
    internal var isSummaryRegenerateItemShowing = false
    private var oodItemIsShowing = false
    private var loadItemIsShowing = false
    /**
     * Makes cancelSummary tear down only once for this helper's lifetime, because nothing in this
     * class sets it back to false.
     */
    private var hasCalledCancel = false
    private var transLateAnimation = TranslateAnimation(1, 0F, 1, 0F, 1, -1F, 1, 0F)
    /**
     * Set only by onRetryTipResult when it inserts the card; changeUi and
     * dismissSummaryReGenerateItem clear it.
     */
    private var cardIsShow = false
    /**
     * Read once at construction, so a null controller stays null and most calls below then do
     * nothing for it.
     */
    private val summaryController = fragment.summaryController

    /**
     * Always reports false, and setEntityFinishSuccess ignores its argument, so this helper keeps
     * no entity-finish state.
     */
    override fun isEntityFinishSuccess(): Boolean {
        return false
    }

    override fun setEntityFinishSuccess(value: Boolean) {
    }

    override fun cardIsShow(): Boolean {
        return cardIsShow
    }

    override fun isRetryShowing(): Boolean {
        return isSummaryRegenerateItemShowing
    }

    // 修改ui
    override fun updateUISummaryIfNeed() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateUISummaryIfNeed in")
        // A null controller counts as neither streaming nor generating, so the method returns at
        // once.
        if ((summaryController?.isSummaryStreaming != true) && (summaryController?.isCommandCardGenerating != true)) {
            return
        }

        val data = fragment.mViewModel.mRichData
        // Without a note guid in the rich data, nothing is updated.
        data?.noteGuid ?: return
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "emptyMap=${ThirdLogNoteManager.instance.summaryStrMap.isEmpty()}"
        )

        // Only summary streaming fetches the HTML and shows the loading tip; during command-card
        // generation alone, setStreamingUi gets false.
        if (summaryController?.isSummaryStreaming == true) {
            fragment.webViewContainer?.getHtml(null)
            showLoadingTip()
        }

        fragment.setStreamingUi(summaryController?.isSummaryStreaming == true)
    }

    override fun cancelSummary(isLastCancel: Boolean) {
        if (!hasCalledCancel) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelSummary in")
            // The loading tip is dismissed with the stop flag first, then the tips text, the
            // unnamed item and the stream tip flag are cleared, and last the streaming UI is
            // turned off.
            dismissSummaryLoadingIfNeed()
            summaryController?.showOrHideSummaryTipsTextView(false)
            dismissSummaryOodItem()
            summaryController?.setSummaryStreamTipShow(false)
            fragment.setStreamingUi(false)
            hasCalledCancel = true
        }
    }

    private fun dismissSummaryOodItem() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissSummaryOodItem in")
        if (isSummaryOodItemShowing()) {
            dismissTip()
            oodItemIsShowing = false
        }
    }

    private fun isSummaryOodItemShowing(): Boolean {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "isSummaryOodItemShowing " + oodItemIsShowing
        )
        return oodItemIsShowing
    }

    fun dismissSummaryLoadingIfNeed() {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "dismissSummaryLoadingIfNeed isLoading = $loadItemIsShowing"
        )
        if (loadItemIsShowing) {
            // Passing true keeps a stop control on the watermark node if the controller still
            // reports the streaming tip as shown.
            dismissTip(true)
            loadItemIsShowing = false
        }
    }

    /** Hides the regenerate tip without a click: the summary data stay. */
    fun dismissSummaryReGenerateItem() = dismissSummaryReGenerateItem(false)

    override fun dismissSummaryReGenerateItem(isClick: Boolean) {
        // A click also discards the result: it hides the error tips, drops the collected data and
        // the stored result code, and removes the summary_collect key that shouldShowRetry reads.
        if (isClick) {
            removeTips()
            // Without a note id, the empty string is used as the key.
            AIGCCollectManager.getInstance().removeSummaryData(summaryController?.noteId ?: "")
            AigcSPUtil.removeSummaryResult(context, summaryController?.noteId ?: "")

            context.getSharedPreferences(
                "aigc",
                Context.MODE_PRIVATE
            ).edit()
                .remove("summary_collect" + (summaryController?.noteId ?: ""))
                .apply()
        }

        if (isSummaryRegenerateItemShowing) {
            dismissTip()
            isSummaryRegenerateItemShowing = false
        }
        // Cleared whether or not the regenerate tip was showing.
        cardIsShow = false
    }

    override fun isSummaryRegenerateItemShowing(): Boolean {
        return isSummaryRegenerateItemShowing
    }

    override fun showRetryIfNeed(noteId: String?, type: Int, block: () -> Unit) {
        // Runs in the fragment's lifecycleScope, reading preferences on Dispatchers.IO. The main
        // thread then runs block and the retry tip when a retry applies, or cancel otherwise.
        fragment.lifecycleScope.launch {
            val showRetry = withContext(Dispatchers.IO) { shouldShowRetry() }
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "showRetryIfNeed  $showRetry"
            )
            withContext(Dispatchers.Main) {
                if (showRetry) {
                    block.invoke()
                    showRetryTip()
                } else {
                    cancel()
                }
            }
        }
    }

    fun showLoadingTip() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showLoadingTip")
        // Without a controller, nothing is shown and loadItemIsShowing stays false.
        if (summaryController == null) return
        val text = context.getString(R.string.ai_summary_new)
        val summaryStreamTipParams = SummaryStreamTipParams(text, true)
        // Set before the node is added, so that dismissSummaryLoadingIfNeed can remove it.
        loadItemIsShowing = true
        summaryController.addOrUpdateSummaryStreamTipNode(summaryStreamTipParams)
        // The controller's waiting-text runnable runs after 3000 ms on the recycler view; changeUi
        // removes it, and nothing is scheduled if that view is null.
        fragment.mRichRecyclerView?.postDelayed(
            summaryController.showWaitingTextRunnable,
            DURATION_3000
        )
    }

    /**
     * 重新生成
     */

    override fun checkShowRetry(noteId: String?, type: Int): Boolean {
        // Ignores noteId and type and checks the controller's current note.
        return shouldShowRetry()
    }

    override fun retry(noteId: String?, isFromSelf: Boolean) {
        summaryController?.retrySummaryClick()
    }

    fun showRetryTip(needShowCard: Boolean = false) {
        val supportRetry = supportRetry()
        // Becomes the tip's showCancel flag. Example: noteRetryStatus true, no matching stored
        // code, isStopSummary true gives true; noteRetryStatus false always gives false.
        val showSummaryRetry = supportRetry && (shouldShowRetry() || summaryController?.isStopSummary == true)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showRetryTip  showRetry = $showSummaryRetry")
        isSummaryRegenerateItemShowing = true

        // Clears the current tip node before the retry tip replaces it.
        dismissTip()
        val retryText = context.getString(R.string.generate_again)
        val summaryStreamTipParams = SummaryStreamTipParams(
            showRetry = true,
            retryText = retryText,
            showCancel = showSummaryRetry
        )
        // The isContentEmpty answer is turned into a string, which onRetryTipResult compares with
        // "false".
        fragment.webViewContainer?.isContentEmpty { onRetryTipResult(it.toString(), this, summaryStreamTipParams) }
    }

    fun supportRetry() = AIGCCollectManager.getInstance().noteRetryStatus

    fun shouldShowRetry(): Boolean {
        // Example: a stored code of -3 gives true; a code of 0 with the flag unset gives false;
        // with the flag set, any code gives true.
        val noteId = summaryController?.noteId ?: ""
        val errorCode = AigcSPUtil.getSummaryResult(context, noteId)
        val collectEnable = context.getSharedPreferences(
            "aigc",
            Context.MODE_PRIVATE
        )
            .getBoolean("summary_collect" + noteId, false)
        // error codes after which the summary can be generated again
        return errorCode == -2 ||
            errorCode == -1 ||
            errorCode == -4 ||
            errorCode == -3 ||
            errorCode == -16 ||
            errorCode == -15 ||
            errorCode == -6 ||
            errorCode == -5 ||
            errorCode == 99995 ||
            errorCode == 99996 ||
            errorCode == 99997 ||
            collectEnable
    }

    /**
     * The same teardown as cancelSummary, but without the loading-tip dismissal and without the
     * once-only guard.
     */
    fun cancel() {
        dismissTip()
        summaryController?.showOrHideSummaryTipsTextView(false)
        summaryController?.setSummaryStreamTipShow(false)
        fragment.setStreamingUi(false)
    }

    fun dismissTip(showStopFlag:Boolean = false) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "dismissTip streamingTipShow = ${summaryController?.streamingTipShow()}"
        )
        // While the controller reports the streaming tip, the node is kept but reduced to the AIGC
        // watermark text, with a stop control if showStopFlag is set; otherwise the node is
        // deleted.
        if (summaryController != null && summaryController.streamingTipShow()) {
            val emptyTip =
                SummaryStreamTipParams(showStreamTip = true, streamTipsText = WaterMark.getAIGCMarkTextWithHtmlTag(),
                    showStop = showStopFlag)
            summaryController.addOrUpdateSummaryStreamTipNode(emptyTip)
        } else {
            deleteSummaryStreamTipNode()
        }
    }

    private fun getCard(): CardAttr? {
        val rData = fragment.mViewModel.mRichData
        val webNotes = rData?.metadata?.web_notes
        return if (webNotes.isNullOrEmpty()) {
            null
        } else {
            // One character is cut from each end of web_notes before Gson parses it, so a value
            // shaped like [X] parses X as a CardAttr.
            val cardStr = webNotes.substring(1, webNotes.length - 1)
            Gson().fromJson(cardStr, CardAttr::class.java)
        }
    }

    private fun insertCard() {
        val card = getCard() ?: return
        val rawText = fragment.mViewModel.mRichData?.metadata?.rawText ?: return
        // Inserts only when the card and the raw text both exist and the raw text lacks the
        // "islinktocard" marker.
        if (!rawText.contains("islinktocard")) {
            fragment.webViewContainer?.insertCard(card, true)
        }
    }

    override fun stopSummary() {
        // The stop flag is set on the controller before the stop click, and the collect flag is
        // stored afterwards; together they let showRetryTip offer cancel for this note.
        summaryController?.setIsStopSummary(true)
        summaryController?.stopSummaryClick()
        val noteId = summaryController?.noteId ?: ""
        AigcSPUtil.setSummaryCollect(context, noteId, true)
    }

    fun changeUi() {
        summaryController?.apply {
            // Drops the pending waiting-text runnable so it cannot fire after the reset.
            fragment.mRichRecyclerView?.removeCallbacks(showWaitingTextRunnable)
            setSummaryStreamTipShow(false)
            setStreamingTipShow(false)
        }
        cardIsShow = false
        changeUiEnable(false)
        // Runs after setStreamingTipShow(false), so whichever branch it takes follows the cleared
        // flag.
        dismissTip()
    }

    fun deleteSummaryStreamTipNode() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteSummaryStreamTipNode")

        fragment.webViewContainer?.deleteSummaryStreamTip(null)
        summaryController?.setSummaryStreamTipShow(false)
    }

    fun changeUiEnable(isStreaming: Boolean) {
        // On the main thread the change is made at once; from any other thread it is launched in a
        // new Main scope, so it happens later and is tied to no lifecycle.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            fragment.setStreamingUi(isStreaming)
        } else {
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                fragment.setStreamingUi(isStreaming)
            }
        }
    }

    fun removeTips() {
        // Always goes through a new Main scope, so the error tips are hidden asynchronously even
        // when called on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            updateErrorTipsShow(false)
        }
    }

    fun showSummaryErrorIfNeeded(errorCode: Int, needToast: Boolean = true) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG
            , "showSummaryErrorIfNeeded: errorCode = $errorCode")
        // All work happens in a post on the rich editor, so nothing happens if mRichEditor is
        // null; an error code of 0 returns after logging.
        fragment.mRichEditor?.post {
            val noteId = summaryController?.noteId ?: ""
            val speechType = fragment.mViewModel.sPeechLogInfo?.speechType ?: 0
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG
                , "notId: $noteId,, errorCode: $errorCode")
            if (errorCode == 0) return@post
            // Clears only the flag; the regenerate tip node itself is left as it is.
            isSummaryRegenerateItemShowing = false
            if (needToast) {
                summaryStateUiHelper.toastSummaryFailIfNeed(errorCode, supportRetry())
            }
            // The stub must be inflated before mErrorCOUIToolTips is used.
            fragment.errorViewStubInflate()
            fragment.mErrorCOUIToolTips?.apply {
                setTipsText(SummaryStateUiHelper.handleErrorStr(errorCode, speechType))
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_information)
                drawable?.setTint(COUIContextUtil.getAttrColor(context, R.attr.couiColorSecondNeutral))
                setStartIcon(drawable)
                setCloseDrawable(ContextCompat.getDrawable(context, R.drawable.coui_ic_toptips_close))
                // Closing the tip hides the error tips and removes the stored result code for this
                // note.
                setCloseBtnListener { onErrorTipClick(this@AIGCSummaryStateUiHelper, this, noteId) }

                // Posted on the tips view, so the tips are shown after their text and icons are
                // set.
                post { showErrorTips(this@AIGCSummaryStateUiHelper) }
            }
        }
    }

    override fun updateErrorTipsShow(show: Boolean)  {
        fragment.updateErrorTipsShow(show)
    }

    fun showAlertWindowPermissionRequestDialog() {
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            // Does nothing when the fragment has no context; the positive button gets this helper
            // through AigcSummaryOverlayClickListener.
            fragment.context?.let {
                COUIAlertDialogBuilder(
                    it,
                    R.style.COUIAlertDialog_Bottom
                )
                    .setTitle(context.getString(R.string.permission_alert_window_dialog_title))
                    .setMessage(context.getString(R.string.request_window_permission_to_generate_summary))
                    .setPositiveButton(R.string.setting, AigcSummaryOverlayClickListener(this@AIGCSummaryStateUiHelper))
                    .setNegativeButton(R.string.cancel, AigcSummaryDismissClickListener())
                    .show()
            }
        }
    }

    companion object {
        private const val TAG = "AIGCSummaryUiHelper"
        private const val DURATION_ANIMATION = 250L
        private const val DURATION_3000 = 3000L

        private fun showErrorTips(aigcSummaryStateUiHelper: AIGCSummaryStateUiHelper) {
            aigcSummaryStateUiHelper.updateErrorTipsShow(true)
        }

        private fun onErrorTipClick(
            aigcSummaryStateUiHelper: AIGCSummaryStateUiHelper,
            mErrorCOUIToolTips: COUIDefaultTopTips,
            noteId: String
        ) {
            aigcSummaryStateUiHelper.removeTips()
            AigcSPUtil.removeSummaryResult(mErrorCOUIToolTips.context, noteId)
        }

        /** The retry tip's answer from the web view, in the form the dispatcher calls it. */
        @JvmStatic
        fun onRetryTipResult(
            helper: AIGCSummaryStateUiHelper,
            params: SummaryStreamTipParams,
            result: String
        ): Any {
            // Only reorders the arguments for the private overload and returns Unit as Any.
            onRetryTipResult(result, helper, params)
            return Unit
        }

        private fun onRetryTipResult(it: String, aigcSummaryStateUiHelper: AIGCSummaryStateUiHelper,
                                     summaryStreamTipParams: SummaryStreamTipParams) {
            // A "false" answer inserts the note's card and sets cardIsShow before the retry node
            // is added; any other answer only adds the retry node.
            if (it == "false") {
                aigcSummaryStateUiHelper.insertCard()
                aigcSummaryStateUiHelper.summaryController?.addOrUpdateSummaryStreamTipNode(summaryStreamTipParams)
                aigcSummaryStateUiHelper.cardIsShow = true
            } else {
                aigcSummaryStateUiHelper.summaryController?.addOrUpdateSummaryStreamTipNode(summaryStreamTipParams)
            }
        }
    }
}
