/*
 * Implements the SDK side of AI ask as one shared manager that turns caller requests into Bundles
 * and sends them, by ability name, to the DMP service through DMPAbilityService. Every request
 * goes through remoteCall. When none is given, remoteCall supplies a default caller-and-version
 * Bundle and a default response holder, and it launches the call on the main coroutine scope.
 * Replies come back through IApiCallback stubs, mostly the shared response holders set up with the
 * registered DmpAIAskCallback list, and reach listeners through notifySafely, which drops any
 * listener that throws. The shared state is the listener list, the last ask Bundle kept for
 * retries, and an atomic frame counter stamped on ask, stop and retry requests. Methods read the
 * context and package name from GlobalContext, which init sets.
 */
package com.oplus.dmp.sdk.aiask

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.RemoteException
import android.provider.Settings
import androidx.core.os.bundleOf
import com.oplus.dmp.sdk.DMPAbilityService
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.IApiCallback
import com.oplus.dmp.sdk.aiask.data.QueryIntent
import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.QuerySuggestionList
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.ReferenceFactory
import com.oplus.dmp.sdk.aiask.data.createQuerySuggestionList
import com.oplus.dmp.sdk.aiask.data.toJsonString
import com.oplus.dmp.sdk.aiask.interfaces.DmpAIAskAgent
import com.oplus.dmp.sdk.aiask.interfaces.DmpAIAskCallback
import com.oplus.dmp.sdk.aiask.route.DmpRouteManager
import com.oplus.dmp.sdk.aiask.util.TraceEventProcessor
import com.oplus.dmp.sdk.common.log.Logger
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The constructor is private, so getInstance is the only way to get a manager, and every caller
 * shares one listener list, one service binding and one main scope.
 */
internal class AIAskManager private constructor() : DmpAIAskAgent {
    private var scope: CoroutineScope? = null
    /**
     * Every remoteCall launches on this scope. MainScope dispatches to the Android main thread, so
     * remote calls start there and remoteCall returns before they run.
     */
    private val mainScope = MainScope()
    /**
     * Holds the connection used by remoteCall for every ability call; release unbinds it.
     */
    private val abilityService = DMPAbilityService()
    /**
     * Registered listeners. CopyOnWriteArrayList iterates over a snapshot, so notifySafely can
     * remove a failing listener mid-loop, and register or unregister can run while results are
     * being delivered.
     */
    var mDmpAIAskCallbacks = CopyOnWriteArrayList<DmpAIAskCallback>()
    private val job = Job()

