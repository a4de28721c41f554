/*
 * A client proxy that sends method-named Bundle requests through a ProviderBundleConnector built
 * with "com.oplus.dmp.server" and "aisearch". Each query property puts its method under ARG_METHOD
 * and calls callWithState. That call wraps the reply in a StatedBundle holding a state code and
 * the nested ARG_DATA bundle. On success the property reads one boolean key; otherwise it logs and
 * returns false. Nothing is cached, so every read of a property makes a new remote request.
 */
package com.oplus.dmp.sdk.connector

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.dmp.sdk.connector.impl.AbsConnector
import com.oplus.dmp.sdk.connector.impl.provider.ProviderBundleConnector

class AIServiceProxy {
    private val mConnectorImpl: AbsConnector<Bundle> = ProviderBundleConnector("com.oplus.dmp.server", "aisearch")

    companion object {
        private const val TAG = "AIServiceProxy"
        const val METHOD_IS_AI_SEARCH_ALLOWED = "isAiSearchAllowed"
        const val METHOD_IS_MODEL_DOWNLOADING = "isModelDownloading"
        const val METHOD_IS_NEED_DOWNLOADMODEL = "isNeedDownloadModel"
        const val METHOD_CHECK_INDEX_AVAILABLE = "checkIndexAvailable"
        const val METHOD_STOP_AT_SEARCH = "stopAiSearch"
        const val METHOD_INIT_AISEARCH = "initAiSearch"
        const val METHOD_AISEARCH_SATISFACTION = "aiSearchSatisfaction"
        const val ARG_METHOD = "method"
        const val ARG_IS_AI_SEARCH_ALLOWED = "isAiSearchAllowed"
        const val ARG_IS_MODEL_DOWNLOADING = "isModelDownloading"
        const val ARG_IS_NEED_DOWNLOADMODEL = "isNeedDownloadModel"
        const val ARG_IS_INDEX_AVAILABLE = "isIndexAvailable"
        const val ARG_STOP_AI_SEARCH_RESULT = "stopAiSearchResult"
        const val ARG_INIT_AI_PARAMS = "initAiSearchParams"
        const val ARG_DATA = "data"
        const val ARG_AISEARCH_SATISFACTION_QUERYID = "aiSearchSatisfactionQueryID"
        const val ARG_AISEARCH_SATISFACTION_LIKE = "aiSearchSatisfactionQueryLike"
    }
    /**
     * Carries the outcome of one request. The state code is private and is read only through
     * isSuccess and isBundleOverSize.
     */
    data class StatedBundle(private val mState: Int, val message: String) {
        /**
         * callWithState fills this in after construction, and only for successful responses.
         */
        var data: Bundle? = null
        val isSuccess: Boolean
            get() = 0 == mState
        /**
         * A failed state is logged at the moment the object is built, so callers that ignore the
         * result still leave a log entry.
         */
        init {
            if (mState != SUCCESS) {
                Logger.e(TAG, "StatedBundle state:$mState, msg:$message")
            }
        }

        val isBundleOverSize: Boolean
            get() = BUNDLE_OVER_SIZE == mState

        companion object {
            private const val TAG = "RusServiceProxy.StatedBundle"
            const val SUCCESS = 0
            private const val OTHERS = 1
            const val REMOTE_EXCEPTION = 2
            const val BUNDLE_OVER_SIZE = 3
        }
    }

    /**
     * A non-null body counts as success. Otherwise the connector's message decides between
     * BUNDLE_OVER_SIZE and REMOTE_EXCEPTION, and OTHERS is never produced here.
     */
    private fun callWithState(params: Bundle): StatedBundle {
        val response = mConnectorImpl.requestWithStatus(null, params)
        val statedBundle: StatedBundle
        if (response.body != null) {
            statedBundle = StatedBundle(StatedBundle.SUCCESS, response.message)
            statedBundle.data = response.body!!.getBundle(ARG_DATA)
        } else {
            // For example, a message containing "data parcel size" gives state 3, so
            // isBundleOverSize is true and isSuccess is false. Any other message, empty included,
            // gives REMOTE_EXCEPTION.
            if (isBundleOverrunError(response.message)) {
                statedBundle = StatedBundle(StatedBundle.BUNDLE_OVER_SIZE, response.message)
            } else {
                statedBundle = StatedBundle(StatedBundle.REMOTE_EXCEPTION, response.message)
            }
        }
        return statedBundle
    }

