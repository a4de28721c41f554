/*
 * Connects callers to an AI search service through two channels. Quick status queries and feedback
 * call AIServiceProxy directly, and turn a RemoteException into a log line and a false or empty
 * result. Model download and search are launched on the main-thread scope and sent to
 * DMPAbilityService as a named ability with a request Bundle. Replies come back on an IApiCallback
 * stub, and a private helper unpacks each reply Bundle into calls on the caller's callback.
 * Failures use fixed codes: -5 when the launched call throws, -6 when a reply carries no Bundle.
 */
package com.oplus.dmp.sdk.aisearch

import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import com.oplus.dmp.sdk.DMPAbilityService
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.IApiCallback
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.dmp.sdk.connector.AIServiceProxy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Each construction makes its own proxy, ability service and scope, so release on one object does
 * not unbind another object's service.
 */
class AiSearchManager : RagAgent {

    companion object {
        private const val TAG = "AiSearchManager"
        private const val ABILITY_NAME_DOWNLOAD_MODEL = "downloadModel"
        private const val ABILITY_NAME_AI_SEARCH = "doAiSearch"

        /**
         * Download states are read from the reply's state key; any other value, including 0 for a
         * missing key, matches no branch and the reply is dropped.
         */
        private const val DOWNLOAD_MODEL_STATE_START = 1
        private const val DOWNLOAD_MODEL_STATE_SETUP = 2
        private const val DOWNLOAD_MODEL_STATE_PROGRESS = 3
        private const val DOWNLOAD_MODEL_STATE_FINISHED = 4
        private const val DOWNLOAD_MODEL_STATE_END = 5

        private const val KEY_QUERY = "query"
        private const val KEY_QUERY_PARAMS = "queryParams"

        private const val KEY_DOWNLOAD_MODEL_STATE = "state"
        private const val KEY_DOWNLOAD_MODEL_PROGRESS_CURRENT = "current"
        private const val KEY_DOWNLOAD_MODEL_PROGRESS_PERCENT = "percent"
        private const val KEY_DOWNLOAD_MODEL_PROGRESS_TOTAL = "total"
        private const val KEY_DOWNLOAD_MODEL_ERROR_CODE = "errorCode"
        private const val KEY_DOWNLOAD_MODEL_ERROR_MESSAGE = "errorMessage"

        private const val KEY_AI_SEARCH_ERROR_CODE = "errorCode"
        private const val KEY_AI_SEARCH_CONTENT = "content"
        private const val KEY_AI_SEARCH_DOC_INFO = "docInfo"
        private const val KEY_AI_SEARCH_IS_COMPLETED = "isCompleted"
        private const val KEY_AI_SEARCH_ERROR_MSG = "errorMsg"
        private const val KEY_AI_SEARCH_QUERY_ID = "queryId"
        private const val KEY_AI_SEARCH_ACTION_INTENT = "actionIntent"

        val instance: AiSearchManager = AiSearchManager()
    }

    private val mAISearchServiceProxy = AIServiceProxy()
    private val abilityService: DMPAbilityService = DMPAbilityService()

    /**
     * MainScope runs launched blocks and their catch handlers on the main thread, so callbacks for
     * -5 failures arrive there.
     */
    private val mainScope = MainScope()

    override fun isAiSearchSupported(): Boolean {
        // The property read is a remote call; on RemoteException the failure is logged and support
        // is reported as false.
        return try {
            mAISearchServiceProxy.isAiSearchSupported
        } catch (tr: RemoteException) {
            Logger.e(TAG, "isAiSearchSupported failed: ${tr.message}")
            false
        }
    }

    override fun isNeedDownloadModel(): Boolean {
        return try {
            mAISearchServiceProxy.isNeedDownloadModel
        } catch (tr: RemoteException) {
            Logger.e(TAG, "isNeedDownloadModel failed: ${tr.message}")
            false
        }
    }

    override fun downloadModel(callback: IAiSearchDownloadCallback) {
        // Launching lets downloadModel return at once; results come later through onResult, and
        // each reply is routed by its state value.
        mainScope.launch {
            try {
                abilityService.callAbilityMethod(
                    GlobalContext.getContext(),
                    ABILITY_NAME_DOWNLOAD_MODEL,
                    Bundle(),
                    object : IApiCallback.Stub() {
                        override fun onResult(code: Int, result: String?, extra: Bundle?) {
                            Logger.d(TAG, "downloadModel onResult: code=$code, message=$result")
                            // The code and result string are only logged; the caller hears only
                            // what the extra Bundle holds.
                            downloadModelCallback(callback, extra)
                        }
                    })
            } catch (e: Throwable) {
                Logger.w(TAG, "failed to downloadModel ${e.javaClass}: ${e.message}")
                // Any Throwable from the call is reported as onEnd with -5 and an empty message.
                callback.onEnd(-5, "")
            }
        }
    }

    override fun isModelDownloading(): Boolean {
        return try {
            mAISearchServiceProxy.isModelDownloading
        } catch (tr: RemoteException) {
            Logger.e(TAG, "isModelDownloading failed: ${tr.message}")
            false
        }
    }

    override fun initAiSearch(bundle: Bundle) {
        // No catch here, so a RemoteException from the proxy reaches the caller, unlike the other
        // proxy calls.
        mAISearchServiceProxy.initAiSearch(bundle)
    }

