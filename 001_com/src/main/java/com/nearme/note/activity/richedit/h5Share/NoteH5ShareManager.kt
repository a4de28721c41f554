/*
 * Coordinates sharing rich notes as H5 links. startShare creates one NoteH5ShareTask per note
 * local id, records it in taskMap and shareTaskPool, shows a waiting dialog and a zero-progress
 * notification, then runs the task on an IO coroutine. Callers register an IShareResultCallback
 * keyed by their lifecycle owner's hash code. noteIdMap links each note id to that key, so the
 * error, URL and retry notifications can reach the right caller, and both entries are dropped when
 * the owner is destroyed. getGlobalDomain resolves the share domain per country, reading it from
 * preferences when cached and otherwise fetching it through an encrypted request.
 */
package com.nearme.note.activity.richedit.h5Share

import android.annotation.SuppressLint
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.h5Share.bean.ApiShareResponse
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData
import com.nearme.note.activity.richedit.h5Share.bean.ZoneServerAddressResponse
import com.nearme.note.activity.richedit.h5Share.utils.AesUtils
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.ixlalor.note.R
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.IOException
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * A single process-wide object reached through instance. The private constructor allows no other
 * instances, so every caller shares the same maps, pool and scope.
 */
@SuppressLint("HardwareIds")
class NoteH5ShareManager private constructor() {

    companion object {
        /**
         * Built when the companion loads, which runs init and therefore calls
         * UploadNotificationHelper.init with the application context before any share starts.
         */
        val instance = NoteH5ShareManager()
        /**
         * Error codes passed to IShareResultCallback.onShareError. getGlobalDomain reports each of
         * its failures with SHARE_ERROR.
         */
        const val SHARE_ERROR = -700
        const val SHARE_THREAD_EXCEEDED = -600
        const val SHARE_NETWORK_ERROR = -500

        const val MAX_SIZE = 1
        private const val TAG = "NoteH5ShareManager"
    }

    /**
     * Returns MAX_SIZE, which is 1, for comparison with shareTaskPoolSize. addTask does not read
     * it itself.
     */
    val maxTaskPoolSize: Int
        get() = MAX_SIZE

    val shareTaskPoolSize: Int
        get() = shareTaskPool.size

    init {
        UploadNotificationHelper.init(MyApplication.appContext)
    }

    /**
     * A one-shot listener: finishTask invokes it and then clears it, so it has to be set again for
     * each later completion.
     */
    private var onUploadCompleteListener: (() -> Unit)? = null

    /**
     * Holds one callback per lifecycle owner, keyed by the owner's hashCode.
     */
    private val resultCallbackMap = ConcurrentHashMap<Int, IShareResultCallback>()

    /**
     * Maps a note local id to the owner key used in resultCallbackMap. Results for a note with no
     * entry here are dropped.
     */
    private val noteIdMap = ConcurrentHashMap<String, Int>()