    private fun isBundleOverrunError(message: String): Boolean {
        return !TextUtils.isEmpty(message) && message.contains("data parcel size")
    }
    /**
     * Returns the connector's result as is, with no state wrapping, unpacking of ARG_DATA, or
     * logging.
     */
    fun call(params: Bundle): Bundle? {
        return mConnectorImpl.request(null, params)
    }

    /**
     * The getter makes a full remote round trip on each read.
     */
    val isAiSearchSupported: Boolean
        get() {
            val request = bundleOf(ARG_METHOD to METHOD_IS_AI_SEARCH_ALLOWED)
            val response = callWithState(request)
            return if (response.isSuccess) {
                // This key is read from the nested data bundle, not from the top-level response.
                response.data!!.getBoolean(ARG_IS_AI_SEARCH_ALLOWED)
            } else {
                Logger.e(TAG, "isAiSearchSupported failed: " + response.message)
                false
            }
        }

    val isModelDownloading: Boolean
        get() {
            val request = bundleOf(ARG_METHOD to METHOD_IS_MODEL_DOWNLOADING)
            val response = callWithState(request)
            return if (response.isSuccess) {
                response.data!!.getBoolean(ARG_IS_MODEL_DOWNLOADING)
            } else {
                Logger.e(TAG, "isModelDownloading failed: " + response.message)
                false
            }
        }

    val isNeedDownloadModel: Boolean
        get() {
            val request = bundleOf(ARG_METHOD to METHOD_IS_NEED_DOWNLOADMODEL)
            val response = callWithState(request)
            return if (response.isSuccess) {
                response.data!!.getBoolean(ARG_IS_NEED_DOWNLOADMODEL)
            } else {
                Logger.e(TAG, "isNeedDownloadModel failed: " + response.message)
                false
            }
        }

    val indexAvailable: Boolean
        get() {
            val request = bundleOf(ARG_METHOD to METHOD_CHECK_INDEX_AVAILABLE)
            val statedBundle = callWithState(request)
            return if (statedBundle.isSuccess) {
                statedBundle.data!!.getBoolean(ARG_IS_INDEX_AVAILABLE)
            } else {
                Logger.e(TAG, "indexAvailable failed: " + statedBundle.message)
                false
            }
        }

    /**
     * Reading this property sends the stop request. It is an action rather than a plain query.
     */
    val stopAiSearch: Boolean
        get() {
            val request = bundleOf(ARG_METHOD to METHOD_STOP_AT_SEARCH)
            val statedBundle = callWithState(request)
            return if (statedBundle.isSuccess) {
                statedBundle.data!!.getBoolean(ARG_STOP_AI_SEARCH_RESULT)
            } else {
                Logger.e(TAG, "stopAiSearch failed: " + statedBundle.message)
                false
            }
        }

    /**
     * The caller's bundle is nested under ARG_INIT_AI_PARAMS. The result is discarded, so a
     * failure shows only in StatedBundle's log.
     */
    fun initAiSearch(bundle: Bundle) {
        val request = bundleOf(
            ARG_METHOD to METHOD_INIT_AISEARCH,
            ARG_INIT_AI_PARAMS to bundle
        )
        callWithState(request)
    }

    /**
     * The query id and the integer rating travel in one request. As with initAiSearch, the outcome
     * is not returned.
     */
    fun aiSearchSatisfaction(queryId: String, like: Int) {
        val request = bundleOf(
            ARG_METHOD to METHOD_AISEARCH_SATISFACTION,
            ARG_AISEARCH_SATISFACTION_QUERYID to queryId,
            ARG_AISEARCH_SATISFACTION_LIKE to like
        )
        callWithState(request)
    }
}
