// Stand-in for the DMP search SDK's AI search interfaces of com.oplus.dmp.sdk.aisearch, missing from the tree: RagAgent and its callbacks.
package com.oplus.dmp.sdk.aisearch

import android.content.Intent
import android.os.Bundle

interface RagAgent {
    fun isAiSearchSupported(): Boolean
    fun isNeedDownloadModel(): Boolean
    fun downloadModel(callback: IAiSearchDownloadCallback)
    fun isModelDownloading(): Boolean
    fun initAiSearch(bundle: Bundle)
    fun indexAvailable(): Boolean
    fun doAiSearch(query: String, queryParams: Bundle?, callback: IdoAiSearchCallback)
    fun aiSearchSatisfaction(queryId: String, like: Int)
    fun stopAiSearch(): Boolean
    fun release()
}

interface IAiSearchDownloadCallback {
    fun onStart()
    fun onSetup()
    fun onProgress(progress: ParamPackage)
    fun onFinished()
    fun onEnd(errorCode: Int, errorMessage: String)
}

interface IdoAiSearchCallback {
    fun onResult(
        errorCode: Int,
        content: String,
        docInfo: String,
        isCompleted: Boolean,
        errorMsg: String,
        queryId: String,
        actionIntent: Intent?
    )
}