    /**
     * taskMap finds a note's task by id for retries and completion checks. shareTaskPool holds the
     * running tasks, and its size is shareTaskPoolSize.
     */
    private val taskMap = ConcurrentHashMap<String, NoteH5ShareTask>()
    private val shareTaskPool = Vector<NoteH5ShareTask>()

    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.IO)

    private fun clearOnUploadCompleteListener() {
        onUploadCompleteListener = null
    }

    // 添加任务到队列
    private fun addTask(lifecycleOwner: Int, noteData: RichNoteWithAttachments) {
        // Sharing the same note again replaces its entries in noteIdMap and taskMap.
        val noteId = noteData.richNote.localId
        val task = createTask(noteId)
        noteIdMap[noteId] = lifecycleOwner
        taskMap[noteId] = task
        // Looked up before the task starts, so the caller must already have called
        // addShareResultCallback for the waiting dialog to appear.
        val callback = resultCallbackMap[lifecycleOwner]
        NoteLoggers.untitledLogger.d(TAG, "share as h5 addTask")

        shareTaskPool.add(task)
        callback?.onShowShareWaitingDialog(noteId)
        val appContext = MyApplication.appContext
        UploadNotificationHelper.updateProgress(
            appContext,
            0,
            false,
            false,
            MyApplication.appContext.getString(R.string.share_of_link_generating)
        )
        // The task runs on Dispatchers.IO, and addTask returns without waiting for it.
        scope.launch {
            task.start(noteData)
        }
    }

    private fun createTask(noteId: String): NoteH5ShareTask {
        return NoteH5ShareTask(noteId)
    }

    fun addShareResultCallback(lifecycleOwner: LifecycleOwner, callback: IShareResultCallback, noteId: String) {
        // The key is the owner's hashCode, the same Int that startShare has to receive.
        resultCallbackMap[lifecycleOwner.hashCode()] = callback
        // On destroy, both the callback and the note link are removed, so later notifications for
        // this note do nothing.
        lifecycleOwner.lifecycle.addObserver(object: DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                resultCallbackMap.remove(owner.hashCode())
                noteIdMap.remove(noteId)
            }
        })
    }

    // 全部任务完成
    fun finishTask(noteId: String){
        NoteLoggers.untitledLogger.d(TAG, "share as h5 finishTask")

        // The listener fires before the task leaves the pool.
        onUploadCompleteListener?.invoke()
        clearOnUploadCompleteListener()
        val task = taskMap[noteId]
        // For an unknown note the task is null, and Vector.remove(null) leaves the pool unchanged.
        shareTaskPool.remove(task)
    }

    fun getGlobalDomain(noteId: String?, callback: (String) -> Unit) {
        // The cache is kept per default-locale country; for example, country US reads
        // key_share_domainUS.
        val countryCode = Locale.getDefault().country
        val cachedDomain =
            PrefUtils.getString(MyApplication.appContext, "key_share_domain" + countryCode, "")
        // A cached domain answers synchronously on the calling thread; otherwise callback runs
        // later on OkHttp's callback thread.
        if (!cachedDomain.isNullOrEmpty()) {
            callback(cachedDomain)
            return
        }

        NoteLoggers.networkLogger.d("NetworkRequest", "[H5Share] getGlobalDomain")
        val requestMap: MutableMap<String, String> = LinkedHashMap()
        requestMap["region"] = countryCode
        val params = Gson().toJson(requestMap)
        // A fresh random key is made for each request, and the same key decrypts the response in
        // onResponse.
        val key = AesUtils.randomKey(32)
        H5ShareApiClient.postEncryptedRequest(
            "https://share-api-gl.example", "/share/mobile/common/v1/simple-region-info",
            params, key, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    NoteLoggers.untitledLogger.e("NoteH5ShareManager", "getGlobalDomain error:" + e.message)
                    // With a null noteId, a failure is only logged here and callback is never
                    // invoked.
                    noteId?.let {
                        notifyShareResultError(
                            it,
                            SHARE_ERROR,
                            e.message.toString()
                        )
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseString = response.body?.string()
                    // 2. 获取解密后请求事务
                    val responseBody =
                        H5ShareApiClient.getDecryptedRealResponseBody(
                            responseString,
                            key,
                            "getGlobalDomain"
                        )
                    val type = object :
                        TypeToken<ApiShareResponse<ZoneServerAddressResponse?>?>() {}.type
                    val shareResp: ApiShareResponse<ZoneServerAddressResponse> =
                        Gson().fromJson(responseBody, type)
                    // Only code 0 with a non-empty requestDomain is cached and delivered; any
                    // other reply reports SHARE_ERROR.
                    if (shareResp.code == 0) {
                        val domain = shareResp.data?.requestDomain
                        if (!domain.isNullOrEmpty()) {
                            PrefUtils.putString(
                                MyApplication.appContext,
                                "key_share_domain" + countryCode,
                                domain
                            )
                            callback(domain)
                        } else {
                            noteId?.let {
                                notifyShareResultError(it, SHARE_ERROR, "domainName is null")
                            }
                        }
                    } else {
                        noteId?.let { notifyShareResultError(it, SHARE_ERROR, shareResp.msg) }
                    }
                }
            })
    }

    // 检查全部任务是否完成
    fun isUploadTaskComplete(noteId: String): Boolean {
        NoteLoggers.untitledLogger.d(TAG, "share as h5 isUploadTaskComplete")
        val task = taskMap[noteId]
        // An unknown note id counts as not complete.
        return task?.isUploadTaskComplete() ?: false
    }

    fun notifyShareResultError(noteId: String, errorCode: Int, errorString: String) {
        // Callbacks are invoked on an IO thread, not on the caller's thread.
        scope.launch {
            // Nothing happens if the note has no link or its owner's callback was already removed.
            noteIdMap[noteId]?.let { id ->
                val callback = resultCallbackMap[id]?:return@launch
                callback.onShareError(noteId, errorCode, errorString)
            }
        }
    }

    fun notifyShareResultUrl(noteId: String, url: String, note: H5ShareData) {
        scope.launch {
            noteIdMap[noteId]?.let { id  ->
                val callback = resultCallbackMap[id]?:return@launch
                callback.onShareSuccess(noteId, url, note)
            }
        }
    }

    fun removeAllTask() {
        // Holding the Vector's lock keeps other Vector calls from changing the pool while it is
        // iterated. taskMap, noteIdMap and the callbacks are left as they are.
        synchronized(shareTaskPool) {
            val iterator = shareTaskPool.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                NoteLoggers.untitledLogger.d(TAG, "share as h5 Processing task with id: " + task.noteId)
                task.stop()
                iterator.remove()
            }
        }
    }

    fun removeShareResultCallback(noteId: String) {
        // The noteIdMap entry stays, so later notifications for this note find no callback and are
        // dropped.
        noteIdMap[noteId]?.let { id  ->
            resultCallbackMap.remove(id)
        }
    }

    fun retryUploadFile(noteId: String, attachment: H5ShareAttachment) {
        NoteLoggers.untitledLogger.d(TAG, "share as h5 retryUploadFile")
        val task = taskMap[noteId]
        val id = noteIdMap[noteId]
        // If the note has no owner entry, no callback is found, but the retry still starts.
        val callback = id?.let { resultCallbackMap[it] }
        callback?.onShowShareWaitingDialog(noteId)
        task?.uploadFileByRetry(noteId, attachment)
    }

    fun setOnUploadCompleteListener(listener: () -> Unit) {
        onUploadCompleteListener = listener
    }

    /**
     * Int.hashCode() returns the value itself, so the given Int is used directly as the owner key.
     */
    fun startShare(lifecycleOwner: Int, noteData: RichNoteWithAttachments) {
        addTask(lifecycleOwner.hashCode(), noteData)
    }

    fun stopShare(noteId: String) {
        // Matches by noteId; a note with no task in the pool is ignored.
        val task = shareTaskPool.firstOrNull { it.noteId == noteId }
        if (task != null) {
            task.stop()
            shareTaskPool.remove(task)
            // The callback is removed before the link, because the link supplies its key.
            noteIdMap[noteId]?.let { resultCallbackMap.remove(it) }
            noteIdMap.remove(noteId)
            task.unregisterProgressListener()
        }
    }

    fun uploadRetry(noteId: String, attachment: H5ShareAttachment) {
        scope.launch {
            // Any progress dialog is dismissed before the owner's uploadRetry is invoked.
            ProgressDialogUtil.dismissProgressDialog()

            noteIdMap[noteId] ?.let { id ->
                val callback = resultCallbackMap[id]
                callback?.uploadRetry(noteId, attachment)
            }
        }
    }
}
