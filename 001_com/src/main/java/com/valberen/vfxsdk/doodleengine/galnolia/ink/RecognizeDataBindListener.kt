/*
 * Handles recognition for a saved drawing. When a save succeeds, it synchronously loads the
 * recognition content for saveMixturePath, parses it with Gson into a PartiBean and stores the
 * converted characters in the shared json holder. A thread blocked on the latch reads json once
 * the count drops, so the element is assigned before the countDown in finally. The bind and unbind
 * callbacks do nothing.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.ink

import com.google.gson.Gson
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.common.bean.PartiBean
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class RecognizeDataBindListener(
    private val saveMixturePath: String,
    private val curTime: Long,
    private val json: Ref.ObjectRef<String?>,
    private val inkModel: InkModel,
    private val latch: CountDownLatch,
) : RecognizeManager.BindListener {

    override fun onBindSuccess(tag: Any?, bindJson: String) {
    }

    override fun onSaveSuccess(tag: Any) {
        try {
            // Load the recognition result of the saved file
            val result = RecognizeManager.getInstance().loadSyncPartContent(saveMixturePath)
            AppLogger.PAINT.d("InkModel", "result = ${result?.isEmpty()} use = ${(System.currentTimeMillis() - curTime)}")
            val recognizeBean = Gson().fromJson(result, PartiBean::class.java)
            if (recognizeBean == null) {
                // Nothing recognized: release the waiting thread
                latch.countDown()
                return
            }
            // A null chars list is converted as an empty list, so a parsed result without
            // characters still yields a value.
            json.element = inkModel.convertToRecognizeData(recognizeBean.chars ?: emptyList())
        } catch (e: Exception) {
            AppLogger.PAINT.e("InkModel", "Error in onSaveSuccess", e)
        } finally {
            // Always release the waiting thread
            latch.countDown()
        }
    }

    override fun onUnbindSuccess(tag: Any) {
    }
}
