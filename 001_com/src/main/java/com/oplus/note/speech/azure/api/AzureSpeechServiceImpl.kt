/*
 * Implements the speech agent on top of AzureSpeechServiceClient. isEnabled depends only on a
 * feature flag. startRecognition builds a new client on every call and reports readiness. It then
 * checks free storage and the audio path, and starts the client only when the context is an
 * AppCompatActivity. stop and release run the same shutdown on the client's fields, and only stop
 * also detaches the client's listener. The client reference itself is cleared only by initialize.
 */
package com.oplus.note.speech.azure.api

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.util.AudioStreamWriter
import com.nearme.note.util.PreferencesUtils
import com.oplus.note.asr.SpeechAgent
import com.oplus.note.asr.SpeechListener
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusSystemPropertiesProxy
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.note.utils.ToastUtils2

/**
 * AzureSpeechServiceImpl is an implementation of the [SpeechAgent] interface.
 * This class provides Azure Speech Service to recognize speech and convert it into text.
 *
 * @property type The type of the speech AI agent, which unique identifies in the application.
 */
class AzureSpeechServiceImpl : SpeechAgent {

    /**
     * AzureApiInitializer uses this type as the key in the factory map.
     */
    override fun getType(): Int = 2

    /**
     * The region mark is only logged; the result depends on the speech domain feature flag alone.
     */
    override fun isEnabled(context: Context): Boolean {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "region mark=${OplusSystemPropertiesProxy.regionMark}"
        )
        // 只有配置了可用的语音域才支持语音识别
        if (!AppFeatureHelper.isFeatureSupported(
                context,
                "com.oplus.note.speech_url_domain",
                "com.oplus.note.speech_url_domain"
            )
        ) {
            return false
        }
        return true
    }

    /**
     * Only drops the client reference. A running session is not stopped here; stop or release do
     * that.
     */
    override fun initialize(context: Context) {
        client = null
    }

    private var lifecycleScope: LifecycleCoroutineScope? = null
    private var client: AzureSpeechServiceClient? = null
    private var callback: SpeechListener? = null

    /**
     * 开始语音识别服务，执行识别相关的操作。
     *
     * @param context 上下文信息，例如当前Activity
     * @param lifecycleScope 表示生命周期范围的协程作用域
     * @param cb 语音识别结果的回调接口
     * @param audioPath 音频文件的保存路径
     * @param audioWriter 音频数据的写入器
     */
    override fun startRecognition(
        context: Context,
        lifecycleScope: LifecycleCoroutineScope?,
        cb: SpeechListener?,
        title: String?,
        content: String?,
        audioPath: String?,
        audioWriter: AudioStreamWriter?
    ) {
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "initService")
        this.callback = cb
        // The client receives the application context, so it holds no reference to the activity
        // passed in.
        client = AzureSpeechServiceClient(context.applicationContext, callback, audioWriter)
        this.lifecycleScope = lifecycleScope
        // onReady fires before the storage and path checks, so a listener can get onReady followed
        // by onCancel.
        callback?.onReady()
        // 检查存储空间是否足够.
        val path = context.applicationContext.filesDir.absolutePath
        // 获取当前设备的存储空间
        if (!isFileStorageEnough(path)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "storage not available.")
            callback?.onCancel()
            return
        }
        // A blank path returns without any listener callback, and the client's recording flag
        // stays false.
        if (audioPath.isNullOrBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "audioPath.isNullOrBlank")
            return
        }
        // For any other context type, the client is created but never started, and no callback
        // follows.
        if (context is AppCompatActivity) {
            client?.start(audioPath, this.lifecycleScope)
        }
    }

    /**
     * Free space is availableBlocks × blockSize, for example 300,000 × 4,096 = 1,228,800,000
     * bytes, which is at least 1,073,741,824 and so passes. When external storage is not mounted,
     * total is 0 and the result is false even for an internal path. An IllegalArgumentException
     * from StatFs is logged and the method returns true.
     */
    private fun isFileStorageEnough(path: String): Boolean {
        try {
            val total = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val stat = StatFs(path)
                val blockSizeLong = stat.blockSizeLong
                stat.availableBlocksLong * blockSizeLong
            } else {
                0L
            }
            return total >= 1024 * 1024 * 1024 /* Need at least 1 GB */
        } catch (e: IllegalArgumentException) {
            NoteLoggers.notesLogger.error("StorageUtils", "isFileStorageEnough e=$e")
        }
        return true
    }

    /**
     * The listener gets onError, and then the client's callback is cleared so later engine
     * callbacks reach no one. The client object stays, so isConnected keeps reading its connected
     * flag.
     */
    override fun stop(context: Context) {
        client?.let {
            it.recorder?.stopRecord2()
            it.speechManager?.stop()
            it.speechJob?.cancel()
            it.recording = false
            it.callback?.onError()
            it.callback = null
            it.recorder?.listener = null
            it.recorder = null
            it.audioWriter?.close()
        }
        callback = null
    }

    /**
     * Returns true only when a client exists and its connected flag is set; any Throwable thrown
     * here yields false.
     */
    override fun isConnected(): Boolean {
        try {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "azureClient:$client,hasConnect:${client?.connected}"
            )
            return client?.connected == true
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasConnect error: ${e.message}")
            return false
        }
    }

    override fun isAvailable(context: Context): Boolean {
        // With no client, a toast is shown and false is returned; otherwise the client's recording
        // flag is returned.
        val isRecord = client?.recording ?: run {
            ToastUtils2.showToastText(context, 0, "语音客户端未初始化")
            false
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isRecord:$isRecord")
        return isRecord
    }

    /**
     * Same shutdown as stop, except the client keeps its callback.
     */
    override fun release(context: Context) {
        client?.let {
            it.recorder?.stopRecord2()
            it.speechManager?.stop()
            it.speechJob?.cancel()
            it.recording = false
            it.callback?.onError()
            it.recorder?.listener = null
            it.recorder = null
            it.audioWriter?.close()
        }
        callback = null
    }

    /**
     * Returns the stored speech language, or "chinese" when none is stored; nothing else is done
     * with the activity.
     */
    override suspend fun speakTodoList(activity: TodoListActivity): String {
        return PreferencesUtils.getLanguageForSpeech(activity) ?: "chinese"
    }

    companion object {
        private const val TAG = "AzureSpeechServiceImpl"
    }
}
