/*
 * Drives the summary-related UI on the note detail screen: the loading item, the Ood error item,
 * the stop-generate and regenerate items, and a top-tips error banner. Each item has its own Data
 * field: a non-null field means that item was pushed to summaryController through
 * updateSummaryLoadingStatus, and the dismiss methods clear the stream tip node and null the field
 * again. The retry and stop flows read per-note state from ThirdLogNoteManager and
 * AigcSPUtilHelper, start or stop recreation, and then switch the loading UI after a delay. Error
 * text comes from the companion's code-to-string table, and UI work runs either posted to the
 * fragment's views or on the main dispatcher.
 */
package com.nearme.note.thirdlog.ui

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.SummaryStateUiHelperInterface
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.RecreateBundleHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.nearme.note.util.WaterMark
import com.nearme.note.util.refreshCardAll
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.SummaryStreamTipParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 记录详情页上摘要状态相关 UI 逻辑
 * 包含功能：停止摘要、展示摘要加载状态、重试状态、异常状态等 UI 处理
 */
class SummaryStateUiHelper(val fragment: WVNoteViewEditFragment):SummaryStateUiHelperInterface {

	companion object {
		const val TAG = "SummaryStateUiHelper"
		const val DURATION_ANIMATION = 250L
		const val OOD_ITEM_INDEX = 2
		/**
		 * How long setSummaryErrorUi keeps the Ood item up (7.5 seconds) before it either hands
		 * off to showRetryIfNeed or dismisses the item.
		 */
		const val DURATION_SUMMARY_ODD_GONE = 7_500L
		/**
		 * Delay, in milliseconds, that showLoadingWhenRetry waits before it picks which loading
		 * state to show.
		 */
		const val DELAY_300 = 300L

		/**
		 * Static bridge that runs the private showSummaryError on the given helper with the given
		 * animation flag.
		 */
		@JvmStatic
		fun `showSummaryError$lambda$10`(helper: SummaryStateUiHelper, withAnimation: Boolean) = helper.showSummaryError(withAnimation)

		/**
		 * 外销版本统一使用超时文案，否则使用传入的文案
		 */
		private fun getContentSafetyStr(id:Int): String {
			// On export builds the timeout text replaces whatever id is passed, so content-safety
			// codes -9, -10 and -204 all read as a timeout there.
			return if (ConfigUtils.isExport)	MyApplication.appContext.resources.getString(R.string.oppo_summary_timeout_error)
				else MyApplication.appContext.resources.getString(id)
		}

		/**
		 * 返回摘要错误码对应的文案
		 * @param summaryError 错误码
		 */
		fun handleErrorStr(summaryError: Int,speechType: Int): String {
			// Code 0 means no error and yields an empty string. For -5, -7, -8, -17 and -18,
			// speechType picks the text: handleErrorStr(-7, 0) gives summary_content_short_error,
			// while speechType 1 gives record_short_error.
			return if (summaryError!= 0) {
				with(MyApplication.appContext.resources) {
					when (summaryError) {
						-16 -> getString(R.string.summary_oom_none_error)
						-15 -> getString(R.string.summary_oom_half_error)
						-1 -> getString(R.string.summary_net_none_error)
						-2 -> getString(R.string.summary_net_half_error)
						-3 -> getString(R.string.summary_timeout_none_error)
						-4 -> getString(R.string.summary_timeout_half_error)
						-5 -> getString(if(speechType==0) R.string.summary_service_none_error else R.string.record_summary_asr_service_summary)
						-6 -> getString(R.string.summary_service_half_error)
						-7 -> getString(if(speechType==0) R.string.summary_content_short_error else R.string.record_short_error)
						-8 -> getString(if(speechType==0) R.string.summary_content_long_error else R.string.record_long_error)
						-9 -> getContentSafetyStr(R.string.summary_safety_half_error)
						-10 -> getContentSafetyStr(R.string.summary_safety_none_error)

						// Positive codes in the 99990 range share this table with the negative
						// service codes, and unknown codes such as -99 fall through to the service
						// text below.
						99990 -> getString(R.string.association_startup_failed)
						99991 -> getString(R.string.summary_service_half_error)
						99992 -> getString(R.string.content_short_error)
						99993 -> getString(R.string.content_long_error)
						99995 -> getString(R.string.summary_floating_window_permissions_error)
						99996 -> getString(R.string.summary_get_link_content_error)
						99997 -> getString(R.string.algorithm_plugin_not_downloaded)
						99999 -> getString(R.string.aigc_not_support_language)
						-17 -> if (speechType==0) getString(R.string.ai_summary_asr_service_error_new) else getString(R.string.summary_generate_error_and_incompleted_content_saved)
						-18 -> if (speechType==0) getString(R.string.summary_net_none_error) else getString(R.string.record_summary_net_none_error)
						-19 -> getString(R.string.record_asr_error_unsupported_language)
						-20 -> getString(R.string.record_asr_error_unrecognize_language)
						-21 -> getString(R.string.record_asr_error_unsupported_language)
						-22 -> getString(R.string.record_asr_error_unrecognize_language)
						-25 -> getString(R.string.record_asr_error_unsupported_language)
						-28 -> getString(R.string.summary_service_half_error)
						-29 -> getString(R.string.association_startup_failed)
						-30 -> getString(R.string.record_with_asr_error_unsupported_language)
						-201 -> getString(R.string.recommended_card_not_generated_without_net)
						-202 -> getString(R.string.recommended_card_not_generated_with_service_exception)
						-204 -> getContentSafetyStr(R.string.content_risk)
						-205 -> getString(R.string.recommended_card_not_generated_with_memory)
						-206 -> getString(R.string.recommended_card_not_generated_with_service_exception)
						-203 -> getString(R.string.recommended_card_not_generated_with_service_exception)
						else -> {
							getString(R.string.summary_service_half_error)						// 其他异常直接返回服务异常
						}
					}
				}
			}else {
				""
			}
		}
	}