    override fun indexAvailable(): Boolean {
        return try {
            mAISearchServiceProxy.indexAvailable
        } catch (tr: RemoteException) {
            Logger.e(TAG, "indexAvailable failed: ${tr.message}")
            false
        }
    }

    override fun doAiSearch(query: String, queryParams: Bundle?, callback: IdoAiSearchCallback) {
        mainScope.launch {
            try {
                val request = Bundle()
                request.putString(KEY_QUERY, query)
                // queryParams is nested under its own key only when given, so a null leaves that
                // key absent.
                if (queryParams != null) {
                    request.putBundle(KEY_QUERY_PARAMS, queryParams)
                }
                abilityService.callAbilityMethod(
                    GlobalContext.getContext(),
                    ABILITY_NAME_AI_SEARCH,
                    request,
                    object : IApiCallback.Stub() {
                        override fun onResult(code: Int, result: String?, extra: Bundle?) {
                            Logger.d(TAG, "doAiSearch onResult: code=$code, message=$result")
                            aiSearchCallback(code, callback, extra)
                        }
                    })
            } catch (e: Throwable) {
                Logger.w(TAG, "failed to checkAiSearchSupport ${e.javaClass}: ${e.message}")
                // Unlike the -4 and -6 replies, this failure is marked not completed, with empty
                // strings and no intent.
                callback.onResult(-5, "", "", false, "", "", null)
            }
        }
    }

    override fun aiSearchSatisfaction(queryId: String, like: Int) {
        try {
            // Feedback returns nothing, so a RemoteException is logged and dropped.
            mAISearchServiceProxy.aiSearchSatisfaction(queryId, like)
        } catch (tr: RemoteException) {
            Logger.e(TAG, "indexAvailable failed: ${tr.message}")
        }
    }

    override fun stopAiSearch(): Boolean {
        return try {
            mAISearchServiceProxy.stopAiSearch
        } catch (tr: RemoteException) {
            Logger.e(TAG, "stopAiSearch failed: ${tr.message}")
            false
        }
    }

    override fun release() {
        Logger.i(TAG, "release")
        // Unbinds the ability service used by downloadModel and doAiSearch; the proxy and scope
        // are not touched here.
        abilityService.unbind()
    }

    /**
     * Example: state 3 with current 50, percent 25 and total 200 becomes
     * onProgress(ParamPackage(50, 25, 200)); a null extra ends the download with -6.
     */
    private fun downloadModelCallback(callback: IAiSearchDownloadCallback, extra: Bundle?) {
        if (extra == null) {
            callback.onEnd(-6, "")
            return
        }
        val state = extra.getInt(KEY_DOWNLOAD_MODEL_STATE)
        Logger.d(TAG, "downloadModel state=$state")
        when (state) {
            DOWNLOAD_MODEL_STATE_START -> {
                callback.onStart()
            }

            DOWNLOAD_MODEL_STATE_SETUP -> {
                callback.onSetup()
            }

            DOWNLOAD_MODEL_STATE_PROGRESS -> {
                // getLong gives 0 for a missing key, so a partial progress bundle reports zeros
                // rather than failing.
                val current = extra.getLong(KEY_DOWNLOAD_MODEL_PROGRESS_CURRENT)
                val percent = extra.getLong(KEY_DOWNLOAD_MODEL_PROGRESS_PERCENT)
                val total = extra.getLong(KEY_DOWNLOAD_MODEL_PROGRESS_TOTAL)
                callback.onProgress(ParamPackage(current, percent, total))
            }

            DOWNLOAD_MODEL_STATE_FINISHED -> {
                callback.onFinished()
            }

            DOWNLOAD_MODEL_STATE_END -> {
                // A missing code reads as 0 and a missing message as an empty string.
                val errorCode = extra.getInt(KEY_DOWNLOAD_MODEL_ERROR_CODE)
                val errorMessage = extra.getString(KEY_DOWNLOAD_MODEL_ERROR_MESSAGE) ?: ""
                callback.onEnd(errorCode, errorMessage)
            }
        }
    }

    private fun aiSearchCallback(code: Int, callback: IdoAiSearchCallback, extra: Bundle?) {
        // -4: the ability call ended without a result bundle; pass the code through as a completed result
        if (code == -4) {
            callback.onResult(code, "", "", true, "", "", null)
            return
        }
        // This check comes after the -4 check, so a -4 reply is passed through even when extra is
        // null; other null replies become -6 and are marked completed.
        if (extra == null) {
            callback.onResult(-6, "", "", true, "", "", null)
            return
        }
        // From here the outer code is ignored; the reported code is the bundle's errorCode, 0 when
        // absent.
        val errorCode = extra.getInt(KEY_AI_SEARCH_ERROR_CODE)
        val content = extra.getString(KEY_AI_SEARCH_CONTENT) ?: ""
        val docInfo = extra.getString(KEY_AI_SEARCH_DOC_INFO) ?: ""
        val isCompleted = extra.getBoolean(KEY_AI_SEARCH_IS_COMPLETED)
        val errorMsg = extra.getString(KEY_AI_SEARCH_ERROR_MSG) ?: ""
        val queryId = extra.getString(KEY_AI_SEARCH_QUERY_ID) ?: ""
        // Null when the reply carries no action intent.
        val actionIntent = extra.getParcelable<Intent>(KEY_AI_SEARCH_ACTION_INTENT)
        callback.onResult(errorCode, content, docInfo, isCompleted, errorMsg, queryId, actionIntent)
    }
}
