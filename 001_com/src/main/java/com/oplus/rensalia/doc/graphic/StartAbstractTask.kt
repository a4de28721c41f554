/*
 * Runs one start request for a graphical abstract on the client's detector and returns a fresh
 * session id for it. It grants read access on each image URI to "com.oplus.rensalia", fills an
 * input slot with the articles as JSON, the image URI map, caller parameters and the start method,
 * then calls process synchronously. Streamed results arrive through the client's messenger, a
 * non-success result code goes to the client callback, and the grants are revoked afterwards.
 */
package com.oplus.rensalia.doc.graphic

import android.content.Intent
import android.net.Uri
import com.oplus.aisubsystem.sdk.common.utils.SDKLog
import com.oplus.rensalia.core.BaseAIClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import util.JsonUtils
import java.util.UUID

class StartAbstractTask(val client: AIGraphicAbstractClient, val imageUris: Map<String, Uri>,
    val articles: Collection<String>, val customParams: Map<String, Any?>):
        BaseAIClient.Task<String> {
    /**
     * Reports the failure to the callback and returns null, so no session id is handed back.
     */
    override fun failure(errCode: ErrorCode, errMsg: String): String? {
        LogUtils2.error(client.TAG, "startAbstract failure: errCode = $errCode, errMsg = $errMsg")
        client.callback?.onError(errCode.value(), errMsg)
        return null
    }

    override fun run(): String? {
        val inputSlot = client.detector.createInputSlot()
        val outputSlot = client.detector.createOutputSlot()
        // Returned even when processing fails, so a caller can get an id for a session that never
        // started.
        val sessionId = UUID.randomUUID().toString()
        for ((name, imageUri) in imageUris) {
            SDKLog.debug(client.TAG, "grantUriPermission: name = $name, uri = $imageUri")
            client.context.grantUriPermission("com.oplus.rensalia", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val articleList = ArrayList<String>(articles)
        // Example: articles "a" and "b" give the JSON source {"article":["a","b"]}.
        val promptContent = hashMapOf<String, Any?>(Pair("article", articleList))
        inputSlot.setJsonSource(JsonUtils.toJson(promptContent))
        val imagesUri = hashMapOf<String, String>()
        for (uri in imageUris) {
            imagesUri[uri.key] = uri.value.toString()
        }
        JsonUtils.toJson(imagesUri)?.apply {
            inputSlot.setParam("package::images_uri", this)
        } ?: LogUtils2.error(client.TAG, "setImagesUri failed")
        if (customParams.isNotEmpty()) {
            // Caller keys get a "custom::" prefix, e.g. "lang" becomes "custom::lang".
            for ((k, v) in customParams) {
                inputSlot.setParam("custom::${k}", v)
            }
        }
        inputSlot.setParam("custom::session_id", sessionId)
        inputSlot.setParam("custom::abstract_method", "method_abstract_start")
        inputSlot.setMessenger(client.messenger.value)
        val resultCode = client.detector.process(inputSlot, outputSlot)
        LogUtils2.info(client.TAG, "startAbstract: resultCode = $resultCode")
        if (resultCode.value() != ErrorCode.kErrorNone.value()) {
            val errMsg = outputSlot.getFramePackage()?.errorMsg
            LogUtils2.error(client.TAG, "startAbstract: errCode = $resultCode, errMsg = $errMsg")
            client.callback?.onError(resultCode.value(), errMsg)
        }
        for ((name, imageUri) in imageUris) {
            SDKLog.debug(client.TAG, "revokeUriPermission: name = $name, uri = $imageUri")
            client.context.revokeUriPermission("com.oplus.rensalia", imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return sessionId
    }
}