    companion object {
        // @Volatile makes the assignment done inside the lock in getInstance visible to threads
        // that read instance on the unlocked fast path.
        @Volatile
        private var instance: AIAskManager? = null

        // Holds the Bundle of the most recent startAIAsk request, which statusHandle resends for
        // its retry codes. The getter and setter are synchronized on the companion object so reads
        // and writes from different threads don't interleave.
        @get:Synchronized
        @set:Synchronized
        var lastFailedQuery: Bundle? = null

        // getAndIncrement returns the old value, so the first stamped request carries 0, the next
        // 1, and so on. startAIAsk, stopAIAsk and reStartAIAsk each consume one number.
        val remoteRequestFrame = AtomicInteger(0)

        // Double-checked locking: the fast path returns an existing instance without locking, and
        // the null check is repeated inside the lock so two threads racing on the first call still
        // create only one manager.
        fun getInstance(): AIAskManager {
            return instance ?: synchronized(this) {
                instance ?: AIAskManager().also { instance = it }
            }
        }

        const val SDK_VERSION_FOR_BURIED_POINT = "SDKVersion"

        const val KEY_AI_SEARCH_ACTION_INTENT = "actionIntent"
        const val KEY_AI_SEARCH_ACTION_INTENTS = "actionIntents"

        const val TAG = "AIAskManager"
        // Boolean keys written by putQueryScopeFlags, one per QueryScope value it handles.
        private const val ARG_AI_SEARCH_SETTINGS_ACCESS = "settingsAccess"
        private const val ARG_AI_SEARCH_MEMORY_ACCESS = "memoryAccess"
        private const val ARG_AI_SEARCH_TODO_ACCESS = "todoAccess"
        private const val ARG_AI_SEARCH_CALENDAR_ACCESS = "calendarAccess"
        private const val ARG_AI_SEARCH_HEALTH_ACCESS = "healthAccess"
        private const val ARG_AI_SEARCH_CALENDAR_TODO_ACCESS = "calendarTodoAccess"

        const val ABILITY_NAME_CREATE_INDEX = "doCreateIndex"

        // Keys used inside request and response Bundles. KEY_AI_SEARCH_QUERY_ID and KEY_QUERY_ID
        // hold the same string, so both name the same entry.
        const val KEY_AI_SEARCH_CHUNKS = "aiAskChunks"
        const val KEY_AI_SEARCH_QUERY_ID_LIST = "queryIdList"
        const val KEY_AI_SEARCH_PREFER_SCOPE = "preferScope"
        const val KEY_AI_SEARCH_CALLER = "caller"
        const val KEY_AI_SEARCH_QUERY_ID = "queryId"
        const val KEY_AI_SEARCH_CONTENT = "content"
        const val KEY_AI_SEARCH_DOC_INFO = "docInfo"
        const val KEY_AI_SEARCH_ERROR_CODE = "errorCode"
        const val KEY_AI_SEARCH_ERROR_MSG = "errorMsg"
        const val KEY_AI_SEARCH_EXTRA_MSG = "extraMsg"
        const val KEY_AI_SEARCH_IS_COMPLETED = "isCompleted"
        const val KEY_AI_SEARCH_ERROR_CODE_PROGRESS = "errorCodeProgress"
        const val KEY_AI_SEARCH_CHUNK_NUM = "chunkNum"
        const val KEY_AI_SEARCH_SUPPORT_NO_OCR = "noOcrAccess"
        const val AI_STATE_TIMEOUT_INFO = "timeoutInfo"
        const val DISPLAY_FINISHED_TIME_STAMP = "displayFinishedTimeStamp"
        const val KEY_AI_SEARCH_CURRENT_TIME_STAMP = "currentTimeStamp"
        const val KEY_AI_SEARCH_PROBE_ROUND = "probeRound"


        const val KEY_AI_SEARCH_IS_SNIFFING = "isSniffing"

        // The query text sits at the top level of a request. Scope flags, query id and the other
        // per-request parameters go in a nested Bundle stored under KEY_QUERY_PARAMS.
        const val KEY_QUERY = "query"
        const val KEY_QUERY_PARAMS = "queryParams"
        const val KEY_QUERY_ID = "queryId"

        // More scope keys for putQueryScopeFlags. The NOTE scope is written under
        // ARG_AI_SEARCH_NODE_ACCESS, whose value is "noteAccess".
        private const val ARG_AI_SEARCH_NODE_ACCESS = "noteAccess"
        private const val ARG_AI_SEARCH_PICTURE_ACCESS = "pictureAccess"
        private const val ARG_AI_SEARCH_FILE_ACCESS = "fileAccess"
        private const val ARG_AI_SEARCH_THIRD_FILE_ACCESS = "thirdFileAccess"
        private const val ARG_AI_SEARCH_SMS_ACCESS = "smsAccess"

        // Written into the display-result trace event when stopAIAsk closes an answer whose
        // first-word duration is nonzero.
        const val AI_ASK_STOP_RESULT_CODE = -2
        const val AI_ASK_USER_EXIT_ERROR_MESSAGE = "user exit ai ask by"
        const val AI_ASK_USER_INTERRUPT_ERROR_MESSAGE = "user interrupt ai ask by"

        // Each of these is passed as the method argument of remoteCall and on to callAbilityMethod
        // as abilityName.
        const val ABILITY_NAME_AI_ASK = "doAiAsk"
        const val ABILITY_NAME_AI_MODEL_DOWNLOAD = "downloadModel"
        const val ABILITY_NAME_LOG_IN = "doLogInAiAsk"
        const val ABILITY_NAME_AI_ASK_AUTH = "doAIAskAuth"
        const val ABILITY_NAME_AI_SEARCH_API_AUTH = "doAISearchAuth"
        const val ABILITY_NAME_REQUEST_PERMISSION = "doRequestPermission"
        const val ABILITY_NAME_REGISTER_AI_ASK_SWITCH_CALLBACK = "doRegisterAiAsk"
        const val ABILITY_NAME_UNREGISTER_AI_ASK_SWITCH_CALLBACK = "doUnRegisterAiAsk"
        const val ABILITY_NAME_AGREE_CTA = "doAgreeCTA"
        const val ABILITY_NAME_AI_TURN_ON = "doTurnOnSwitch"
        const val ABILITY_NAME_CHECK_AI_ASK_READY = "doAiAskCheckReady"
        const val ABILITY_NAME_REQUEST_RECOMMEND_QUERY = "doRequestRecommendQuery"
        const val ABILITY_NAME_RECOMMEND_CLICK_EVENTS = "feedbackClickEvents"
        const val ABILITY_NAME_CHUNKS_TO_REFERENCES = "doChunksToReferences"
        const val ABILITY_NAME_STOP_AI_ASK = "doStopAiAsk"
        const val ABILITY_NAME_SNIFFING_AI_ASK = "doSniffingAiAsk"
        const val ABILITY_NAME_MIX_SEARCH = "doMixSearch"
        const val ABILITY_NAME_SNIFFING_MIX_SEARCH = "doSniffingMixSearch"
        // 设置回传接口
        const val ABILITY_NAME_TRACE_EVENT = "traceEvent"

        const val KEY_AI_ASK_VERSION_CODE = "AiAskVersionCode"

        const val KEY_AI_ASK_QUERY_INTENT = "userQueryIntent"

        const val KEY_AI_ASK_REQUEST_FRAME = "requestFrame"

        const val KEY_AI_ASK_QUERY_EXTENSION = "aiAskExtension"

        const val KEY_AI_RECOMMEND_ATTRIBUTE = "recommendAttribute"

        // query suggest
        const val KEY_QUERY_REQUEST_INCOMPLETE_QUERY = "inCompleteQuery"
        const val KEY_QUERY_REQUEST_CLICK_EVENTS = "clickEvents"
        const val KEY_QUERY_RESPONSE_BUNDLE = "recommendQueryResult"
        const val KEY_QUERY_RESPONSE_RECOMMEND_LIST = "recommendQueryList"
        const val KEY_QUERY_RESPONSE_ERROR_CODE = "errorCode"
        const val KEY_QUERY_RESPONSE_ERROR_MSG = "errorMsg"

        // download model
        const val KEY_DOWNLOAD_MODEL_STATE = "state"
        const val KEY_DOWNLOAD_MODEL_ERROR_CODE = "errorCode"
        const val KEY_DOWNLOAD_MODEL_ERROR_MESSAGE = "errorMessage"
        // Values of KEY_DOWNLOAD_MODEL_STATE handled by downloadModelCallback. 1 and 3 report
        // downloading, 2 reports installing, 4 triggers a readiness check, and 5 reports the model
        // as missing again.
        private const val DOWNLOAD_MODEL_STATE_START = 1
        private const val DOWNLOAD_MODEL_STATE_SETUP = 2
        private const val DOWNLOAD_MODEL_STATE_PROGRESS = 3
        private const val DOWNLOAD_MODEL_STATE_FINISHED = 4
        private const val DOWNLOAD_MODEL_STATE_END = 5

        // Meta-data keys read from the DMP package's application info. The first gates every
        // request path that checks support; the second chooses which sync checker getAIAskState
        // uses.
        const val DMP_AI_ASK_FEATURE_KEY = "aiask_enable"
        const val DMP_AI_ASK_CHECK_FEATURE_KEY = "aiask_check_cp_enable"
        const val DMP_PACKAGE_NAME = "com.oplus.dmp"

        const val TIMEOUT_JUDGE_SUPPORT = 3000L

        //timeoutInfo状态
        const val KEY_TIMEOUT_CODE = "timeout_code"

        const val VALUE_SNIFFING_MIX_RESULTING_METHOD_SNIFFING = "sniffing"
        const val VALUE_SNIFFING_MIX_RESULTING_METHOD_MIX = "mix"

        //sniffing result
        const val KEY_SNIFFING_MIX_RESULTING_METHOD = "key_sniffing_mix_resulting_method"
        const val KEY_SNIFFING_MIX_RESULTING_IS_COMPLETED = "key_sniffing_mix_resulting_is_completed"

        /***************************** AI埋点相关 START **************************************/
        const val TRACE_EVENT_CATEGORY_RESULT_RESPONSE = "ResultResponse"
        const val TRACE_EVENT_STATE_CHANGED_EXCEPTION = "StateChangedExceptionEvent"
        const val TRACE_EVENT_CATEGORY_DISPLAY_RESULT = "DisplayResult"
        const val TRACE_EVENT_STATUS_HANDLE = "StatusHandleEvent"
        const val TRACE_EVENT_CATEGORY = "buriedCategory"
        const val TRACE_EVENT_KEY_REFERENCE_OPERATE = "referenceOperate"
        const val TRACE_EVENT_KEY_QUERY_LIST_OPERATE = "queryListOperate"
        const val TRACE_EVENT_KEY_SUMMARY_OPERATE = "summaryOperate"
        const val TRACE_EVENT_KEY_COPY_OPERATE = "copyOperate"
        const val TRACE_EVENT_KEY_SHARE_OPERATE = "shareOperate"
        const val TRACE_EVENT_KEY_SELECT_OPERATE = "selectOperate"
        const val TRACE_EVENT_KEY_EXPAND = "expand"
        const val TRACE_EVENT_KEY_RESULT_CODE = "resultCode"
        const val TRACE_EVENT_KEY_ERROR_MESSAGE = "errorMessage"
        const val TRACE_EVENT_KEY_FIRST_WORD_DURATION = "firstWordDuration"
        const val TRACE_EVENT_KEY_DURATION_TIME = "durationTime"
        const val TRACE_EVENT_KEY_CARD_TYPE = "cardType"
        const val TRACE_EVENT_KEY_CARD_STATUS = "cardStatus"
        const val TRACE_EVENT_KEY_EXCEPTION_ERROR_CODE = "StateChangedErrorCode"
        // Card status passed to the trace processor when statusHandle records a user action on a
        // state card.
        private const val CARD_STATE_CLICK = "click"

        const val TRACE_EVENT_STATE_TIMEOUT = "stateTimeout"
    }

