/*
 * Turns AIAskManager callbacks into UI state and UI actions into streams. Callbacks fill one
 * shared, mutable viewState (text, references, suggested queries, current state), and that same
 * instance is re-emitted through viewStateFlow on the main-dispatcher scope. State changes also go
 * to aiAskInterface. Fake stages 1 to 3 each queue the next one through RateLimitUtils and
 * postRuntimeState, which goes ahead only while isLoading is false. Callbacks arrive only after
 * attachOrDetachManager(true); onCleared unregisters, cancels pending coroutines and releases
 * thumbnail resources.
 */
package com.oplus.support.dmp.aiask.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.oplus.dmp.sdk.aiask.AIAskManager
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.ExceptionState
import com.oplus.dmp.sdk.aiask.NotSupportExtraState
import com.oplus.dmp.sdk.aiask.NotSupportState
import com.oplus.dmp.sdk.aiask.PrepareState
import com.oplus.dmp.sdk.aiask.ReadyState
import com.oplus.dmp.sdk.aiask.RuntimeState
import com.oplus.dmp.sdk.aiask.data.QuerySuggestionList
import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.interfaces.DmpAIAskCallback
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.interfaces.AIAskListener
import com.oplus.support.dmp.aiask.utils.RateLimitUtils
import com.oplus.support.dmp.aiask.work.ThumbnailLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AIAskViewModel : ViewModel(), DmpAIAskCallback {

    /**
     * Sentinel listener: getAIAskInterface compares aiAskInterface against this exact instance to
     * tell whether a real listener was ever assigned.
     */
    private val defaultCallback = EmptyAIAskInterface()
    var aiAskInterface: AIAskListener = defaultCallback

    /**
     * Replay of 1 gives a late collector the latest state; each emission is the same viewState
     * object, so collectors see its current fields, not a snapshot.
     */
    val viewStateFlow = MutableSharedFlow<AiAskResultData>(1)
    val viewState = AiAskResultData()
    val suggestTextFlow = MutableSharedFlow<String>()  //推荐词流
    /**
     * Default rendezvous channel: send suspends until a receiver takes the item, which is why
     * callers send from a launched coroutine.
     */
    val clickResultChannel = Channel<AiAskClickResultData>()
    val showMoreState = MutableStateFlow(false)
    val referenceFlow = MutableSharedFlow<Reference>()
    val referencesFlow = MutableSharedFlow<List<Reference>>() //汇总引用
    val refreshTheme = MutableStateFlow(false) //主题变化后刷新面板
    /**
     * With SupervisorJob, one failing child does not cancel the others; stopAIAsk and onCleared
     * cancel only the children, so the scope can still launch afterwards.
     */
    internal val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // 是否可用AI Ask
    internal var isAskEnabled = true

    /**
     * An assigned listener always wins; otherwise the cached one is used, and with a null cache
     * the no-op default is returned.
     */
    fun getAIAskInterface(cache: AIAskListener?): AIAskListener {
        val askInterface = if (aiAskInterface == defaultCallback) {
            cache?.takeIf { aiAskInterface == defaultCallback } ?: defaultCallback
        } else {
            aiAskInterface
        }
        Logger.d(TAG, "get mAIAskInterface: $askInterface")
        return askInterface
    }

    /**
     * True registers this object for manager callbacks and false removes it; onCleared passes
     * false.
     */
    fun attachOrDetachManager(attachOrDetach: Boolean) {
        Logger.d(TAG, "attachOrDetachManager: [$attachOrDetach]")
        if (attachOrDetach) {
            AIAskManager.getInstance().registerDmpAIAskCallback(this)
        } else {
            AIAskManager.getInstance().unregisterDmpAIAskCallback(this)
        }
    }

    /**
     * Only a different id clears the buffers; repeated callbacks for the same id keep the
     * accumulated content, references and queries.
     */
    fun switchQueryId(queryId: String) {
        if (viewState.queryId != queryId) {
            viewState.queryId = queryId
            viewState.content.clear()
            viewState.references.clear()
            viewState.queries.clear()
        }
    }

    /**
     * Text chunks are dropped unless the UI is in QUERY state and the chunk belongs to
     * viewState.currentQueryId, so chunks arriving after stopAIAsk are ignored.
     */
    override fun onResultResponse(queryId: String, content: String, hasCompleted: Boolean) {
        if (viewState.currentUIState != AIAskUIState.QUERY) {
            return
        }

        if (viewState.currentQueryId != queryId) {
            return
        }

        // lastQueryId makes the first-word latency, measured from
        // TraceEventProcessor.startAiAskTime, be recorded once per query, on its first accepted
        // chunk.
        if (queryId != lastQueryId) {
            val startAiAskTime = TraceEventProcessor.startAiAskTime
            val firstWordDuration = System.currentTimeMillis() - startAiAskTime
            TraceEventProcessor.getInstance().displayResultEvent.firstWordDuration = firstWordDuration
            lastQueryId = queryId
        }

        // Captured before the buffer changes, so the view state is emitted when the held text
        // changes or the response completes.
        val oldContent = viewState.content.toString()

        switchQueryId(queryId)
        val contentSb = viewState.content
        // A final non-empty chunk replaces the accumulated text instead of appending to it; an
        // empty final chunk leaves the accumulated text as it is.
        if (hasCompleted && content.isNotEmpty()) {
            contentSb.clear()
        }
        // Example: the non-final chunk "ab\" appends "ab"; the same chunk marked complete is
        // appended in full, backslash included.
        if (content.endsWith("\\") && !hasCompleted) { // 未结束时去掉末尾的反斜杠
            contentSb.append(content.substring(0, content.length - 1))
        } else {
            contentSb.append(content)
        }


        viewState.hasCompleted = hasCompleted
        // Completion logs the total duration with result code 0, pushes the display event, then
        // sets startAiAskTime to 0.
        if (hasCompleted) {
            viewState.innerViewResultAnimation = true

            val endAiAskTime = System.currentTimeMillis()
            val startAiAskTime = TraceEventProcessor.startAiAskTime
            val display = endAiAskTime - startAiAskTime

            TraceEventProcessor.getInstance().displayResultEvent.durationTime = display.toString()
            //正常返回
            TraceEventProcessor.getInstance().displayResultEvent.resultCode = 0
            TraceEventProcessor.getInstance().displayResultEvent.queryId = queryId
            TraceEventProcessor.getInstance().displayResultEvent.errorMessage = ""
            TraceEventProcessor.getInstance().pushDisplayResult()

            TraceEventProcessor.startAiAskTime = 0L
        }

        // Non-final chunks that leave the text unchanged, such as empty ones, produce no emission.
        if (hasCompleted || contentSb.toString() != oldContent) {
            scope.launch {
                viewStateFlow.emit(viewState)
            }
        }

    }

    /**
     * References are replaced wholesale and not emitted here; collectors see them with the next
     * viewStateFlow emission. Unlike text chunks, no UI-state or currentQueryId check applies.
     */
    override fun onReferenceResponse(queryId: String, chunks: List<Reference>) {
        switchQueryId(queryId)
        val references = viewState.references
        references.clear()
        references.addAll(chunks)
    }

    /**
     * Suggested queries work like references: replaced in full, with no emission of their own.
     */
    override fun onSuggestQueryResponse(queryId: String, queryList: List<String>) {
        switchQueryId(queryId)
        val queries = viewState.queries
        queries.clear()
        queries.addAll(queryList)
    }

    override fun onMixResultResponse(
        queryId: String,
        pkgName: String,
        mixBundle: Bundle?
    ) {
        super.onMixResultResponse(queryId, pkgName, mixBundle)
    }

    override fun onAIAskStateChanged(state: AIAskState<*, *>) {
        Logger.d(TAG, "onAIAskStateChanged, state: [${state.stateCode()}]")
        // isLoading is true during LOADING or FINISH, and postRuntimeState then refuses to advance
        // the fake stages.
        isLoading = (state.state == RuntimeState.RuntimeStateEnum.STATE_LOADING || state.state == RuntimeState.RuntimeStateEnum.STATE_FINISH)
        val lastState = viewState.aiAskState

        // A Ready state is handled only right after NotSupport, NotSupportExtra or Prepare. An
        // exception, or a Prepare code differing from the last one, is reported once: two Prepare
        // states with the same code give one report.
        if (state is ReadyState && lastState !is NotSupportState && lastState !is NotSupportExtraState && lastState !is PrepareState) {
            // ready 状态只在 NotSupport 或 Prepare 之后处理
            return
        } else if (state is ExceptionState || (state is PrepareState && state.stateCode() != lastPreparedStateCode)) {
            // 异常状态或新的准备状态，打点上报一下
            TraceEventProcessor.getInstance().displayResultEvent.queryId = TraceEventProcessor.queryIdForUserInstruction
            //异常调用
            TraceEventProcessor.getInstance().displayResultEvent.resultCode = state.stateCode()
            TraceEventProcessor.getInstance().displayResultEvent.errorMessage = "start ask but not prepared or exception"
            TraceEventProcessor.getInstance().pushDisplayResult()

            lastPreparedStateCode = state.stateCode()
        }

        // Runtime states are dropped while the previous state is a not-supported one, and state
        // value -4 is dropped right after FINISH.
        if ((NotSupportExtraState.inNotSupportState(lastState.stateCode()) && state is RuntimeState) ||
            (lastState.state == RuntimeState.RuntimeStateEnum.STATE_FINISH &&
                    state.state == -4)
        ) {
            return
        }

        refreshState(state)
    }

    internal var retryCount = 0
    /**
     * Code of the last reported Prepare or exception state, used to skip reporting the same
     * Prepare code twice.
     */
    private var lastPreparedStateCode = 0

    /**
     * This method and postRuntimeState both lock the view model, so the isLoading check and the
     * refresh happen under one monitor; the recursive call below re-enters it.
     */
    @Synchronized
    fun refreshState(aiAskState: AIAskState<*, *>) {
        Logger.d(TAG, "refreshAIAskState, state: [${aiAskState.stateCode()}], currentUIState: ${viewState.currentUIState}")

        // The substituted fake stage 2 then queues stage 3 through the fake-stage branch. With
        // asking disabled, the retrieve state is simply swallowed.
        if (aiAskState is RuntimeState && aiAskState.state in RuntimeState.RuntimeStateEnum.STATE_RETRIEVE..RuntimeState.RuntimeStateEnum.STATE_LLM_ANSWER) {
            // 检索到回答阶段不下发，检索开始时转为假阶段 2
            if (aiAskState.state == RuntimeState.RuntimeStateEnum.STATE_RETRIEVE && isAskEnabled) {
                viewState.content.clear()
                refreshState(RuntimeState(RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_2))
            }
            return
        } else if (aiAskState.stateCode() in RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_1.code..RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_3.code) {
            val fakeStage = aiAskState.state
            when (fakeStage) {
                RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_1 -> {
                    RateLimitUtils.execute(scope, 1000L, true, {
                        postRuntimeState(this@AIAskViewModel, RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_2)
                    })
                }

                RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_2 -> {
                    RateLimitUtils.execute(scope, 1000L, true, {
                        postRuntimeState(this@AIAskViewModel, RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_3)
                    })
                }

                RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_3 -> {
                    RateLimitUtils.execute(scope, 1000L, true, {
                        postRuntimeState(this@AIAskViewModel, RuntimeState.RuntimeStateEnum.STATE_FAKE_STAGE_4)
                    })
                }

                else -> {
                    RateLimitUtils.cancelOldJob(true)
                }
            }
        } else {
            RateLimitUtils.cancelOldJob(true)
        }

        // lastAIAskState is set before aiAskState, so the emitted object holds both the previous
        // and the new state.
        scope.launch {
            viewState.lastAIAskState = viewState.aiAskState
            viewState.aiAskState = aiAskState
            Logger.d(TAG, "refreshAIAskState, [${viewState.lastAIAskState.stateCode()}] to [${aiAskState.stateCode()}]")
            viewStateFlow.emit(viewState)
        }

        // The listener is notified in its own coroutine, separate from the flow emission.
        scope.launch(Dispatchers.Main) {
            aiAskInterface.onAIAskStateChanged(aiAskState)
        }
    }

    /**
     * 点击引用事件
     */
    fun onClickResult(source: AiAskClickResultData, pos: Int) {
        // Only non-more clicks open the reference and record its dataType with the position; every
        // click, "more" included, goes to clickResultChannel.
        Logger.d(TAG, ">>> onClickResult: isMore=${source.isMore}")
        if (!source.isMore) {
            val reference = source.reference
            AIAskManager.getInstance().jumpToDestination(reference)
            Logger.d(TAG, ">>> onClickResult: docId=${reference.docID} dataType=${reference.dataType}")
            val dataType = reference.dataType.toString()
            TraceEventProcessor.getInstance().resultResponseEvent.referenceOperate.add(Pair(dataType, pos))
        }
        scope.launch { clickResultChannel.send(source) }

    }

    /**
     * The text is recorded for tracing first. suggestTextFlow has no replay, so an emission with
     * no collector is lost.
     */
    fun updateSuggestText(text: String) {
        scope.launch {
            TraceEventProcessor.getInstance().resultResponseEvent.queryListOperate = text
            suggestTextFlow.emit(text)
        }
    }

    /**
     * 显示更多信息
     */
    fun onShowMore() {
        // showMoreState is a StateFlow, so emitting true while it is already true does not notify
        // collectors again.
        scope.launch {
            showMoreState.emit(true)
        }
    }

    /**
     * AI Ask 引用点击的时候，回传给 Reference 给需要的服务
     */
    fun shareReference(reference: Reference) {
        // The reference goes both to local collectors of referenceFlow and to the manager.
        scope.launch {
            referenceFlow.emit(reference)
        }
        AIAskManager.getInstance().shareReference(reference)
    }

    /**
     * 停止 AI Ask 功能
     */
    fun stopAIAsk() {
        // Clearing currentQueryId makes onResultResponse drop later chunks, and isAskEnabled false
        // stops the retrieve state from starting fake stages.
        Logger.d(TAG, "stopAIAsk: [${viewState.currentQuery?.length}][queryId=${viewState.queryId}]")
        isAskEnabled = false
        scope.coroutineContext.cancelChildren()
        viewState.content.clear()
        viewState.references.clear()
        viewState.queries.clear()
        viewState.currentQueryId = null
        // With no query in progress, the manager is not asked to stop.
        if (viewState.currentQuery == null) {
            return
        }
        viewState.currentQuery = null
        viewState.isForceQuery = false
        AIAskManager.getInstance().stopAIAsk(viewState.queryId.toString())
    }

    override fun onAIAskSuggestResult(list: QuerySuggestionList) {
        super.onAIAskSuggestResult(list)
    }

    /**
     * Aggregated references are sent only through referencesFlow, never into viewState.
     */
    override fun onChunksToReferences(references: List<Reference>) {
        scope.launch {
            referencesFlow.emit(references)
        }
    }

    override fun onSnifferResultResponse(queryId: String, completed: Boolean, result: Bundle?) {
        super.onSnifferResultResponse(queryId, completed, result)
    }

    /**
     * Only logged; neither viewState nor any flow is updated.
     */
    override fun onSnifferAiAskResult(
        queryId: String,
        result: Bundle,
        completed: Boolean
    ) {
        Logger.d(TAG, "onSnifferAiAskResult:$result $completed")
    }

    override fun onSnifferMixResultResponse(
        queryId: String,
        pkgName: String,
        mixBundle: Bundle?
    ) {
        super.onSnifferMixResultResponse(queryId, pkgName, mixBundle)
    }

    override fun onAIAskExStateChanged(aiAskStateEx: Bundle) {
        super.onAIAskExStateChanged(aiAskStateEx)
    }

    /**
     * A non-zero first-word duration means an answer had started, so leaving is reported with code
     * -2. The result-response event is pushed only when it has a queryId. Resources are then
     * released.
     */
    override fun onCleared() {
        super.onCleared()

        Logger.d(TAG, "onCleared")

        if (TraceEventProcessor.getInstance().displayResultEvent.firstWordDuration.toInt() != 0) {
            TraceEventProcessor.getInstance().displayResultEvent.resultCode = -2
            TraceEventProcessor.getInstance()
                .displayResultEvent.errorMessage = "user exit ai ask by"
            TraceEventProcessor.getInstance().pushDisplayResult()
        }
        TraceEventProcessor.getInstance().pageEndTime = System.currentTimeMillis()

        if (TraceEventProcessor.getInstance().resultResponseEvent.queryId != "") {
            TraceEventProcessor.getInstance().pushResultResponse()
        }

        scope.coroutineContext.cancelChildren()
        attachOrDetachManager(false)
        // 清除召回的缩略图资源
        ThumbnailLoader.bitmapPool?.clearAll()
        ThumbnailLoader.bitmapPool = null
        ThumbnailLoader.workSession?.cancelAll()
        ThumbnailLoader.workSession = null
    }


    /**
     * Volatile because it is written in the state callback and read inside postRuntimeState.
     */
    @Volatile
    var isLoading: Boolean = false
    /**
     * Id of the query whose first-word latency was last recorded; it is compared in
     * onResultResponse.
     */
    var lastQueryId = ""
    internal val recentQueries = ArrayList<String>()

    /**
     * No-op listener used until a real one is assigned; only getQueryScopes does work, delegating
     * to QueryScopeHelper.resolveScopes.
     */
    class EmptyAIAskInterface: AIAskListener {
        override fun getAvailableScopes(): Array<QueryScope> {
            return emptyArray()
        }

        override fun onQueryChanged(query: String) {}
        override fun onAIAskStateChanged(state: AIAskState<*, *>) {}
        override fun onReferenceClicked(reference: Reference) {}
        override fun getQueryScopes(): Array<QueryScope> {
            return AIAskListener.QueryScopeHelper.resolveScopes()
        }
    }

    companion object {

        private const val TAG = "AIAskViewModel"

        /**
         * Called from the queued fake-stage jobs: under the model's lock, the stage is applied
         * through refreshState only while no real loading or finished state is active.
         */
        @JvmStatic
        fun postRuntimeState(
            model: AIAskViewModel,
            rse: RuntimeState.RuntimeStateEnum
        ) {
            synchronized(model) {
                if (!model.isLoading) {
                    model.refreshState(RuntimeState(rse))
                }
            }
        }
    }
}
