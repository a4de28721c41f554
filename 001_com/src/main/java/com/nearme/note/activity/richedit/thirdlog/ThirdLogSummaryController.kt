/*
 * Drives the AI summary area of a web-view note editor for one fragment, implementing
 * SummaryControllerInterface. It reads the note's summary state from maps and sets in the
 * ThirdLogNoteManager singleton, keyed by the note guid, and registers status and save listeners
 * there so state changes reach this controller. The controller's own flags (tip node shown,
 * streaming tip shown, stopping, reload pending, text-change check armed) decide whether the web
 * view's stream-tip node is created or only updated. Streamed summary text passes through
 * ThirdLogStreamAnimatorHelper, whose listener turns it into HTML and pushes it into the web view.
 * registerListenerIfNeed is expected when the note opens, and onDestroy tears listeners and posted
 * callbacks down.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.StreamAnimatorHelperInterface
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.SummaryStateUiHelperInterface
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.db.AppDatabase
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.thirdlog.ThirdLogStreamAnimatorHelper
import com.nearme.note.thirdlog.ThirdLogSummaryParser
import com.nearme.note.thirdlog.ui.CombinedCardStateUiHelper
import com.nearme.note.thirdlog.ui.SummaryStateUiHelper
import com.nearme.note.util.DisEnableToastItemUtils
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.WaterMark
import com.nearme.note.util.startRotatingAnimation
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.SummaryStreamTipParams
import com.ixlalor.note.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class ThirdLogSummaryController(val fragment: WVNoteViewEditFragment) :
    SummaryControllerInterface {

    /**
     * Captured once at construction; getNoteId reads fragment.mViewModel directly instead, so the
     * two agree only while the fragment keeps the same view model.
     */
    internal val viewModel: NoteViewRichEditViewModel = fragment.mViewModel

    override fun getSummaryStateUiHelper(): SummaryStateUiHelperInterface {
        return summaryStateUiHelper
    }

    override fun getSummaryStreamAnimatorHelper(): StreamAnimatorHelperInterface {
        return summaryStreamAnimatorHelper
    }

    internal val summaryStateUiHelper: SummaryStateUiHelper by lazy { createSummaryStateUiHelper(this) }
    /**
     * Lazy, so the body runs on first access after construction, by which time
     * textAnimationListener (declared further down) has been initialized and can be attached as
     * the animation listener.
     */
    internal val summaryStreamAnimatorHelper by lazy {
        ThirdLogStreamAnimatorHelper().apply {
            addTextAnimationListener(textAnimationListener)
        }
    }

    override fun streamingTipShow(): Boolean {
        return streamingTipShowing
    }

    override fun setStreamingTipShow(value: Boolean) {
        streamingTipShowing = value
    }

    override fun isGenerateStopping(): Boolean {
        return generateStopping
    }

    override fun setIsStopSummary(value: Boolean) {
    }

    override fun setStreamEndAndReloadNote(value: Boolean) {
        streamEndAndReloadNote = value
    }

    override fun setGenerateStopping(isStop: Boolean) {
        generateStopping = isStop
    }

    override fun setSummaryStreamTipShow(value: Boolean) {
        summaryStreamTipShowing = value
    }

    override fun isStopSummary(): Boolean {
        return false
    }

    internal val cardStateUiHelper: CombinedCardStateUiHelper by lazy {
        CombinedCardStateUiHelper(fragment)
    }

    var mSummaryStatuts: Int? = 1

    companion object {
        /** The lazy body of the summary's state helper. */
        @JvmStatic
        fun createSummaryStateUiHelper(controller: ThirdLogSummaryController): SummaryStateUiHelper =
            SummaryStateUiHelper(controller.fragment)

        private const val TAG = "ThirdLogSummaryController"
        private const val DURATION_3000 = 3000L
        private const val DURATION_1000 = 1000L
        private const val DURATION_100 = 100L
    }

    /**
     * True only when bindStatusMap holds exactly true for this note; a null guid or a missing
     * entry gives false.
     */
    private fun isAiSummaryBinding(): Boolean {
        val noteId = viewModel.mRichData?.noteGuid
        return if (noteId == null) {
            false
        } else ThirdLogNoteManager.getInstance().bindStatusMap[noteId] == true
    }

    /**
     * Any one of streaming, command-card generation, saving or binding counts;
     * registerListenerIfNeed uses this to decide whether a status listener is needed at all.
     */
    private fun isDoingSummary(): Boolean {
        return isSummaryStreaming() || isCommandCardGenerating() || isSummarySaving() || isAiSummaryBinding()
    }

    private fun isRetrying(noteId: String?, type: Int): Boolean {
        if (noteId == null) return false
        val recreateType = AigcSPUtilHelper.getRecreateType(noteId)
        return (ThirdLogNoteManager.getInstance().isNoteRetrying(noteId)) && recreateType == type
    }

    /**
     * Membership in the manager's summaryGeneratingIds set; with no rich data the elvis yields
     * false.
     */
    private fun isSummaryGenerating(): Boolean {
        val noteId = viewModel.mRichData?.noteGuid
        return noteId?.let { ThirdLogNoteManager.getInstance().summaryGeneratingIds.contains(noteId) }
            ?: false
    }

    override fun isSummaryStreaming(): Boolean {
        val noteId = viewModel.mRichData?.noteGuid
        return ThirdLogNoteManager.getInstance().isSummaryStreaming(noteId)
    }

    /**
     * Saving means the status map holds exactly 1 for this note; a null guid leaves the status
     * null, so the result is false.
     */
    private fun isSummarySaving(): Boolean {
        val noteId = viewModel.mRichData?.noteGuid
        val summaryStatus =
            noteId?.let { ThirdLogNoteManager.getInstance().summarySavingStatusMap[noteId] }
        NoteLoggers.getLogger().d(TAG, "isSummarySaving summaryStatus: $summaryStatus")
        return summaryStatus == 1
    }

    override fun isCommandCardGenerating(): Boolean {
        val noteId: String? = viewModel.mRichData?.noteGuid
        return ThirdLogNoteManager.getInstance().isCommandCardGenerating(noteId)
    }

    /**
     * Same checks as isDoingSummary except saving, so a note that is only being saved does not
     * count as animating.
     */
    override fun isInStreamingAnimation(): Boolean {
        return isSummaryStreaming() || isCommandCardGenerating() || isAiSummaryBinding()
    }

    /**
     * Only the exact value -1 in summaryStatusMap counts as an error; a null guid, a missing entry
     * or any other value gives false.
     */
    override fun isErrorStates(): Boolean {
        val noteId = viewModel.mRichData?.noteGuid
        if (noteId != null) {
            val summaryStatus = ThirdLogNoteManager.getInstance().summaryStatusMap[noteId]
            NoteLoggers.getLogger().d(TAG, "isSummaryStreaming summaryStatus: $summaryStatus")
            if (summaryStatus != null && summaryStatus == -1) {
                return true
            }
        }
        return false
    }

    override fun isInSaving(): Boolean {
        return isSummarySaving()
    }

    /**
     * Retry applies only to negative statuses other than -6 whose stored summary error is neither
     * -26 nor -27; for example status -3 with stored error 0 gives true, status -6 or status 0
     * gives false, and status -3 with stored error -27 gives false.
     */
    fun needShowRetry(status: Int, noteId: String): Boolean {
        return status < 0 && status != -6 && AigcSPUtilHelper.getSummaryError(noteId) != -26 &&
                AigcSPUtilHelper.getSummaryError(noteId) != -27
    }

    private fun prepareSaveListener(): ThirdLogNoteManager.SaveStatusChangeListener {
        return ThirdLogSummaryControllerPrepareSaveListener(this)
    }

    private fun prepareSaveLrcListener(): ThirdLogNoteManager.SaveStatusChangeListener {
        // Listener for the lyric attachment save; it reacts only for the note this controller
        // currently shows.
        return object : ThirdLogNoteManager.SaveStatusChangeListener {
            override fun onLrcSaved(noteId: String) {
                super.onLrcSaved(noteId)
                NoteLoggers.getLogger().d(TAG, "onLrcSaved in")

                val mId = viewModel.mGUID

                // When the adapter already holds an lrcAttachment nothing is reloaded; otherwise
                // the guid is resolved again so the saved attachment is picked up.
                if (mId == noteId) {
                    val attachment = fragment.mAdapter?.mRichData?.lrcAttachment
                    if (attachment == null) {
                        NoteLoggers.getLogger().d(TAG, "onLrcSaved do update")
                        // Skipped when the fragment has no activity, so a detached fragment does
                        // not trigger a reload.
                        fragment.activity?.let {
                            viewModel.resolveGuidIfNeeded(it, noteId)
                        }
                    }
                } else {
                    NoteLoggers.getLogger().d(TAG, "return onLrcSaved id invalidate ${mId == null}")
                    return
                }
            }

            override fun onSummarySaved(guid: String) {
                super.onSummarySaved(guid)
            }
        }
    }

    private fun prepareThirdLogListener(): ThirdLogNoteManager.StatusChangeListener {
        return ThirdLogSummaryControllerPrepareThirdLogListener(this)
    }

    /**
     * Each register helper stores the new listener in its field before registering it, so
     * unregisterListener can later remove it from the manager.
     */
    private fun registerSaveListener() {
        saveLogListener = prepareSaveListener()
        saveLogListener?.let { ThirdLogNoteManager.getInstance().registerSaveChangeListener(it) }
    }

    private fun registerSaveLrcListener() {
        saveLrcListener = prepareSaveLrcListener()
        saveLrcListener?.let { ThirdLogNoteManager.getInstance().registerSaveChangeListener(it) }
    }

    private fun registerThirdLogListener() {
        thirdLogListener = prepareThirdLogListener()
        thirdLogListener?.let {
            ThirdLogNoteManager.getInstance().registerStatuesChangeListener(it)
        }
    }

    /**
     * Requires that the manager supports regenerating this note and that stopError holds exactly
     * false; a missing stopError entry gives false.
     */
    private fun shouldShowRetry(it: String): Boolean {
        return ThirdLogNoteManager.getInstance().isSupportRecreateSummary(it)
                && ThirdLogNoteManager.getInstance().stopError[it] == false
    }

    /**
     * The AI tag is shown only while visible and not stopping; the stop button additionally needs
     * a note guid that supports stopping. Hiding still sends a params object, with showStreamTip
     * false, through the same add-or-update path.
     */
    private fun showOrHideStreamingTip(visible: Boolean) {
        NoteLoggers.getLogger().d(TAG, "showOrHideStreamingTip: $visible")
        streamingTipShowing = visible
        val noteGuid = viewModel.mRichData?.noteGuid
        val canShowStop = (noteGuid != null)
                && ThirdLogNoteManager.getInstance().isSupportStopSummary(noteGuid)
                && visible
        val showAiTag = visible && !generateStopping
        val summaryAigTag = WaterMark.getAIGCMarkTextWithHtmlTag()
        val showStop = canShowStop && !generateStopping
        val stopText = MyApplication.appContext.getString(R.string.stop_generate)
        addOrUpdateSummaryStreamTipNode(
            SummaryStreamTipParams(
                showStreamTip = showAiTag,
                streamTipsText = summaryAigTag,
                stopText = stopText,
                showStop = showStop
            )
        )
        // Once the streaming tip is up, a pending waiting-text runnable is cancelled so it cannot
        // replace the streaming tip with the waiting tip.
        if (streamingTipShowing) {
            fragment.mRichRecyclerView?.removeCallbacks(showWaitingTextRunnable)
        }
    }

    /**
     * Posted with a 3000 ms delay from the "1" state of updateSummaryLoadingStatus; it does
     * nothing unless the summary is still streaming when it runs.
     */
    private val showWaitingTextRunnable = Runnable {
        if (isSummaryStreaming()) {
            val isSupportStopSummary = viewModel.mRichData?.let {
                ThirdLogNoteManager.getInstance().isSupportStopSummary(it.noteGuid)
            } ?: false
            NoteLoggers.getLogger()
                .d(TAG, "show waiting text and isSupportStopSummary:$isSupportStopSummary")
            val loadingText = MyApplication.appContext.getString(R.string.ai_summary_new)
            val streamingText = MyApplication.appContext.getString(R.string.summary_streaming)
            val stopText = MyApplication.appContext.getString(R.string.stop_generate)

            val params = SummaryStreamTipParams(
                summaryTitle = loadingText,
                showWaitingTip = true,
                summaryWaitingTip = streamingText,
                stopText = stopText,
                showStop = isSupportStopSummary,
                showWaiting = true
            )
            // While the stop button is offered, toolbar clicks are intercepted and the web view is
            // told through applyBoolCallback.
            if (params.showStop) {
                fragment.interceptToolClick(true)
                fragment.webViewContainer?.applyBoolCallback(null, true)
            }
            addOrUpdateSummaryStreamTipNode(params)
            // Read by showOrHideSummaryTipsTextView to keep this waiting text on screen for at
            // least one second before the streaming tip replaces it.
            tvSummaryWaitingShowTime = System.currentTimeMillis()
        }
    }

    /**
     * Removes the manager listeners, detaches the animation listener and finishes the cursor, then
     * cancels the waiting-text runnable so a delayed post does not run against a destroyed
     * fragment.
     */
    override fun onDestroy() {
        unregisterListener()
        DisEnableToastItemUtils.setUnClickToastWhenStreaming(fragment.mRichRecyclerView, true)
        summaryStreamAnimatorHelper.addTextAnimationListener(null)
        summaryStreamAnimatorHelper.cursorAnimFinished()
        fragment.mRichRecyclerView?.removeCallbacks(showWaitingTextRunnable)
    }

    var printText: Editable? = null
    /**
     * Does nothing unless the check is armed and no streaming, generation or saving is in
     * progress. The web view text is read on the IO dispatcher: with an empty baseline it only
     * captures the baseline, otherwise it compares, e.g. baseline "abc" and current "abd" differ,
     * so the check is disarmed.
     */
    override fun onTextChange() {
        NoteLoggers.getLogger()
            .d(TAG, "onTextChange needCheck= $needCheckSummaryTextChange isStreaming= ${isInStreamingAnimation()}")
        if (!needCheckSummaryTextChange || isInStreamingAnimation() ||
            isSummaryGenerating() || isSummarySaving()
        ) return
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val webViewContainer = fragment.webViewContainer
            webViewContainer ?: return@launch
            if (TextUtils.isEmpty(preTextBeforeEdit)) {
                preTextBeforeEdit = viewModel.getWebViewData(webViewContainer)?.text ?: ""
            } else {
                val currentText = viewModel.getWebViewData(webViewContainer)?.text ?: ""
                val comparison = !TextUtils.equals(preTextBeforeEdit, currentText)
                summaryTextChangedInvokeIfNeed(comparison)
            }
        }
    }

    /**
     * Armed by registerSummaryTextIsChangedIfNeed and cleared in summaryTextChangedInvokeIfNeed
     * once the text is seen to differ from the baseline.
     */
    private var needCheckSummaryTextChange = false

    /**
     * A status listener is registered only while some summary work is running; otherwise any
     * stored error state is shown instead.
     */
    override fun registerListenerIfNeed() {
        NoteLoggers.getLogger().d(TAG, "registerStatuesChangeListenerIfNeed ${isSummaryStreaming()}")

        if (isDoingSummary()) {
            registerThirdLogListener()
        } else {
            summaryStateUiHelper.showSummaryErrorIfNeeded(false)
        }

        // When saving continues after streaming has ended, a rotating "saving" dialog is shown.
        // The Ref holder gives the save listener access to that dialog, and its element stays null
        // when the fragment has no context.
        if (!isSummaryStreaming() && isSummarySaving()) {
            val alertDialog = Ref.ObjectRef<Dialog?>()
            val context = fragment.context
            if (context != null) {
                val dialog: Dialog =
                    COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Rotating).show()
                dialog.startRotatingAnimation(context.getString(R.string.paint_saving))
                dialog.setCanceledOnTouchOutside(true)
                alertDialog.element = dialog
            }
            saveLogListener =
                ThirdLogSummaryControllerRegisterSaveListener(this, alertDialog)
            saveLogListener?.let { ThirdLogNoteManager.getInstance().registerSaveChangeListener(it) }
        }
        // A lyric save listener is registered whenever lrcStatusMap has any entry for this note,
        // whatever its value.
        val status = viewModel.mRichData?.noteGuid?.let {
            ThirdLogNoteManager.getInstance().lrcStatusMap[it]
        }
        NoteLoggers.getLogger().d(TAG, "onLrcSaved status=$status")
        if (status != null) {
            registerSaveLrcListener()
        }
    }

    /**
     * Registers only the listeners whose fields are null, so repeated retries do not register the
     * same kind twice; it also clears serverStopErr on the animator helper.
     */
    override fun registerListenerIfNeedWhenRetry() {
        if (thirdLogListener == null) {
            registerThirdLogListener()
        }
        if (saveLrcListener == null) {
            registerSaveLrcListener()
        }
        if (saveLogListener == null) {
            registerSaveListener()
        }
        summaryStreamAnimatorHelper.serverStopErr = false
    }

    /**
     * Proceeds only when isSummaryEdited is exactly false; null or true return early. Speech type
     * 20 leaves the AI image state untouched. While animating, no baseline is captured here, and
     * onTextChange captures it later because the baseline is still empty.
     */
    override fun registerSummaryTextIsChangedIfNeed() {
        NoteLoggers.getLogger().d(TAG, "registerSummaryTextChanged isSummaryEdited= ${viewModel.isSummaryEdited}")
        if (viewModel.isSummaryEdited != false) return
        val sPeechLogInfo = viewModel.sPeechLogInfo
        val isBigModelCallback = sPeechLogInfo?.speechType == 20
        if (!isBigModelCallback) {
            fragment.mNoteTimeLinearLayout?.setAiImageState(true)
        }
        needCheckSummaryTextChange = true
        if (!isInStreamingAnimation()) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                val webViewContainer = fragment.webViewContainer
                webViewContainer ?: return@launch
                preTextBeforeEdit = viewModel.getWebViewData(webViewContainer)?.text ?: ""
            }
        }
    }

    override fun retrySummaryClick() {

    }

    override fun stopSummaryClick() {

    }

    /**
     * Updates the tip node without checking summaryStreamTipShowing; it is the delayed second step
     * of addOrUpdateSummaryStreamTipNode.
     */
    private fun addOrUpdateSummaryStreamTipNodeAction(summaryStreamTipParams: SummaryStreamTipParams) {
        fragment.webViewContainer?.updateSummaryStreamTip(summaryStreamTipParams, null)
    }

    /**
     * Switches to the main thread because it changes the view and the armed flag; when the text is
     * unchanged nothing happens.
     */
    private suspend fun summaryTextChangedInvokeIfNeed(isTextChange: Boolean) {
        withContext(Dispatchers.Main) {
            if (isTextChange) {
                needCheckSummaryTextChange = false
                fragment.mNoteTimeLinearLayout?.setAiImageState(false)
            }
        }
    }

    /**
     * An empty value means no baseline has been captured yet, which makes onTextChange capture
     * instead of compare.
     */
    private var preTextBeforeEdit: String = ""

    /**
     * Each field is set by its register helper and cleared by unregisterListener;
     * registerListenerIfNeedWhenRetry uses null to mean "not registered".
     */
    private var saveLogListener: ThirdLogNoteManager.SaveStatusChangeListener? = null
    private var saveLrcListener: ThirdLogNoteManager.SaveStatusChangeListener? = null
    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? = null

    override fun getShowWaitingTextRunnable(): Runnable {
        return showWaitingTextRunnable
    }

    override fun getSummaryCardStateUiHelper(): CombinedCardStateUiHelper {
        return cardStateUiHelper
    }

    /**
     * Returns an empty string when no rich data is loaded.
     */
    override fun getNoteId(): String {
        return fragment.mViewModel.mRichData?.noteGuid ?: ""
    }

    /**
     * The regenerate item is shown from inside the updateContent callback, and only when showRetry
     * is true.
     */
    override fun showNoteAndRetry(showRetry: Boolean) {
        NoteLoggers.getLogger().d(TAG, "showNoteAndRetry")
        fragment.updateContent {
            if (showRetry) {
                summaryStateUiHelper.showSummaryReGenerateItem(true)
            }
        }
    }

    /**
     * Clearing the flag makes the next addOrUpdateSummaryStreamTipNode create the node again
     * rather than update it.
     */
    override fun deleteSummaryStreamTipNode() {
        fragment.webViewContainer?.deleteSummaryStreamTip(null)
        summaryStreamTipShowing = false
    }

    /**
     * Keyed by rich note id; showErrorInCompleted sets an entry to true only when it is absent.
     */
    private var hasShowToast = HashMap<String, Boolean>()

    private var tvSummaryWaitingShowTime: Long = 0
    /**
     * Only acts when the speech log info has a rich note id; it clears the model error flag and
     * writes the speech log info to the database on the IO dispatcher.
     */
    override fun showErrorInCompleted() {
        viewModel.sPeechLogInfo?.richNoteId?.let { richNoteId ->
            NoteLoggers.getLogger()
                .d(TAG, "hasShowToast ${hasShowToast[richNoteId]},$richNoteId")
            if (hasShowToast[richNoteId] == null) {
                hasShowToast[richNoteId] = true
            }
            viewModel.sPeechLogInfo?.setModelError(false)
            viewModel.sPeechLogInfo?.let { speechLogInfo ->
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    AppDatabase.getInstance().richNoteDao().updateSpeechLogInfo(speechLogInfo)
                }
            }
        }
    }

    /**
     * A missing or empty "guid" intent extra marks a newly created note; only such notes with a
     * model error go through showErrorInCompleted.
     */
    override fun showSummaryErrorToastIfNeed() {
        val guid = IntentParamsUtil.getStringExtra(fragment.activity?.intent, "guid", "")
        val isNewCreateNote = TextUtils.isEmpty(guid)
        NoteLoggers.getLogger().d(TAG, "showSummaryErrorToastIfNeed $guid $isNewCreateNote")
        if (isNewCreateNote) {
            if (viewModel.sPeechLogInfo?.isModelError() == true) {
                showErrorInCompleted()
            }
        }
    }

    /**
     * For example, waiting text shown at 1000 ms and this call at 1400 ms gives elapsed 400, so
     * the streaming tip is posted 600 ms later and only if streaming is still going on. With no
     * waiting text shown, the time is 0 and elapsed is far above 1000, so the tip shows at once.
     */
    override fun showOrHideSummaryTipsTextView(visible: Boolean) {
        NoteLoggers.getLogger().d(TAG, "showOrHideSummaryTipsTextView visible=$visible")
        if (visible) {
            // the waiting text stays visible for at least one second
            val elapsed: Long = System.currentTimeMillis() - tvSummaryWaitingShowTime
            if (elapsed >= DURATION_1000) {
                showOrHideStreamingTip(true)
            } else {
                fragment.mRichRecyclerView?.postDelayed(
                    {
                        if (isSummaryStreaming()) {
                            showOrHideStreamingTip(true)
                        }
                    },
                    DURATION_1000 - elapsed
                )
            }
        } else {
            showOrHideStreamingTip(false)
        }
    }

    /**
     * Null fields are handed to the manager as they are; all three fields are then reset so retry
     * registration starts fresh.
     */
    fun unregisterListener() {
        ThirdLogNoteManager.getInstance().unRegisterStatuesChangeListener(thirdLogListener)
        ThirdLogNoteManager.getInstance().unRegisterSaveChangeListener(saveLrcListener)
        ThirdLogNoteManager.getInstance().unRegisterSaveChangeListener(saveLogListener)
        thirdLogListener = null
        saveLogListener = null
        saveLrcListener = null
    }

    override fun updateErrorUi() {
        summaryStateUiHelper.showSummaryErrorIfNeeded(false)
    }

    private val textAnimationListener = object : ThirdLogStreamAnimatorHelper.TextAnimationListener {
        // On normal completion the loading state and streaming tip are removed, the streaming UI
        // is turned off and the editor returns to view mode.
        override fun animationNormalFinish() {
            NoteLoggers.getLogger().d(TAG, "animationNormalFinish")
            summaryStateUiHelper.dismissSummaryLoadingIfNeed()
            showOrHideSummaryTipsTextView(false)
            fragment.setStreamingUi(false)
            fragment.mViewModel.mCurrentUiMode.enterViewMode()
        }

        // The error UI is set only when the ood item is not already showing, so that item is not
        // replaced.
        override fun doErroAnimationEnd(needStopRightNow: Boolean) {
            NoteLoggers.getLogger().d(TAG, "doErroAnimationEnd")
            if (!summaryStateUiHelper.isSummaryOodItemShowing()) {
                summaryStateUiHelper
                    .setSummaryErrorUi(viewModel.mRichData?.metadata?.localId, needStopRightNow)
            }
        }

        // Ignored once streamEndAndReloadNote is set. Otherwise the text is parsed to HTML for
        // animation and the first element of the result is sent to the web view with the final
        // flag.
        override fun onTextStringChange(newText: Editable?, isFinal: Boolean) {
            NoteLoggers.getLogger()
                .d(TAG, "onTextStringChange isFinal $isFinal streamEndAndReloadNote $streamEndAndReloadNote")
            if (streamEndAndReloadNote) return

            if (newText != null) {
                val html = ThirdLogSummaryParser.parseToHtml(newText.toString(), forAnimation = true)
                fragment.webViewContainer?.updateSummaryContent(html.first, isFinal, null)
            }
        }

    }

    /**
     * Set through setStreamEndAndReloadNote; while true, streamed text updates are dropped.
     */
    private var streamEndAndReloadNote = false
    /**
     * While true, showOrHideStreamingTip hides both the AI tag and the stop button.
     */
    private var generateStopping = false
    private var streamingTipShowing: Boolean = false

    /**
     * The first call shows an empty tip node and sends the real params 100 ms later; later calls
     * update the node directly. The flag is set before the delayed post, so a call inside those
     * 100 ms takes the update path.
     */
    override fun addOrUpdateSummaryStreamTipNode(tipParams: SummaryStreamTipParams) {
        NoteLoggers.getLogger()
            .d(TAG, "addOrUpdateSummaryStreamTipNode summaryStreamTipShow $summaryStreamTipShowing")
        if (summaryStreamTipShowing) {
            fragment.webViewContainer?.updateSummaryStreamTip(tipParams, null)
        } else {
            summaryStreamTipShowing = true
            fragment.webViewContainer?.showSummaryStreamTip(SummaryStreamTipParams(), null)
            fragment.mRichRecyclerView?.postDelayed(
                {
                    addOrUpdateSummaryStreamTipNodeAction(
                        tipParams
                    )
                }, DURATION_100
            )
        }
    }

    /**
     * True from the first add until deleteSummaryStreamTipNode; setSummaryStreamTipShow can also
     * change it.
     */
    private var summaryStreamTipShowing = false

    /**
     * Non-summary data is ignored. The state comes from the item text "0" to "3"; any other text
     * leaves the params null, so no tip is added or updated.
     */
    override fun updateSummaryLoadingStatus(data: Data, forceShowRetry: Boolean) {
        NoteLoggers.getLogger().d(TAG, "showSummaryLoadingStatus")
        if (!RichData.isSummayType(data)) return
        var summaryStreamTipParams: SummaryStreamTipParams? = null
        when (data.text.toString()) {
            "0" -> {
                // State "0" always offers the retry button and intercepts toolbar clicks; the
                // completed tip appears when shouldShowRetry holds or the caller forces it.
                var showRetry = false
                val noteId = viewModel.mRichData?.noteGuid
                if (noteId != null) {
                    showRetry = shouldShowRetry(noteId)
                }
                showRetry = showRetry || forceShowRetry
                summaryStreamTipParams = SummaryStreamTipParams(
                    showRetry = true,
                    retryText =
                    MyApplication.appContext.getString(R.string.generate_again),
                    showRetryTip = showRetry,
                    retryTipText = MyApplication.appContext.getString(
                        R.string.generate_completed
                    )
                )
                fragment.interceptToolClick(summaryStreamTipParams.showRetry)
            }

            "1" -> {
                // State "1" skips the waiting tip when the streaming tip is already showing or the
                // note has content; otherwise it shows the title with a waiting indicator and
                // schedules the waiting text after 3000 ms.
                if (streamingTipShowing || fragment.mViewModel.mRichData.getContentCount() > 0) {
                    NoteLoggers.getLogger()
                        .d(TAG, "showSummaryLoadingStatus streamingTipShow show return")
                } else {
                    summaryStreamTipParams = SummaryStreamTipParams(
                        summaryTitle =
                        MyApplication.appContext.getString(R.string.ai_summary_new),
                        showWaiting = true
                    )
                    fragment.mRichRecyclerView?.postDelayed(showWaitingTextRunnable, DURATION_3000)
                }
            }

            "2" -> {
                val noteId = fragment.mViewModel.mRichData?.noteGuid
                var showStop = false
                if (noteId != null) {
                    // The stop button in the "2" state depends on whether stopping is
                    // supported for the note.
                    showStop = ThirdLogNoteManager.getInstance().isSupportStopSummary(noteId)
                }
                // State "2" shows the streaming tip with the AIGC watermark text and the stop
                // label.
                summaryStreamTipParams = SummaryStreamTipParams(
                    showStreamTip = true,
                    streamTipsText = WaterMark.getAIGCMarkTextWithHtmlTag(),
                    stopText = MyApplication.appContext.getString(R.string.stop_generate),
                    showStop = showStop
                )
            }

            "3" -> {
                // State "3" uses the same retry decision as "0" but sets no retry tip text and
                // does not intercept toolbar clicks.
                var showRetry = false
                val noteId = viewModel.mRichData?.noteGuid
                if (noteId != null) {
                    showRetry = shouldShowRetry(noteId)
                }
                showRetry = showRetry || forceShowRetry

                summaryStreamTipParams =
                    SummaryStreamTipParams(
                        showRetry = true,
                        retryText = MyApplication.appContext.getString(
                            R.string.generate_again
                        ),
                        showRetryTip = showRetry
                    )
            }
        }
        NoteLoggers.getLogger().d(TAG, "showSummaryLoadingStatus itemText ${data.text}")
        if (summaryStreamTipParams != null) {
            addOrUpdateSummaryStreamTipNode(summaryStreamTipParams)
        }
    }

}