    /**
     * 将 CheckState 状态转换为 AIAskState 状态，使用suspend，同步获取
     * @param context android 上下文对象
     *
     * @return 获取的 AIAskState 状态
     */
    @Deprecated(message = "", replaceWith = ReplaceWith("DmpAIAskCallback.onAIAskStateChanged"))
    override suspend fun getAIAskState(context: Context): AIAskState<*, *> {
        // GlobalContext is set first, because the private getAIAskState reads the package manager
        // through it.
        init(context)
        // Resolves to the private parameterless suspend overload, not to this method.
        return getAIAskState()
    }

    /**
     * @return Long AI ask function and sdk version
     */
    override fun getAIAskVersion(): Long {
        // Returns a fixed value: the string "10303" parses to the Long 10303, which is also
        // stamped into request Bundles under KEY_AI_ASK_VERSION_CODE.
        Logger.i(TAG, "AI ASK version 1.3.3-betaf19018c")
        return "10303".toLong()
    }

    override fun chunksToReferences(chunks: List<Map<String, String>>) {
        Logger.d(TAG, "do chunksToReferences:${chunks.size}")
        // Any exception while building the Bundle or scheduling the call is only logged, and no
        // listener is notified.
        runCatching {
            // The chunk list is stored as-is. bundleOf throws IllegalArgumentException for value
            // types it can't store, and onFailure catches that.
            val bundle = bundleOf(
                KEY_AI_SEARCH_CHUNKS to chunks,
                KEY_AI_SEARCH_CALLER to GlobalContext.getPackageName(),
                KEY_AI_ASK_VERSION_CODE to getAIAskVersion()
            )
            remoteCall(
                ABILITY_NAME_CHUNKS_TO_REFERENCES,
                bundle,
                DmpCommonResponseCallback.setUp(ABILITY_NAME_CHUNKS_TO_REFERENCES, mDmpAIAskCallbacks)
            )
        }.onFailure {
            Logger.e(TAG, "chunksToReferences failed: ${it.message}")
        }
    }

    /**
     * 拉起对应APP能力
     * @param reference Reference 各个能力的文件信息
     */
    override fun jumpToDestination(reference: Reference, windowing: Boolean) {
        // Delegates straight to the route manager, so nothing is sent to the DMP service.
        DmpRouteManager.jumpToDestination(reference, windowing)
    }

    override fun jumpToDestination(chunk: Map<String, String>, windowing: Boolean) {
        // Caller and version go in first, so a chunk entry with the key "caller" or
        // "AiAskVersionCode" overwrites them, and the version then becomes a String.
        val bundle = bundleOf(
            KEY_AI_SEARCH_CALLER to GlobalContext.getPackageName(),
            KEY_AI_ASK_VERSION_CODE to getAIAskVersion()
        )
        chunk.forEach {
            bundle.putString(it.key, it.value)
        }
        DmpRouteManager.jumpToDestination(bundle, windowing)
    }