	/**
	 * Holds the coroutine started by stopSummary.
	 */
	private var stopJob: Job? = null
	/**
	 * Countdown job from setSummaryErrorUi; retry reads isActive to tell whether the Ood error
	 * item is still counting down.
	 */
	private var autoSummaryErrorDismissJob: Job? = null
	/**
	 * Each of these four fields is non-null only while its item is shown, and each dismiss method
	 * sets it back to null.
	 */
	private var summaryLoadingData: Data? = null
	private var summaryOodData: Data? = null
	private var summaryRegenerateData: Data? = null
	private var summaryStopGenerateData: Data? = null
	/**
	 * Makes cancelSummary tear down the UI only once; a successful recreation in retry sets it
	 * back to false.
	 */
	private var hasCalledCancel = false
	/**
	 * Slides the error tips in from one full own-height above (-1) down to their resting position
	 * (0), and is reused on every animated show.
	 */
	private var transLateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f)
	val manager by lazy { ThirdLogNoteManager.getInstance() }
	/**
	 * Read once when the helper is built and null-checked at every use, so with no controller most
	 * state changes do nothing.
	 */
	private val summaryController = fragment.summaryController
	/**
	 * Only stored and returned here, through the interface accessors.
	 */
	private var entityFinishSuccess = false

	override fun isEntityFinishSuccess(): Boolean = entityFinishSuccess

	override fun setEntityFinishSuccess(value: Boolean) {
		entityFinishSuccess = value
	}

	override fun cardIsShow(): Boolean {
		return false
	}

	override fun checkShowRetry(noteId: String?, type: Int): Boolean {
		// Type 0 maps to isCallSummary = true; the result is whatever shouldShowRetry returns.
		return shouldShowRetry(noteId, type==0)
	}

	override fun dismissSummaryReGenerateItem(isClick: Boolean) {
		// Does nothing when no regenerate item is shown.
		summaryRegenerateData?.apply {
			dismissTip()
			summaryRegenerateData = null
		}
	}

	override fun isRetryShowing(): Boolean {
		return false
	}

	override fun isSummaryRegenerateItemShowing(): Boolean {
		val isShowing = summaryRegenerateData != null
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSummaryRegenerateItemShowing $isShowing")
		return isShowing
	}

	/**
	 * A null id counts as no retry; otherwise any stored recreate type other than 0 does.
	 */
	private fun isShowRetrySummary(noteId: String?):Boolean{
		return if(noteId == null){
			false
		}else{
			val retryType = AigcSPUtilHelper.getRecreateType(noteId)
			NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "retryType: $retryType")
			(retryType != 0)
		}
	}

	/**
	 * True when no error countdown was active, or when the note is not already retrying but
	 * stopped with an error, or when type is 3. Example: (true, false, true, 2) gives true, while
	 * (true, true, false, 2) gives false.
	 */
	private fun isOffLineRetry(isAutoSummaryErrorState:Boolean, isRetry:Boolean, isStopError:Boolean, type: Int): Boolean {
		return !isAutoSummaryErrorState || (!isRetry && isStopError) || (type == 3)
	}

	/**
	 * Acts only while a summary streams or a command card generates and the note has a guid. The
	 * loading item is added only for streaming, and a card-only generation sets streaming UI to
	 * false. The map emptiness is only logged.
	 */
	override fun updateUISummaryIfNeed() {
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateUISummaryIfNeed in")
		if (summaryController?.isSummaryStreaming() == true || summaryController?.isCommandCardGenerating() == true) {
			val richData = fragment.mViewModel.mRichData
			val noteId = richData?.noteGuid
			if (noteId!=null) {
				val isEmpty = ThirdLogNoteManager.getInstance().summaryStrMap.isEmpty()
				NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "emptyMap=$isEmpty")
				if (summaryController?.isSummaryStreaming() == true) {
					showSummaryLoading()
				}
				fragment.setStreamingUi(summaryController?.isSummaryStreaming() == true)
			}
		}
	}

	override fun updateErrorTipsShow(show: Boolean) {
		fragment.updateErrorTipsShow(show)
	}

	private fun removeTips() {
		updateErrorTipsShow(false)
	}

	/**
	 * Work is posted to the fragment's view so it runs on the main thread; if the view is gone,
	 * nothing happens.
	 */
	override fun retry(noteId: String?, isFromSelf: Boolean) {
		fragment.view?.post {
			val safeNoteId = noteId ?:""
			// Must be read before the cancel on the next line, because a cancelled job reports
			// isActive as false and the error-state branch would never be taken.
			val isAutoSummaryErrorState = autoSummaryErrorDismissJob?.isActive == true
			autoSummaryErrorDismissJob?.cancel()
			summaryController?.getSummaryStreamAnimatorHelper()?.animSummaryError = false
			val type = AigcSPUtilHelper.getRecreateType(safeNoteId)
			// Recreate type 2, or an interrupted error countdown, wipes the partly generated text
			// before regenerating.
			if(type == 2 || isAutoSummaryErrorState){
				clearGenerateTextWhenReTry()
			}
			summaryRegenerateData = null
			// During the countdown the Ood item is what is on screen, so it is removed; otherwise
			// the shared tip node is cleared directly.
			if (isAutoSummaryErrorState) {
				dismissSummaryOodItem()
			} else {
				dismissTip()
			}
			removeTips()

			NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "retry $isFromSelf,noteId :$noteId,isAutoSummaryErrorState:$isAutoSummaryErrorState")
			summaryController?.registerListenerIfNeedWhenRetry()	// 注冊listener
			// A self-initiated retry asks the manager to recreate. Success runs the lambda and
			// failure goes to onReCreateFailed. Otherwise only the loading state is restored.
			if (isFromSelf) {
				noteId?.apply {
					val isRetrying = manager.offLineRetry[this] ?: false
					val isStopError =  manager.stopError[this]?: false
					val offLineRetry = isOffLineRetry(isAutoSummaryErrorState, isRetrying, isStopError, type)
					manager.reCreateSummary(this, false, offLineRetry, this@SummaryStateUiHelper::onReCreateFailed) {
						// Re-arms cancelSummary so the next cancel tears this new generation down.
						hasCalledCancel = false
						manager.onReCreateSummary(this)
						manager.addRetryingNote(this, AigcSPUtilHelper.getRecreateType(this))
						showLoadingWhenRetry(isAutoSummaryErrorState, type, safeNoteId)
						// The persisted summary error is cleared off the main thread.
						CoroutineScope(Dispatchers.IO).launch {
							AigcSPUtilHelper.removeSummaryError(this@apply)
						}
					}
				}
			} else {
				showLoadingWhenRetry(isAutoSummaryErrorState, type, safeNoteId)
			}
		}
	}

	/**
	 * Codes 2 and 12 get specific toasts and every other code gets the generic one; in every case
	 * the controller is then told to show the note and retry.
	 */
	internal fun onReCreateFailed(code: Int) {
		when (code) {
			2 -> ToastUtils2.showFragmentToastWithDuration(fragment, R.string.summary_generating_try_later, 0)
			12 -> ToastUtils2.showFragmentToastWithDuration(fragment, R.string.damaged_text_record_recreate_enable, 0)
			else -> ToastUtils2.showFragmentToastWithDuration(fragment, R.string.service_exception_try_again_later, 0)
		}
		summaryController?.showNoteAndRetry(true)
	}

	/**
	 * Replaces the loading item with the Ood item. With stopRightNow the item goes at once;
	 * otherwise after 7.5 s a non-empty summaryStrMap routes through showRetryIfNeed, and an empty
	 * map dismisses the item directly.
	 */
	fun setSummaryErrorUi(noteId: String?, stopRightNow:Boolean){
		dismissSummaryLoadingIfNeed()
		summaryController?.showOrHideSummaryTipsTextView(false)
		showSummaryOodItem()
		// Runs in GlobalScope, so it is not tied to the fragment lifecycle; retry and
		// cancelSummary end it through the stored job.
		autoSummaryErrorDismissJob = GlobalScope.launch(Dispatchers.Main) {
			if(stopRightNow){
				dismissSummaryOodItem()
			}else{
				delay(DURATION_SUMMARY_ODD_GONE)
				val isEmptyMap  = manager.summaryStrMap.isEmpty()
				if (!isEmptyMap) {
					showRetryIfNeed(noteId, 0) {
						dismissSummaryOodItem()
					}
				}else{
					dismissSummaryOodItem()
				}
			}
		}
	}

	/**
	 * Marks the controller as stopping, then does the per-note checks on IO. Nothing further
	 * happens when the view model has no GUID.
	 */
	override fun stopSummary() {
		summaryController?.setGenerateStopping(true)
		summaryController?.getSummaryStreamAnimatorHelper()?.animSummaryStop = true
		stopJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
			val noteId = fragment.mViewModel.mGUID ?: return@launch
			val supportStopSummary = manager.isSupportStopSummary(noteId)
			// 判断是否处于点击"重试"按钮后的重试中状态
			val isNoteRetryingAfterClickRetry = manager.offLineRetry[noteId] ?: false
			NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopSummary supportStopSummary:$supportStopSummary, noteRetrying:$isNoteRetryingAfterClickRetry")
			// While a user-started retry is running, the stop goes either through the manager
			// (when bound) or through RecreateBundleHelper. Both branches return before the
			// delayed streaming-UI reset below.
			if (isNoteRetryingAfterClickRetry) {
				// A missing bindSuccess entry is treated as not bound.
				val isOnLine = manager.bindSuccess[noteId]
				if(isOnLine==true){
					NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopCreateSummary called")
					if (manager.isSupportStopSummary(noteId)) {
						if (!manager.stopCreateSummary(noteId)) {
							toastSummaryWhenStopCreate()				// 提示用户停止失败
						}
					} else {
						NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not support stopCreateSummary")
						toastSummaryWhenStopCreate()
					}
					return@launch
				} else {
					fragment.context?.apply {
						try {
							RecreateBundleHelper.stopRetrySummary(this)
						}catch (e:Exception){
							toastSummaryWhenStopCreate()
						}
					}
					return@launch
				}
			}
			NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopSummary normal call thirdLogNoteManager.stopCreateSummary")
			if(supportStopSummary){
				if (!manager.stopCreateSummary(noteId)) {
					toastSummaryWhenStopCreate()
				}
			}else{
				NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not support stop summary")
				toastSummaryWhenStopCreate()
			}

			// Only the normal stop path reaches this point: 7.5 s after the request, streaming UI
			// is turned off on the main thread.
			delay(7_500)
			stopSummaryAfterMillsRecover()
		}
	}

	private suspend fun stopSummaryAfterMillsRecover() {
		withContext(Dispatchers.Main) {
			fragment.setStreamingUi(false)
		}
	}

	/**
	 * Called from IO, so the toast is launched on the fragment's lifecycleScope. Code -9 with
	 * isSupport = false maps to the ai_service_exception text.
	 */
	private fun toastSummaryWhenStopCreate() {
		fragment.lifecycleScope.launch {
			toastSummaryFailIfNeed(-9, false)
		}
	}

	/**
	 * lastCancel resolves the GUID even when a cancel already ran, skipping that step if the
	 * activity or note guid is missing. The teardown below runs only once until retry re-arms it.
	 */
	override fun cancelSummary(lastCancel:Boolean) {
		if (lastCancel) {
			fragment.mViewModel.run {
				val activity = fragment.activity ?: return@run
				val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return@run
				resolveGuidIfNeeded(activity, noteGuid)
			}
		}
		if (hasCalledCancel) return
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancelSummary in")
		autoSummaryErrorDismissJob?.cancel()
		dismissSummaryLoadingIfNeed()
		summaryController?.showOrHideSummaryTipsTextView(false)
		dismissSummaryOodItem()
		summaryController?.setSummaryStreamTipShow(false)
		fragment.setStreamingUi(false)
		hasCalledCancel = true
	}

	fun showSummaryOodItem() {
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showSummaryOodItem in")
		// Guarded so repeated calls do not push a second Ood item; after pushing, it requests a
		// word count with a null argument.
		if (!isSummaryOodItemShowing()) {
			val markDataList = SpannableStringBuilder("0")
			summaryOodData = Data(6, markDataList)
			summaryController?.updateSummaryLoadingStatus(summaryOodData, false)
			fragment.webViewContainer?.getWordCount(null)
		}
	}

	/**
	 * Unguarded: each call pushes a new item and replaces the stored reference.
	 */
	fun showSummaryStopGenerateDataItem() {
		val markDataList = SpannableStringBuilder("2")
		summaryStopGenerateData = Data(6, markDataList)
		summaryController?.updateSummaryLoadingStatus(summaryStopGenerateData, false)
	}

	private fun dismissSummaryStopGenerateItem() {
		summaryStopGenerateData?.apply {
			dismissTip()
			summaryStopGenerateData = null
		}
	}

	fun isSummaryOodItemShowing(): Boolean {
		val isShowing = summaryOodData != null
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSummaryOodItemShowing $isShowing")
		return isShowing
	}

	private fun showSummaryLoading() {
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showSummaryLoading in ${summaryLoadingData == null}")
		// Only one loading item is pushed; later calls are no-ops until
		// dismissSummaryLoadingIfNeed clears the field.
		if (summaryLoadingData == null) {
			val markDataList = SpannableStringBuilder("1") // 1:显示loading 2:停止摘要
			summaryLoadingData = Data(6, markDataList)
			summaryController?.updateSummaryLoadingStatus(summaryLoadingData, false)
		}
	}

	fun dismissSummaryLoadingIfNeed() {
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissSummaryLoadingIfNeed dataNull=${summaryLoadingData == null}")
		summaryLoadingData?.apply {
			dismissTip()
			summaryLoadingData = null
		}
	}

	private fun dismissSummaryOodItem() {
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissSummaryOodItem in")
		if (isSummaryOodItemShowing()) {
			dismissTip()
			summaryOodData = null
		}
	}

	/**
	 * 移除摘要提示框
	 */
	private fun dismissTip() {
		// All items share one stream tip node. If a streaming tip is visible, the node is
		// rewritten with the AIGC watermark text; during card generation it is reset to default
		// params; otherwise it is deleted.
		setSummaryTipsHideAnim()
		if (summaryController?.streamingTipShow()==true) {
			summaryController?.addOrUpdateSummaryStreamTipNode(
				SummaryStreamTipParams(
					showStreamTip = true,
					streamTipsText = WaterMark.getAIGCMarkTextWithHtmlTag()
				)
			)
		}else if(summaryController?.isCommandCardGenerating()==true){
			summaryController?.addOrUpdateSummaryStreamTipNode(
				SummaryStreamTipParams()
			)
		}else{
			summaryController?.deleteSummaryStreamTipNode()
		}
	}

	fun reGenerateSummary() {
		// Clears the error animation flag and the old text, removes the regenerate item, then
		// shows loading, in that order.
		summaryController?.getSummaryStreamAnimatorHelper()?.animSummaryError = false
		clearGenerateTextWhenReTry()
		dismissSummaryReGenerateItem(false)
		showSummaryLoading()
	}

	private fun clearGenerateTextWhenReTry() {
		// An empty string replaces the summary content in the web view, wiping anything generated
		// so far.
		fragment.webViewContainer?.updateSummaryContent("", false, null)
	}

	fun toastSummaryFailIfNeed(status: Int?, isSupport: Boolean) {
		// isSupport selects one of two code tables. For example, -3 maps to request_fail in both,
		// while -9 appears only in the unsupported table.
		val message = if (isSupport) {
			when (status) {
				-1 -> fragment.getString(R.string.ui_summary_no_network)
				-2 -> fragment.getString(R.string.ui_summary_request_over_time)
				-3 -> fragment.getString(R.string.ui_summary_request_fail)
				-4 -> fragment.getString(R.string.ui_summary_error)
				-100 -> fragment.getString(R.string.ui_summary_fail)
				else -> ""
			}
		} else {
			when (status) {
				-3 -> fragment.getString(R.string.ui_summary_request_fail)
				-9 -> fragment.getString(R.string.ai_service_exception)
				else -> ""
			}
		}
		if (message != null) {
			ToastUtils2.showBaseFragmentToast(fragment, message)
		}
	}

	private fun setSummaryTipsHideAnim() {

	}

	override fun showRetryIfNeed(noteId: String?, type:Int, block: () -> Unit){
		// The check runs on IO; block runs on the main thread only when the check returned true.
		fragment.lifecycleScope.launch {
			val res = withContext(Dispatchers.IO) {
				shouldShowRetry(noteId, type == 0)
			}
			NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showRetryIfNeed  $res")
			withContext(Dispatchers.Main) {
				if (res) {
					block()
				}
			}
		}
	}

	private fun shouldShowRetry(noteId: String?, isCallSummary: Boolean): Boolean {
		// Counts as idle only when a controller exists and neither streaming nor card generation
		// is active.
		val summaryIdle = summaryController?.let { !it.isSummaryStreaming() && !it.isCommandCardGenerating() } ?: false
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "is generating: summaryStreaming: ${summaryController?.isSummaryStreaming()}, cardGenerating:${summaryController?.isCommandCardGenerating()}")
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "summary support: rensaLiaSupport: true, zimuSupport: ${ThirdLogNoteManager.getInstance().isRetryAndStopSummarySupport}")
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "record support: recordSupport: ${isCallSummary || RecreateBundleHelper.rensaLiaSupportRecordSummary()}, isCallSummary: $isCallSummary")
		// 仅用于输出重试类型日志，此处不展示重试
		if (summaryIdle) {
			isShowRetrySummary(noteId)
		}
		// Returns false on every path, so callers that gate on this result never see true.
		return false
	}

	private fun showLoadingWhenRetry(isAutoSummaryErrorState:Boolean, type:Int, id: String) {
		// Posted to the recycler view with a 300 ms delay. An interrupted error countdown defers
		// to the note's status; otherwise the recreate type picks the loading UI (2 summary
		// loading, 3 card reload).
		fragment.mRichRecyclerView?.postDelayed({
			if(isAutoSummaryErrorState){
				showSummaryLoadingIfNeed(id)
				return@postDelayed
			}
			when (type) {
				1 -> Unit // 该类型不展示加载状态
				2 -> {
					showSummaryLoading()
				}
				3 -> {
					showCardLoading(id)
				}
				else -> {
					NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "retry nothing")
				}
			}
		}, DELAY_300)
	}

	private fun showCardLoading(noteId: String) {
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showCardLoading")
		summaryController?.summaryCardStateUiHelper?.reloadData(noteId, true)
	}

	private fun showSummaryLoadingIfNeed(noteId: String) {
		val type = ThirdLogNoteManager.getInstance().summaryStatusMap[noteId]
		NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showSummaryLoadingIfNeed: $type")

		// A missing status or a non-negative one shows loading; a negative status, such as -3,
		// leaves it hidden.
		if(type == null||type>=0){
			showSummaryLoading()
		}
	}

	/**
	 * 通过 top tips 展示摘要异常，并根据错误码设置相应的文案
	 * @param withAnimation 是否播放动画
	 */
	fun showSummaryErrorIfNeeded(withAnimation: Boolean = false) {
		// Posted to the rich editor; if there is no editor, no tip is shown.
		fragment.mRichEditor?.post { showSummaryError(withAnimation) }
	}

	/** The posted step of [showSummaryErrorIfNeeded] (UiDispatchRunnable 0): the note's summary or card error as a top tip. */
	private fun showSummaryError(withAnimation: Boolean) {
		// Returns early without speech info or a note id. The ASR code is only logged. A non-zero
		// summary code wins over the card code: summaryCode 0 with cardCode -201 gives -201, the
		// no-network card text.
		val speechLogInfo = fragment.mViewModel.sPeechLogInfo ?: return
		val notId = speechLogInfo.richNoteId ?: return
		val asrCode = AigcSPUtilHelper.getAsrError(notId)
		val summaryCode = AigcSPUtilHelper.getSummaryError(notId)
		val cardCode = AigcSPUtilHelper.getCardError(notId)
		val speechType = fragment.mViewModel.sPeechLogInfo?.speechType?:0

		ThirdDataStatisticsHelper.thirdLog(TAG, "50010505",
			"notId: $notId, asrError: $asrCode, summaryError: $summaryCode, cardError: $cardCode")

		val realCode = if (summaryCode!=0) summaryCode else cardCode

		if (realCode != 0) {
			// The stub has to be inflated before the tooltips view can be read.
			fragment.errorViewStubInflate()
			fragment.mErrorCOUIToolTips?.apply {
				val skinId = fragment.mViewModel.mRichData?.metadata?.skinId
				// One specific skin id gets the special dark palette and icons; every other skin
				// gets the default colors.
				if (skinId == "5f3126a60629f900669fc118") {
					setCardBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tipscolor_black)))
					setTipsTextColor(ContextCompat.getColor(context, R.color.tiptext_color_special))
					setStartIcon(ContextCompat.getDrawable(context, R.drawable.ic_information_special)?.apply {
						setTint(COUIContextUtil.getAttrColor(context, R.attr.couiColorSecondNeutral))
					})
					setCloseDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close_special))
				} else {
					setCardBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.coui_color_bottom_bar)))
					setTipsTextColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorSecondNeutral))
					setStartIcon(ContextCompat.getDrawable(context, R.drawable.ic_information)?.apply {
						setTint(COUIContextUtil.getAttrColor(context, R.attr.couiColorSecondNeutral))
					})
					setCloseDrawable(ContextCompat.getDrawable(context, R.drawable.coui_ic_toptips_close))
				}
				setTipsText(handleErrorStr(realCode, speechType))
				// Closing the tip logs the event, hides it, clears the stored summary error and
				// refreshes every card.
				setCloseBtnListener {
					ThirdDataStatisticsHelper.thirdLog(TAG, "50010506", "close summaryError summaryCode:${realCode},asrError:$asrCode noteId:$notId")
					removeTips()
					AigcSPUtilHelper.removeSummaryError(notId)
					refreshCardAll(context)
				}

				// When animated, the tips are marked shown as the slide starts; without animation
				// the update is posted to the tips view.
				if (withAnimation) {
					transLateAnimation.duration = DURATION_ANIMATION
					transLateAnimation.interpolator = COUIEaseInterpolator()
					transLateAnimation.setAnimationListener(object : Animation.AnimationListener {
						override fun onAnimationStart(animation: Animation) {
							this@SummaryStateUiHelper.updateErrorTipsShow(true)
						}
						override fun onAnimationEnd(animation: Animation) {}
						override fun onAnimationRepeat(animation: Animation) {}
					})
					startAnimation(transLateAnimation)
				} else {
					post {
						this@SummaryStateUiHelper.updateErrorTipsShow(true)
					}
				}
			}
		}
	}

	fun showSummaryReGenerateItem(forceShowRetry: Boolean = false) {
		// Unguarded like the stop-generate item; forceShowRetry is passed straight to the
		// controller.
		val markDataList = SpannableStringBuilder("3")
		summaryRegenerateData = Data(6, markDataList)
		summaryController?.updateSummaryLoadingStatus(summaryRegenerateData, forceShowRetry)
	}
}