    /**
     * 疑问句结果显示API
     */
    override fun startAIAskSuggest(
        query: String,
        queryId: String,
        querySuggestionList: QuerySuggestionList?,
        queryScope: List<QueryScope>
    ) {
        runCatching {
            // Suggestion feedback is sent before the blank check, so clicks are still reported
            // when no new suggestions are requested.
            querySuggestionList?.let {
                feedbackAIAskSuggest(it)
            }
            Logger.i(TAG, "startQuerySuggestion queryId=$queryId, query=$query")
            // A blank query, empty or whitespace only, gives every listener an empty suggestion
            // list with no remote call. Because runCatching is inline, the return leaves
            // startAIAskSuggest itself.
            if (query.isBlank()) {
                Logger.e(TAG, "requestQuery onResult error query isBlank!")
                mDmpAIAskCallbacks.notifySafely {
                    onAIAskSuggestResult(QuerySuggestionList(emptyList()))
                }
                return
            }
            val bundle = Bundle()
            bundle.putString(KEY_QUERY_REQUEST_INCOMPLETE_QUERY, query)
            bundle.putString(KEY_AI_SEARCH_CALLER, GlobalContext.getPackageName())
            bundle.putLong(KEY_AI_ASK_VERSION_CODE, getAIAskVersion())

            // The query id travels in the nested params Bundle next to the scope flags, not at the
            // top level.
            val queryScopeBundle = Bundle()
            putQueryScopeFlags(queryScopeBundle, queryScope)
            queryScopeBundle.putString(KEY_QUERY_ID, queryId)
            bundle.putBundle(KEY_QUERY_PARAMS, queryScopeBundle)
            remoteCall(
                ABILITY_NAME_REQUEST_RECOMMEND_QUERY,
                bundle,
                object : IApiCallback.Stub() {
                    override fun onResult(code: Int, result: String?, extra: Bundle?) {
                        // Listeners hear nothing at all if extra or the nested result Bundle is
                        // null.
                        extra?.let {
                            val bundle: Bundle? = it.getBundle(KEY_QUERY_RESPONSE_BUNDLE)
                            bundle?.let {
                                val queryId = bundle.getString(KEY_QUERY_ID)
                                val incompleteQuery = bundle.getString(KEY_QUERY_REQUEST_INCOMPLETE_QUERY)
                                // getInt returns 0 when the key is absent, so a response without
                                // an error code is treated as success.
                                val errorCode = bundle.getInt(KEY_QUERY_RESPONSE_ERROR_CODE)
                                val errorMsg = bundle.getString(KEY_QUERY_RESPONSE_ERROR_MSG)
                                if (errorCode == 0) {
                                    // The recommendations arrive as one String, and
                                    // createQuerySuggestionList builds the list handed to
                                    // listeners.
                                    val recommendList = bundle.getString(KEY_QUERY_RESPONSE_RECOMMEND_LIST)
                                    Logger.i(
                                        TAG,
                                        "requestQuery onResult query=" + incompleteQuery +
                                                " id=" + queryId + ", list=" + recommendList
                                    )
                                    mDmpAIAskCallbacks.notifySafely {
                                        onAIAskSuggestResult(
                                            createQuerySuggestionList(
                                                recommendList))
                                    }

                                } else {
                                    Logger.e(
                                        TAG,
                                        "requestQuery onResult error code=" + errorCode +
                                                ", id=" + queryId + ", msg=" + errorMsg)
                                    // On any nonzero code, listeners still get a call, with an
                                    // empty list.
                                    mDmpAIAskCallbacks.notifySafely {
                                        onAIAskSuggestResult(QuerySuggestionList(emptyList()))
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }.onFailure {
            // Local failures are logged at info level and listeners are not told.
            Logger.i(TAG, "startQuerySuggestion EXCEPTION ${it.message}")
        }
    }

    /**
     * 问答结果显示(包含联想词)API
     */
    override fun startAIAsk(
        queryId: String,
        query: String,
        probeRound: Int,
        queryIdList: ArrayList<String>,
        queryScope: List<QueryScope>,
        preferScope: List<QueryScope>,
        @QueryIntent queryIntent: String?,
        querySuggestionList: QuerySuggestionList?,
        extensions: HashMap<String, Any>?
    ) {
        // Without the DMP feature flag, every listener gets the not-supported state, no request is
        // built, and lastFailedQuery keeps its previous value.
        if (!checkDMPSupportFeature()) {
            mDmpAIAskCallbacks.notifySafely {
                onAIAskStateChanged(
                    NotSupportExtraState(
                        NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_FEATURE
                    )
                )
            }
            Logger.e(TAG, "dmp not support ai ask feature")
            return
        }
        // If the trace processor holds a result for a different, non-empty query id, that page is
        // closed with the current time and pushed before the new query starts. Asking again with
        // the same id leaves the pending event alone.
        TraceEventProcessor.getInstance().apply {
            if (resultResponseEvent.queryId != "" && queryId != resultResponseEvent.queryId) {
                pageEndTime = System.currentTimeMillis()
                pushResultResponse()
            }
        }
        // uem上报参数
        TraceEventProcessor.queryIdForUserInstruction = queryId
        runCatching {
            // Feedback runs first and turns any null click flag into false, so the search below
            // matches only suggestions whose click is explicitly true.
            querySuggestionList?.let {
                feedbackAIAskSuggest(it)
            }
            val bundle = Bundle()
            bundle.putString(KEY_QUERY, query)
            val queryScopeBundle = Bundle()
            putQueryScopeFlags(queryScopeBundle, queryScope)
            queryScopeBundle.putString(KEY_QUERY_ID, queryId)
            queryScopeBundle.putInt(KEY_AI_SEARCH_PROBE_ROUND, probeRound)
            // Preferred scopes are flattened into one string with joinToString(", "), so two
            // scopes become "A, B", each element's string form separated by a comma and a space.
            queryScopeBundle.putString(KEY_AI_SEARCH_PREFER_SCOPE, preferScope.joinToString(", "))
            queryScopeBundle.putStringArrayList(KEY_AI_SEARCH_QUERY_ID_LIST, queryIdList)
            // Each ask consumes the next frame number: with the counter at 7, this request carries
            // 7 and the counter becomes 8.
            queryScopeBundle.putInt(KEY_AI_ASK_REQUEST_FRAME, remoteRequestFrame.getAndIncrement())
            queryScopeBundle.putString(KEY_AI_ASK_QUERY_INTENT, queryIntent)
            queryScopeBundle.putBoolean(KEY_AI_SEARCH_SUPPORT_NO_OCR, true)
            // HashMap is Serializable, so the extensions go in through putSerializable. A null map
            // leaves a null entry under the key.
            queryScopeBundle.putSerializable(KEY_AI_ASK_QUERY_EXTENSION, extensions)
            querySuggestionList?.let {
                // Only the first suggestion with click == true is attached, serialized to JSON. If
                // none was clicked, the attribute key is absent.
                val clickSuggestion = it.queryList.find { querySuggestion ->
                    querySuggestion.click == true
                }
                clickSuggestion?.let {
                    queryScopeBundle.putString(KEY_AI_RECOMMEND_ATTRIBUTE, clickSuggestion.toJsonString())
                }
            }
            bundle.putBundle(KEY_QUERY_PARAMS, queryScopeBundle)
            bundle.putString(KEY_AI_SEARCH_CALLER, GlobalContext.getPackageName())
            bundle.putLong(KEY_AI_ASK_VERSION_CODE, getAIAskVersion())
            // Saved before the call so statusHandle can resend this same Bundle object;
            // reStartAIAsk later changes its nested params in place.
            lastFailedQuery = bundle
            remoteCall(
                ABILITY_NAME_AI_ASK,
                bundle,
                DmpAiAskResponseCallback.setUp(ABILITY_NAME_AI_ASK, mDmpAIAskCallbacks)
            )
        }.onFailure {
            // Listeners get ExceptionState(-5) for any local failure while building or scheduling
            // the request. sniffAndMixSearch, sniffingAIAsk and mixSearch report the same code.
            mDmpAIAskCallbacks.notifySafely {
                onAIAskStateChanged(ExceptionState(-5))
            }
        }
    }

    /**
     * dmp按照表征筛选的双路混合搜索
     */
    override fun sniffAndMixSearch(
        queryId: String,
        query: String,
        queryScope: List<QueryScope>,
        isSniff: Boolean?,
        chunkNum: Int?
    ) {
        runCatching {
            val bundle = Bundle()
            bundle.putString(KEY_QUERY, query)
            val queryScopeBundle = Bundle()
            putQueryScopeFlags(queryScopeBundle, queryScope)
            queryScopeBundle.putString(KEY_QUERY_ID, queryId)
            // A null isSniff defaults to true and a null chunkNum to -1, so both keys are always
            // present in the params Bundle.
            queryScopeBundle.putBoolean(KEY_AI_SEARCH_IS_SNIFFING, isSniff ?: true)
            queryScopeBundle.putInt(KEY_AI_SEARCH_CHUNK_NUM, chunkNum ?: -1)
            bundle.putBundle(KEY_QUERY_PARAMS, queryScopeBundle)
            bundle.putString(KEY_AI_SEARCH_CALLER, GlobalContext.getPackageName())
            bundle.putLong(KEY_AI_ASK_VERSION_CODE, getAIAskVersion())
            remoteCall(
                ABILITY_NAME_SNIFFING_MIX_SEARCH,
                bundle,
                DmpCommonResponseCallback.setUp(ABILITY_NAME_SNIFFING_MIX_SEARCH, mDmpAIAskCallbacks)
            )
        }.onFailure {
            mDmpAIAskCallbacks.notifySafely {
                onAIAskStateChanged(ExceptionState(-5))
            }
        }
    }

    /**
     * Reports the given suggestions and their click flags to the DMP service. It changes the
     * caller's suggestion objects: each gets the current time, and a null click becomes false. An
     * empty list sends nothing, and the reply code is only logged.
     */
    private fun feedbackAIAskSuggest(feedbackList: QuerySuggestionList) {
        runCatching {
            if (feedbackList.queryList.isNotEmpty()) {
                for (suggest in feedbackList.queryList) {
                    suggest.timeStamp = System.currentTimeMillis()
                    suggest.click = suggest.click ?: false
                }
                val bundle = Bundle()
                bundle.putString(KEY_AI_SEARCH_CALLER, GlobalContext.getPackageName())
                bundle.putString(
                    KEY_QUERY_REQUEST_CLICK_EVENTS,
                    feedbackList.toJsonString()
                )
                remoteCall(
                    ABILITY_NAME_RECOMMEND_CLICK_EVENTS,
                    bundle,
                    object : IApiCallback.Stub() {
                        override fun onResult(code: Int, result: String?, extra: Bundle?) {
                            Logger.i(TAG, "feedbackClickEvents result $code")
                        }
                    }
                )
            }
        }.onFailure {
            Logger.i(TAG, "feedbackAIAskSuggest EXCEPTION ${it.message}")
        }
    }

    /**
     * 停止问答
     */
    override fun stopAIAsk(queryId: String): Boolean {
        try {
            // The display-result event is closed with code -2 and the interrupt message only when
            // its first-word duration is nonzero; otherwise the stop request is sent without a
            // trace push.
            if (TraceEventProcessor.getInstance().displayResultEvent
                .firstWordDuration.toInt() != 0
            ) {
                // DisplayResult中filds添加两个字段：A.resultCode, B.errorMessage
                TraceEventProcessor.getInstance().displayResultEvent
                    .resultCode = AI_ASK_STOP_RESULT_CODE
                TraceEventProcessor.getInstance().displayResultEvent
                    .errorMessage = AI_ASK_USER_INTERRUPT_ERROR_MESSAGE
                TraceEventProcessor.getInstance().pushDisplayResult()
            }
            val bundle = Bundle()
            // The caller comes from the context's packageName here. No version code is added,
            // because the Bundle is not null and remoteCall adds defaults only for a null Bundle.
            bundle.putString(KEY_AI_SEARCH_CALLER, GlobalContext.getContext().packageName)
            val queryScopeBundle = Bundle()
            queryScopeBundle.putString(KEY_QUERY_ID, queryId)
            // Stop requests take a frame number from the same counter as asks, so the sequence
            // stays ordered across asks and stops.
            queryScopeBundle.putInt(KEY_AI_ASK_REQUEST_FRAME, remoteRequestFrame.getAndIncrement())
            bundle.putBundle(KEY_QUERY_PARAMS, queryScopeBundle)
            // No callback is passed, so remoteCall answers through the DmpAiAskResponseCallback it
            // sets up for the stop ability name.
            remoteCall(ABILITY_NAME_STOP_AI_ASK, bundle)
            // remoteCall returns once the coroutine is launched, so true means the stop request
            // was scheduled.
            return true
        } catch (exceptionAICall: RemoteException) {
            Logger.e(TAG, "stopAiSearch failed: ${exceptionAICall.message}")
            return false
        }
    }

    /**
     * 获取AI ask 当前状态
     */
    override fun checkAIAskState() {
        // Re-runs registration for every registered listener. An existing listener is not added
        // twice, but the feature check and both remote state calls are issued again for each one,
        // so n listeners give n rounds of calls.
        Logger.d(
            TAG,
            "checkAIAskState [" + mDmpAIAskCallbacks.hashCode() + "]"
        )
        mDmpAIAskCallbacks.notifySafely {
            registerDmpAIAskCallback(this)
        }
    }

    /**
     * 释放问答资源
     */
    override fun release() {
        // Unbinds the service connection, then schedules the unregister call with the default
        // caller-and-version Bundle and the default response holder.
        abilityService.unbind()
        remoteCall(ABILITY_NAME_UNREGISTER_AI_ASK_SWITCH_CALLBACK)

        Logger.i(TAG, "release all resource and unbind dmp service")
    }

    /**
     * 注册AI问答回调函数
     */
    @Synchronized
    override fun registerDmpAIAskCallback(callback: DmpAIAskCallback) {
        Logger.d(
            TAG, "sdk version "+getAIAskVersion() +" registerDmpAIAskCallback [" + callback.hashCode() + "]"
        )
        // contains uses the callback's equals, so registering the same object twice keeps a single
        // entry.
        if (!mDmpAIAskCallbacks.contains(callback)) {
            mDmpAIAskCallbacks.add(callback)
            Logger.d(TAG, "Callback registered, total: ${mDmpAIAskCallbacks.size}")
        }
        // When the feature is missing, only the callback being registered hears about it, and no
        // remote call is made.
        if (!checkDMPSupportFeature()) {
            callback.onAIAskStateChanged(
                NotSupportExtraState(
                    NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_FEATURE
                )
            )
            Logger.e(TAG, "dmp not support ai ask feature")
            return
        }
        // Two calls are scheduled in order on the main scope, a readiness check and a
        // switch-change registration. Both answer through the shared check-state holder set up
        // with the full listener list.
        remoteCall(
            ABILITY_NAME_CHECK_AI_ASK_READY,
            callback = DmpCheckStateResponseCallback.getInstance().setUp(
                ABILITY_NAME_CHECK_AI_ASK_READY,
                mDmpAIAskCallbacks
            )
        )
        remoteCall(
            ABILITY_NAME_REGISTER_AI_ASK_SWITCH_CALLBACK,
            callback = DmpCheckStateResponseCallback.getInstance().setUp(
                ABILITY_NAME_REGISTER_AI_ASK_SWITCH_CALLBACK,
                mDmpAIAskCallbacks
            )
        )
    }

    /**
     * 注销AI问答回调函数
     */
    @Synchronized override fun unregisterDmpAIAskCallback(dmpAIAskCallback: DmpAIAskCallback?) {
        // Gallery media ids are cleared on every unregister, even when other listeners remain.
        ReferenceFactory.clearGalleryMediaIds()
        // A null argument removes every listener. Removing an object that is not registered
        // changes nothing.
        if (dmpAIAskCallback == null) {
            mDmpAIAskCallbacks.clear()
            Logger.d(TAG, "All callbacks unregistered")
        } else {
            mDmpAIAskCallbacks.remove(dmpAIAskCallback)
            Logger.d(TAG, "Callback unregistered, remaining: ${mDmpAIAskCallbacks.size}")
        }
        // The three shared response holders are torn down only when the list ends up empty,
        // whichever branch emptied it.
        if (mDmpAIAskCallbacks.isEmpty()) {
            DmpCheckStateResponseCallback.getInstance().tearDown()
            DmpAiAskResponseCallback.tearDown()
            DmpCommonResponseCallback.tearDown()
        }
    }

    /**
     * 应用侧调用dmp问答开关设置api
     * @param enable Boolean true=打开,false=关闭
     * @return Int 返回码
     */
    override fun setAIAskEnable(enable: Boolean): Int {
        // When the feature is missing, the method returns the not-supported state's stateCode
        // instead of 0 or -1.
        if (!checkDMPSupportFeature()) {
            return NotSupportExtraState(NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_FEATURE).stateCode()
        }
        // The switch is set through a new AIAskProxy, not through remoteCall: true maps to 0 and
        // false to -1.
        return if (AIAskProxy().setAIAskEnable(enable)) 0 else -1
    }

    override fun shareReference(reference: Reference) {
        DmpRouteManager.shareFile(reference)
    }

    override fun init(context: Context) {
        // Stores the context that other methods use for the package manager, the package name and
        // starting activities; Logger.init(true) then sets up logging.
        GlobalContext.setContext(context)
        Logger.init(true)
    }

    override fun statusHandle(stateCode: Int) {
        // Records the user's action on a state card. A code with no PrepareState name is recorded
        // by its number, so 42 becomes "42". Branches below are tested top to bottom, and an
        // unmatched code does nothing beyond this trace.
        val statusCodeName = PrepareState.PrepareStateEnum.getNameFromCode(stateCode)?.name ?: stateCode.toString()
        TraceEventProcessor.getInstance().updateStatusHandleEvent(statusCodeName, CARD_STATE_CLICK)
        // This code and STATE_NOT_AGREE_AI_ASK further down both send the AI ask authorization
        // request.
        if (stateCode == NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_DISAGREE.code) {
            remoteCall(
                ABILITY_NAME_AI_ASK_AUTH,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_AI_ASK_AUTH,
                    mDmpAIAskCallbacks
                )
            )
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_NOT_AGREE_AI_UNIT.code) {
            remoteCall(
                ABILITY_NAME_AI_SEARCH_API_AUTH,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_AI_SEARCH_API_AUTH,
                    mDmpAIAskCallbacks
                )
            )
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_NO_PERMISSION.code) {
            remoteCall(
                ABILITY_NAME_REQUEST_PERMISSION,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_REQUEST_PERMISSION,
                    mDmpAIAskCallbacks
                )
            )
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_REQUIRE_LOGIN.code) {
            remoteCall(
                ABILITY_NAME_LOG_IN,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_LOG_IN,
                    mDmpAIAskCallbacks
                )
            )
        } else if (stateCode == 107 ||
            stateCode == 950 ||
            stateCode == 100102 ||
            stateCode == 200001 ||
            stateCode == 3000502 ||
            stateCode == 100101
        ) {
            // retry the last query for these failure codes
            lastFailedQuery?. let {
                // With no saved query, nothing happens. The saved Bundle is resent rather than
                // rebuilt, so it keeps the original query, query id and scope flags.
                reStartAIAsk(it)
            }
        } else if (stateCode == 3000401) {
            runCatching {
                val context = GlobalContext.getContext()
                val intent = Intent(Settings.ACTION_DATE_SETTINGS)
                // FLAG_ACTIVITY_NEW_TASK is added because the context held by GlobalContext need
                // not be an Activity. Any failure, such as no activity handling the intent, is
                // logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }.onFailure { e ->
                Logger.e(
                    TAG,
                    "go to ACTION_DATE_SETTINGS error: ${e.message}"
                )
            }
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_NO_INDEX.code) {
            remoteCall(
                ABILITY_NAME_CREATE_INDEX,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_CREATE_INDEX,
                    mDmpAIAskCallbacks
                )
            )
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_NO_MODEL.code) {
            // Model download uses its own callback instead of the shared check-state holder,
            // because its replies carry progress states.
            remoteCall(
                ABILITY_NAME_AI_MODEL_DOWNLOAD,
                callback = object : IApiCallback.Stub() {
                    override fun onResult(code: Int, result: String?, extra: Bundle?) {
                        // Code 0 passes the progress Bundle to downloadModelCallback. -1 puts
                        // listeners back on STATE_NO_MODEL. Any other code becomes ExceptionState
                        // carrying that same code.
                        when (code) {
                            0 -> {
                                downloadModelCallback(extra)
                            }
                            -1 -> {
                                mDmpAIAskCallbacks.notifySafely {
                                    onAIAskStateChanged(
                                        PrepareState(
                                            PrepareState.PrepareStateEnum.STATE_NO_MODEL
                                        )
                                    )
                                }
                                Logger.e(TAG, "remote cancel ${code} $result")
                            }
                            else -> {
                                mDmpAIAskCallbacks.notifySafely {
                                    onAIAskStateChanged(ExceptionState(code))
                                }
                                Logger.e(TAG, "remote error ${code} $result")
                            }
                        }
                    }
                }
            )
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_NOT_AGREE_AI_ASK.code) {
            remoteCall(
                ABILITY_NAME_AI_ASK_AUTH,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_AI_ASK_AUTH,
                    mDmpAIAskCallbacks
                )
            )
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_NOT_AGREE_CTA.code) {
            remoteCall(
                ABILITY_NAME_AGREE_CTA,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_AGREE_CTA,
                    mDmpAIAskCallbacks
                )
            )
        } else if (stateCode == PrepareState.PrepareStateEnum.STATE_NOT_TURN_ON_AI_ASK.code) {
            remoteCall(
                ABILITY_NAME_AI_TURN_ON,
                callback = DmpCheckStateResponseCallback.getInstance().setUp(
                    ABILITY_NAME_AI_TURN_ON,
                    mDmpAIAskCallbacks
                )
            )
        }
    }

    override fun traceEvent(bundle: Bundle)  {
        // Forwards the caller's Bundle unchanged. Because it is not null, remoteCall adds no
        // caller or version entries.
        remoteCall(
            ABILITY_NAME_TRACE_EVENT,
            bundle
        )
    }

    override fun sniffingAIAsk(
        queryId: String,
        query: String,
        queryScope: List<QueryScope>
    ){
        Logger.d(TAG, "sniffingAIAsk:$query $queryScope")
        // Builds the same top-level and params layout as startAIAsk, but without probe round,
        // frame number, intent, extensions or suggestions, and answers through the shared
        // common-response holder.
        runCatching {
            val bundle = Bundle()
            bundle.putString(KEY_QUERY, query)
            val queryScopeBundle = Bundle()
            putQueryScopeFlags(queryScopeBundle, queryScope)
            queryScopeBundle.putString(KEY_QUERY_ID, queryId)
            bundle.putBundle(KEY_QUERY_PARAMS, queryScopeBundle)
            bundle.putString(KEY_AI_SEARCH_CALLER, GlobalContext.getPackageName())
            bundle.putLong(KEY_AI_ASK_VERSION_CODE, getAIAskVersion())
            remoteCall(
                ABILITY_NAME_SNIFFING_AI_ASK,
                bundle,
                DmpCommonResponseCallback.setUp(ABILITY_NAME_SNIFFING_AI_ASK, mDmpAIAskCallbacks)
            )
        }.onFailure {
            mDmpAIAskCallbacks.notifySafely {
                onAIAskStateChanged(ExceptionState(-5))
            }
        }
    }

    override fun mixSearch(
        queryId: String,
        query: String,
        queryScope: List<QueryScope>
    ){
        // Same request layout as sniffingAIAsk, sent under the mix-search ability name. Local
        // failures map to ExceptionState(-5) as well.
        runCatching {
            val bundle = Bundle()
            bundle.putString(KEY_QUERY, query)
            val queryScopeBundle = Bundle()
            putQueryScopeFlags(queryScopeBundle, queryScope)
            queryScopeBundle.putString(KEY_QUERY_ID, queryId)
            bundle.putBundle(KEY_QUERY_PARAMS, queryScopeBundle)
            bundle.putString(KEY_AI_SEARCH_CALLER, GlobalContext.getPackageName())
            bundle.putLong(KEY_AI_ASK_VERSION_CODE, getAIAskVersion())
            remoteCall(
                ABILITY_NAME_MIX_SEARCH,
                bundle,
                DmpCommonResponseCallback.setUp(ABILITY_NAME_MIX_SEARCH, mDmpAIAskCallbacks)
            )
        }.onFailure {
            mDmpAIAskCallbacks.notifySafely {
                onAIAskStateChanged(ExceptionState(-5))
            }
        }
    }

    /**
     * Reads the boolean meta-data flag of the DMP package. A missing package, missing meta-data or
     * missing key all give false. Nothing is cached, so each request asks the package manager
     * again.
     */
    @Suppress("DEPRECATION")
    private fun checkDMPSupportFeature(): Boolean {
        val pm: PackageManager = GlobalContext.getContext().packageManager
        try {
            val appInfo = pm.getApplicationInfo(DMP_PACKAGE_NAME, PackageManager.GET_META_DATA)
            return appInfo.metaData?.getBoolean(DMP_AI_ASK_FEATURE_KEY, false) ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.e(TAG, e.message)
            return false
        }
    }

    /**
     * Same lookup using the check key. When it is true, getAIAskState uses SycnCpDmpCheckState;
     * otherwise it uses SyncDmpCheckState.
     */
    @Suppress("DEPRECATION")
    private fun checkDMPCheckFeature(): Boolean {
        val pm: PackageManager = GlobalContext.getContext().packageManager
        try {
            val appInfo = pm.getApplicationInfo(DMP_PACKAGE_NAME, PackageManager.GET_META_DATA)
            return appInfo.metaData?.getBoolean(DMP_AI_ASK_CHECK_FEATURE_KEY, false) ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.e(TAG, e.message)
            return false
        }
    }

    /**
     * Returns the not-supported state at once when the feature flag is off. Otherwise it suspends
     * until the chosen checker yields a state and logs how long that took, in milliseconds.
     */
    private suspend fun getAIAskState(): AIAskState<*, *> {
        if (!checkDMPSupportFeature()) {
            return NotSupportExtraState(NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_FEATURE)
        }

        val beginState = System.currentTimeMillis()
        val state: AIAskState<*, *> = if (!checkDMPCheckFeature()) {
            DmpCheckStateResponseCallback.SyncDmpCheckState.getCheckState()
        } else {
            DmpCheckStateResponseCallback.SycnCpDmpCheckState.getCheckState()
        }

        val durationState = System.currentTimeMillis() - beginState
        Logger.d(TAG, "getAIAskState suspend: [${state.stateCode()}] " +
                "durationState: [$durationState]")
        return state
    }

    /**
     * The single path to the DMP service. simpleCallback is set up on every call but used only
     * when callback is null.
     */
    fun remoteCall(method: String, bundle: Bundle? = null, callback: IApiCallback? = null) {
        Logger.d(TAG, "remoteCall. method: $method, bundle: $bundle")
        val simpleCallback =
            DmpAiAskResponseCallback.setUp(method, mDmpAIAskCallbacks)
        // A null bundle is replaced by one carrying only caller and version. A non-null bundle is
        // sent as is, so callers add those keys themselves, as most request builders here do.
        val param = bundle ?: Bundle().apply {
            putString(KEY_AI_SEARCH_CALLER, GlobalContext.getPackageName())
            putLong(KEY_AI_ASK_VERSION_CODE, getAIAskVersion())
        }
        // launch returns at once, and the call runs later on the main thread. Anything thrown
        // inside it is therefore not seen by a caller's try or runCatching.
        mainScope.launch {
            abilityService.callAbilityMethod(
                context = GlobalContext.getContext(),
                abilityName = method,
                params = param,
                callback = callback ?: simpleCallback
            )
        }
    }

    private fun reStartAIAsk(bundle: Bundle) {
        // The retry applies the same support check as startAIAsk before anything is resent.
        if (!checkDMPSupportFeature()) {
            mDmpAIAskCallbacks.notifySafely {
                onAIAskStateChanged(
                    NotSupportExtraState(
                        NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_FEATURE
                    )
                )
            }
            Logger.e(TAG, "dmp not support ai ask feature")
            return
        }
        Logger.d(TAG, "remoteCall. method: reStartAIAsk, bundle: $bundle")
        // The nested params get a new frame number in place. For example, a query first sent with
        // frame 3 and retried when the counter is at 9 now carries 9, and lastFailedQuery sees
        // this too because it holds the same object.
        bundle.getBundle(KEY_QUERY_PARAMS)?.apply {
            putInt(KEY_AI_ASK_REQUEST_FRAME, remoteRequestFrame.getAndIncrement())
        }
        remoteCall(
            ABILITY_NAME_AI_ASK,
            bundle,
            DmpAiAskResponseCallback.setUp(ABILITY_NAME_AI_ASK, mDmpAIAskCallbacks)
        )
    }

    private fun downloadModelCallback(extra: Bundle?) {
        Logger.d(TAG, "downloadModelCallback $extra")
        // A null extra gives each listener ExceptionState(-6) followed by a completed result
        // response with a fixed message.
        if (extra == null) {
            mDmpAIAskCallbacks.notifySafely {
                onAIAskStateChanged(ExceptionState(-6))
                onResultResponse(
                    "",
                    "code: -6 msg: remote no msg",
                    true
                )
            }
            return
        }

        // getInt gives 0 when the key is missing. That falls into the empty else branch, so the
        // update is ignored.
        val state = extra.getInt(KEY_DOWNLOAD_MODEL_STATE)
        Logger.d(TAG, "downloadModel state=$state")
        when (state) {
            // Start and progress updates both map to the same downloading state, so listeners
            // can't tell them apart.
            DOWNLOAD_MODEL_STATE_START, DOWNLOAD_MODEL_STATE_PROGRESS -> {
                mDmpAIAskCallbacks.notifySafely {
                    onAIAskStateChanged(
                        PrepareState(
                            PrepareState.PrepareStateEnum.STATE_MODEL_DOWNLOADING
                        )
                    )
                }
            }

            DOWNLOAD_MODEL_STATE_SETUP -> {
                mDmpAIAskCallbacks.notifySafely {
                    onAIAskStateChanged(
                        PrepareState(
                            PrepareState.PrepareStateEnum.STATE_INSTALLING
                        )
                    )
                }
            }

            // A finished download re-runs the readiness check instead of reporting ready, so
            // listeners get whatever state that check returns next.
            DOWNLOAD_MODEL_STATE_FINISHED -> {
                remoteCall(
                    ABILITY_NAME_CHECK_AI_ASK_READY,
                    callback = DmpCheckStateResponseCallback.getInstance().setUp(
                        ABILITY_NAME_CHECK_AI_ASK_READY,
                        mDmpAIAskCallbacks
                    )
                )
            }

            // The error code and message are only logged. Listeners see STATE_NO_MODEL again,
            // without the error code.
            DOWNLOAD_MODEL_STATE_END -> {
                val errorCode = extra.getInt(KEY_DOWNLOAD_MODEL_ERROR_CODE)
                val errorMessage = extra.getString(KEY_DOWNLOAD_MODEL_ERROR_MESSAGE) ?: ""
                Logger.e(
                    TAG,
                    "download model error code:$errorCode msg: $errorMessage"
                )
                mDmpAIAskCallbacks.notifySafely {
                    onAIAskStateChanged(
                        PrepareState(
                            PrepareState.PrepareStateEnum.STATE_NO_MODEL
                        )
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Writes one boolean per handled QueryScope value, true when it is in queryScope. For example,
     * [PICTURE, NOTE] sets pictureAccess and noteAccess true and the other eight keys false.
     * Duplicates make no difference, and an empty list sends every flag as false rather than
     * omitting them. A value without a branch writes nothing.
     */
    private fun putQueryScopeFlags(bundle: Bundle, queryScope: List<QueryScope>) {
        for (item in QueryScope.values()) {
            when (item) {
                QueryScope.SETTINGS -> bundle.putBoolean(
                    ARG_AI_SEARCH_SETTINGS_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.DOCUMENT -> bundle.putBoolean(
                    ARG_AI_SEARCH_FILE_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.THIRD_FILE -> bundle.putBoolean(
                    ARG_AI_SEARCH_THIRD_FILE_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.PICTURE -> bundle.putBoolean(
                    ARG_AI_SEARCH_PICTURE_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.NOTE -> bundle.putBoolean(
                    ARG_AI_SEARCH_NODE_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.MEMORY -> bundle.putBoolean(
                    ARG_AI_SEARCH_MEMORY_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.CALENDAR -> bundle.putBoolean(
                    ARG_AI_SEARCH_CALENDAR_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.TODO -> bundle.putBoolean(
                    ARG_AI_SEARCH_TODO_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.HEALTH -> bundle.putBoolean(
                    ARG_AI_SEARCH_HEALTH_ACCESS,
                    queryScope.contains(item)
                )
                QueryScope.CALENDAR_TODO -> bundle.putBoolean(
                    ARG_AI_SEARCH_CALENDAR_TODO_ACCESS,
                    queryScope.contains(item)
                )
                else -> {
                    // skip
                }
            }
        }
    }

}

/**
 * 安全遍历 CopyOnWriteArrayList，在回调抛出异常时跳过并移除失效回调
 * @param block 每个回调执行的代码块
 */
fun CopyOnWriteArrayList<DmpAIAskCallback>.notifySafely(block: DmpAIAskCallback.(DmpAIAskCallback) -> Unit) {
    // forEach on a CopyOnWriteArrayList walks a snapshot, so removing a failing listener does not
    // disturb the loop, and the listeners after it are still called.
    forEach { item ->
        try {
            // The listener is both the receiver and the argument, so a block can refer to it as
            // this or as it.
            item.block(item)
        } catch (e: Throwable) {
            // Any Throwable, Errors included, is caught. A listener is removed after its first
            // failure and gets no more events until it is registered again.
            Logger.e("AIAskManager", "Callback execution failed: ${e.message}")
            remove(item) // 移除抛出异常的失效回调
        }
    }
}
