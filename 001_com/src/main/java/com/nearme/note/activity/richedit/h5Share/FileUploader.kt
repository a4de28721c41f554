/*
 * Uploads a note attachment for an H5 share as numbered segments and tracks each one to a verdict.
 * Each segment is sent to a signed part URL with a 30-second timeout. Its result is an eTag, or an
 * empty one on failure or timeout, and goes to the shared AttachmentSegmentStatusCacheHelper. That
 * helper's callback then either reports success and asks the server to verify the parts, or
 * reports failure and may trigger a retry. Parts after the fifth get their URLs in batches of five
 * from batch-parts-url, while a per-file heartbeat reports status right away and then every two
 * minutes, sending rising progress codes to the registered listeners. Share endpoints are reached
 * at the host from NoteH5ShareManager.getGlobalDomain, each with a fresh key from
 * AesUtils.randomKey(32) that also decrypts its reply.
 */
package com.nearme.note.activity.richedit.h5Share

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachmentSegment
import com.nearme.note.activity.richedit.h5Share.bean.PartTag
import com.nearme.note.activity.richedit.h5Share.bean.SegmentStatusParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadFileParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadPartParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadRemainingSegmentParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadSegmentParams
import com.nearme.note.activity.richedit.h5Share.bean.ApiShareResponse
import com.nearme.note.activity.richedit.h5Share.bean.PartNumbersResponse
import com.nearme.note.activity.richedit.h5Share.listener.IFileUploader
import com.nearme.note.activity.richedit.h5Share.listener.IFileUploaderListener
import com.nearme.note.activity.richedit.h5Share.utils.AesUtils
import com.nearme.note.activity.richedit.h5Share.utils.HandlerUtil
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps upload state in maps keyed by a random per-segment key, by Call or by fileId. Results come
 * in from network callbacks, timeouts run on the main looper and heartbeats on
 * HandlerUtil.mIOHandler.
 */
class FileUploader : IFileUploader {

    /**
     * Runs the segment-status bookkeeping and is handed to H5ShareApiClient.makeAsyncRequest.
     * cancelAllUploads cancels it, and a cancelled scope does not run coroutines launched on it
     * later.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Maps each segment request's unique key to its Call. Entries are added per segment and leave
     * only when cancelAllUploads clears the map after cancelling each call.
     */
    private val uploadCalls = ConcurrentHashMap<String, Call?>()
    /**
     * Main-looper handler that only carries the 30-second segment timeouts.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending timeout runnable of each in-flight segment Call, so a finished call can
     * withdraw it through cancelTimeout.
     */
    private val callTimeoutMap = ConcurrentHashMap<Call, Runnable>()
    /**
     * Receives onProgress, onFileComplete and onReUploadFile. Being a set, registering the same
     * listener twice keeps one entry.
     */
    private var mFileUploaderListenerSet: MutableSet<IFileUploaderListener> = HashSet()
    /**
     * Self-rescheduling heartbeat runnable per fileId. Only the presence of an entry keeps the
     * heartbeat going, because each run reposts whatever is stored here.
     */
    private var mHeartbeatMap = ConcurrentHashMap<String, Runnable>()
    /**
     * Next progress code per fileId. It starts at 400 and goes up by one after each status report
     * that returns code 0, so consecutive reports give 400, 401, 402.
     */
    private var mUploadRecordFileProgressCodeMap: MutableMap<String, Int> = LinkedHashMap()
    private val attachmentSegmentStatusCacheHelper: AttachmentSegmentStatusCacheHelper =
        AttachmentSegmentStatusCacheHelper.instance
    /**
     * Gives the verdict once the cache helper has the attachment's segment results. The same
     * object is passed to the helper on every addSegmentStatus call.
     */
    private var allSegmentsUploadedCallback =
        object : AllSegmentsUploadedCallback {
            override fun onSuccess(attachmentSegmentStatus: AttachmentSegmentStatusCacheHelper.AttachmentSegmentStatus?) {
                NoteLoggers.common.log(
                    3, TAG,
                    "share as h5 AllSegmentsUploadedCallback onSuccess:" + attachmentSegmentStatus
                )
                if (attachmentSegmentStatus != null) {
                    // The attachment's segment cache is dropped first. Listeners then hear success
                    // before the server has verified the parts.
                    attachmentSegmentStatusCacheHelper.removeAttachmentSegmentCache(
                        attachmentSegmentStatus.attachment.attachmentId
                    )
                    upFileComplete(
                        attachmentSegmentStatus.attachment.attachmentId,
                        true, "share as h5 :file upload successfully"
                    )
                    // Verification waits for the domain lookup and gets a copy of the segment
                    // list. Later changes to the cached list do not change the partTagList that is
                    // sent.
                    NoteH5ShareManager.instance.getGlobalDomain(
                        attachmentSegmentStatus.noteId
                    ) { url: String ->
                        uploadSegmentCompleteVerify(
                            url, attachmentSegmentStatus.fileId,
                            attachmentSegmentStatus.attachment.attachmentId,
                            attachmentSegmentStatus.segmentList.toMutableList()
                        )
                    }
                }
            }

            override fun onFailure(attachmentSegmentStatus: AttachmentSegmentStatusCacheHelper.AttachmentSegmentStatus?) {
                NoteLoggers.common.log(
                    3, TAG,
                    "share as h5 AllSegmentsUploadedCallback onFailure:" + attachmentSegmentStatus
                )
                if (attachmentSegmentStatus != null) {
                    // Listeners hear false before any retry. uploadRetry runs only when
                    // isUploadTaskComplete returns true for the note.
                    upFileComplete(
                        attachmentSegmentStatus.attachment.attachmentId,
                        false, "share as h5 :file upload successfully"
                    )
                    //上传重试
                    if (NoteH5ShareManager.instance
                            .isUploadTaskComplete(attachmentSegmentStatus.noteId)
                    ) {
                        NoteH5ShareManager.instance.uploadRetry(
                            attachmentSegmentStatus.noteId, attachmentSegmentStatus.attachment
                        )
                    }
                }
            }
        }

    /**
     * Withdraws the timeout registered for this Call. For a call with no timeout, or on a second
     * call, the map returns null and nothing happens.
     */
    private fun cancelTimeout(e: Call) {
        val remove = callTimeoutMap.remove(e)
        if (remove != null) {
            handler.removeCallbacks(remove)
        }
    }

    private fun addCall(uniqueKey: String, call: Call) {
        uploadCalls[uniqueKey] = call
    }

    /**
     * True while uniqueKey still maps to this same Call. Only cancelAllUploads removes entries, so
     * this turns false only after that clearing.
     */
    private fun isCallActive(uniqueKey: String, call: Call?): Boolean {
        return uploadCalls[uniqueKey] == call
    }

    /**
     * Starts the status heartbeat for one file. The progress code is reset to 400 and one report
     * goes out at once. The runnable below is then posted on HandlerUtil.mIOHandler after
     * INTERVAL_TIME.
     */
    private fun addHeartbeat(fileId: String, noteId: String?, attachmentId: String) {
        mUploadRecordFileProgressCodeMap[fileId] = UPLOAD_RECORD_FILE_PROGRESS_CODE
        NoteH5ShareManager.instance.getGlobalDomain(noteId) { url: String ->
            fileUploadFileStatus(
                fileId, url,
                attachmentId
            )
        }
        // Reports the status again and reschedules itself while it is still registered
        val r = Runnable {
            NoteH5ShareManager.instance.getGlobalDomain(noteId) { url: String ->
                fileUploadFileStatus(
                    fileId, url,
                    attachmentId
                )
            }
            // Reposts whatever is stored for fileId rather than itself. After removeHeartbeat or
            // removeAllHeartbeats the lookup is null and the chain ends.
            val heartbeat = mHeartbeatMap[fileId]
            if (heartbeat != null) {
                HandlerUtil.mIOHandler.postDelayed(
                    heartbeat,
                    INTERVAL_TIME
                )
            }
        }
        // The runnable is stored before it is posted, so its first run already finds its own entry
        // and reposts.
        mHeartbeatMap[fileId] = r
        val runnable = mHeartbeatMap[fileId]
        if (runnable != null) {
            HandlerUtil.mIOHandler.postDelayed(
                runnable,
                INTERVAL_TIME
            )
        }
    }

    /**
     * Stops one file's heartbeat: pending runs leave the IO handler and the entry is dropped. With
     * the progress code gone too, a status reply still in flight reports no progress.
     */
    private fun removeHeartbeat(fileId: String) {
        val runnable = mHeartbeatMap[fileId]
        if (runnable != null) {
            HandlerUtil.mIOHandler.removeCallbacks(runnable)
        }
        mHeartbeatMap.remove(fileId)
        mUploadRecordFileProgressCodeMap.remove(fileId)
    }

    /**
     * Only empties the map and leaves progress codes in place. A runnable already posted may still
     * run once and send one report, but it then finds no entry and does not repost.
     */
    private fun removeAllHeartbeats() {
        mHeartbeatMap.clear()
    }

    override fun registerListener(listener: IFileUploaderListener) {
        mFileUploaderListenerSet.add(listener)
    }

    override fun unregisterListener(listener: IFileUploaderListener) {
        mFileUploaderListenerSet.remove(listener)
    }

    /**
     * Requests signed URLs for segments still missing. Each entry of pageNumberList is its own
     * batch and is sent once the note's domain is known.
     */
    override fun uploadRemainingSegment(params: UploadRemainingSegmentParams) {
        for (pageNumber in params.pageNumberList) {
            // SegmentUploadFunction is cast to the lambda type that getGlobalDomain expects. It is
            // built with kind 0, the batch and this uploader, which are the arguments
            // forwardUploadRemainingSegmentChunk takes.
            @Suppress("UNCHECKED_CAST")
            NoteH5ShareManager.instance.getGlobalDomain(params.noteId, SegmentUploadFunction(params, 0, pageNumber, this) as (String) -> Unit)
        }
    }

    /**
     * Segment uploads start first and the heartbeat second. The heartbeat's first status report
     * goes out immediately from addHeartbeat.
     */
    override fun startUpload(params: UploadParams) {
        NoteLoggers.common.log(
            3, TAG,
            "share as h5" +
                    " startUpload fileId=" + params.fileId
        )
        uploadFile(
            UploadFileParams(
                file = params.file,
                fileId = params.fileId,
                attachment = params.attachment,
                partUrls = params.partUrls,
                noteId = params.noteId,
                shareId = params.shareId,
                uploadManager = params.uploadManager,
                uploadedBytes = params.uploadedBytes
            )
        )
        addHeartbeat(params.fileId, params.noteId, params.attachmentId)
    }


    /**
     * Uploads every part whose URL came with the request. With more than five segments it also
     * fetches URLs for the rest: generateChunks starts at part 6, leaving parts 1 to 5 to
     * partUrls. Example: totalSegments 12 gives batches [6..10] and [11, 12], each sent through
     * getPartUrl with isRemainingSegment set.
     */
    private fun uploadFile(params: UploadFileParams) {
        // With five or fewer segments, the given part URLs are everything that is uploaded.
        if (params.attachment.totalSegments <= 5) {
            for (partUrl in params.partUrls) {
                NoteLoggers.common.log(
                    3, TAG,
                    "share as h5 " +
                            ":uploadSegment partUrl.signUrl:" + partUrl.signUrl + "---partNumber:" + partUrl.partNumber
                )
                uploadSegment(
                    UploadSegmentParams(
                        file = params.file, fileId = params.fileId, attachment = params.attachment,
                        partUrl = partUrl.signUrl, segmentNumber = partUrl.partNumber, noteId = params.noteId,
                        shareId = params.shareId, uploadManager = params.uploadManager, uploadedBytes = params.uploadedBytes
                    )
                )
            }
        } else {
            for (partUrl in params.partUrls) {
                NoteLoggers.common.log(
                    3, TAG,
                    "share as h5 " +
                            ":uploadSegment partUrl.signUrl:" + partUrl.signUrl + "---partNumber:" + partUrl.partNumber
                )
                uploadSegment(
                    UploadSegmentParams(
                        file = params.file, fileId = params.fileId, attachment = params.attachment,
                        partUrl = partUrl.signUrl, segmentNumber = partUrl.partNumber, noteId = params.noteId,
                        shareId = params.shareId, uploadManager = params.uploadManager, uploadedBytes = params.uploadedBytes
                    )
                )
            }
            // Each batch waits for its own domain lookup. Batch requests can therefore start in
            // any order, relative to each other and to the uploads above.
            val partList = generateChunks(params.attachment.totalSegments)
            for (chunk in partList) {
                NoteH5ShareManager.instance.getGlobalDomain(params.noteId) { url: String ->
                    getPartUrl(
                        UploadPartParams(
                            url = url, partNumbers = chunk, isRemainingSegment = true,
                            file = params.file, fileId = params.fileId, attachment = params.attachment,
                            noteId = params.noteId, shareId = params.shareId,
                            uploadManager = params.uploadManager, uploadedBytes = params.uploadedBytes
                        )
                    )
                }
            }
        }
    }

    /**
     * Uploads one segment and arms its timeout. If the segment number is missing from
     * segmentInfoMap, it returns without a request, a status entry or a timeout, so the cache
     * helper gets nothing for that part.
     */
    private fun uploadSegment(uploadSegmentParams: UploadSegmentParams) {
        val segmentInfo =
            uploadSegmentParams.attachment.segmentInfoMap[uploadSegmentParams.segmentNumber]
                ?: return

        // The key combines the time with a random UUID. Two segments started in the same
        // millisecond still get separate uploadCalls entries.
        val uniqueKey = "unique_string_" + System.currentTimeMillis() + "_" + UUID.randomUUID()
        val requestBody = ProgressRequestBody(
                uploadSegmentParams.file, segmentInfo,
                uploadSegmentParams.uploadedBytes,
                uploadSegmentParams.uploadManager
            )
        NoteLoggers.common.log(Log.DEBUG, TAG, "share as h5 :uploadSegment")
        val call = H5ShareApiClient.makeAsyncRequest(
                uploadSegmentParams.partUrl, requestBody, scope,
                object : H5ShareApiClient.ApiResponseCallback {
                    override fun onFailure(call: Call, e: IOException) {
                        NoteLoggers.common.log(
                            3, TAG,
                            "uploadSegment,onFailure :" + e.message + "--" + uploadSegmentParams.segmentNumber
                        )
                        // The timeout is withdrawn first, so the 30-second runnable does not
                        // record this segment a second time.
                        cancelTimeout(call)
                        // A failed PUT is recorded like a success but with an empty eTag, so this
                        // part still reaches the cache helper.
                        updateSegmentStatus(uploadSegmentParams, "")
                    }

                    @Suppress("KotlinConstantConditions")
                    override fun onSuccess(call: Call, response: ApiResponse) {
                        NoteLoggers.common.log(
                                3, TAG,
                                "share as h5 :uploadSegment,segment file upload" + uploadSegmentParams.attachment.attachmentId +
                                        " successfully--" + uploadSegmentParams.segmentNumber + "---response:" + response
                            )
                        cancelTimeout(call)
                        // A response without an eTag is recorded as empty, the same value used for
                        // failures and timeouts.
                        var eTag = response.eTag
                        if (eTag == null) {
                            eTag = ""
                        }
                        updateSegmentStatus(uploadSegmentParams, eTag)
                    }
                })

        // Registration follows the request because the Call exists only once makeAsyncRequest
        // returns. The timeout and its callTimeoutMap entry come after in the same order.
        addCall(uniqueKey, call)
        val timeoutRunnable = BackgroundTaskRunnable(this, uniqueKey, call, uploadSegmentParams, 0)
        // Runs on the main looper after TIMEOUT_MILLIS unless cancelTimeout removed it first.
        handler.postDelayed(
                timeoutRunnable,
                TIMEOUT_MILLIS
            )
        callTimeoutMap[call] = timeoutRunnable
    }

    /**
     * Packs the segment's result for the cache helper and moves the work onto the IO scope. The
     * timeout path, which fires on the main looper, therefore does not do it on the main thread.
     */
    private fun updateSegmentStatus(uploadSegmentParams: UploadSegmentParams, eTag: String) {
        val addSegmentStatusParams = SegmentStatusParams(
                segmentNumber = uploadSegmentParams.segmentNumber, partUrl = uploadSegmentParams.partUrl,
                eTag = eTag, noteId = uploadSegmentParams.noteId, shareId = uploadSegmentParams.shareId,
                fileId = uploadSegmentParams.fileId, attachment = uploadSegmentParams.attachment,
                uploadManager = uploadSegmentParams.uploadManager
            )
        // After cancelAllUploads the scope is cancelled, so this launch does not run its body and
        // late results are dropped.
        scope.launch(Dispatchers.IO) { addSegmentStatus(addSegmentStatusParams) }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun addSegmentStatus(params: SegmentStatusParams) {

        // Each entry carries the part number as pageNumber plus the attachment's totalSegments.
        // The helper receives it together with the eTag and allSegmentsUploadedCallback.
        val attachmentSegment = H5ShareAttachmentSegment(
            attachId = params.attachment.attachmentId, shareId = params.shareId,
            fileId = params.fileId, attachment = params.attachment, pageNumber = params.segmentNumber,
            uploadUrl = params.partUrl, noteId = params.noteId,
            totalSegments = params.attachment.totalSegments
        )
            attachmentSegmentStatusCacheHelper
                .addSegmentStatus(attachmentSegment, params.eTag, allSegmentsUploadedCallback)
    }

    /**
     * Posts {"fileId": fileId} to report-status. A code 0 reply emits the file's current progress
     * code and raises it by one. Any other code, or a network failure, reports the attachment as
     * failed and stops the heartbeat.
     */
    private fun fileUploadFileStatus(fileId: String, url: String, attachmentId: String) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "fileUploadFileStatus")
        val getUrl: String =
            "https://$url"
        val data: MutableMap<String, Any> = LinkedHashMap()
        data["fileId"] = fileId
        val gson = Gson()
        val jsonBody = gson.toJson(data)
        // Each request gets a fresh key, and the same key goes to getDecryptedRealResponseBody, so
        // each reply is decrypted with the key of its own request.
        val key: String = AesUtils.randomKey(32)
        H5ShareApiClient.postEncryptedRequest(
                getUrl, "/share/mobile/file/v1/report-status", jsonBody, key,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        NoteLoggers.common.log(Log.DEBUG, TAG, "fileUploadFileStatus,onFailure : ${e.message}")
                        upFileComplete(
                            attachmentId, false,
                            "fileUploadFileStatus,onFailure : ${e.message}"
                        )
                        removeHeartbeat(fileId)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // An OkHttp body can be read only once, so the text is kept for
                        // decryption.
                        val responseData = response.body?.string()
                        val realResponseBody = H5ShareApiClient.getDecryptedRealResponseBody(
                            responseData, key, "fileUploadFileStatus"
                        )
                        val responseType = object : TypeToken<ApiShareResponse<String?>?>() {}.type
                        val response = gson.fromJson<ApiShareResponse<String?>>(
                            realResponseBody, responseType
                        )
                        // Success depends only on the code in the decrypted body; the HTTP status
                        // is not checked.
                        if (response.code == 0) {
                            // This is null once removeHeartbeat has run, and the reply then
                            // reports nothing.
                            val progressCode = mUploadRecordFileProgressCodeMap[fileId]
                            if (progressCode != null) {
                                uploadProgress(fileId, progressCode)
                                val addProgressCode = progressCode + 1
                                mUploadRecordFileProgressCodeMap[fileId] = addProgressCode
                            }
                        } else {
                            upFileComplete(
                                attachmentId, false,
                                "fileUploadFileStatus,onFailure"
                            )
                            NoteLoggers.common.log(Log.DEBUG, TAG, "fileUploadFileStatus,onFailure ")
                            // An error response removes the heartbeat for this file.
                            removeHeartbeat(fileId)
                        }
                    }
                })
    }

    /**
     * Stops everything this uploader started: in-flight segment calls with their timeouts, the
     * call registry, heartbeat entries and the scope. The scope cannot be restarted, so this
     * instance does no segment bookkeeping afterwards.
     */
    fun cancelAllUploads() {
        for (call in uploadCalls.values) {
            call?.cancel()
            // Removing the timeout keeps the 30-second runnable from recording an empty eTag for
            // the cancelled call.
            cancelTimeout(call!!)
        }
        uploadCalls.clear()
        removeAllHeartbeats()
        scope.cancel()
    }

    private fun getMimeTypeByExtension(fileName: String): MediaType {
        return when {
            fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") -> "image/jpeg".toMediaType()
            fileName.endsWith(".png") -> "image/png".toMediaType()
            fileName.endsWith(".gif") -> "image/gif".toMediaType()
            fileName.endsWith(".pdf") -> "application/pdf".toMediaType()
            fileName.endsWith(".txt") -> "text/plain".toMediaType()
            fileName.endsWith(".json") -> "application/json".toMediaType()
            fileName.endsWith(".mp3") -> "audio/mpeg".toMediaType()
            fileName.endsWith(".mp4") -> "video/mp4".toMediaType()
            else -> "application/octet-stream".toMediaType()
        }
    }

    private fun uploadFile1(
        file: File, preSignedUrl: String, fileId: String, noteId: String, attachmentId: String
    ) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "uploadRecordFile")
        val name: String = file.name
        val mediaType = getMimeTypeByExtension(name)
        val requestBody = file.asRequestBody(mediaType)
        H5ShareApiClient.putRequest(preSignedUrl, requestBody,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        NoteLoggers.common.log(Log.DEBUG, TAG, "uploadRecordFile,onFailure :" + e.message)
                        removeHeartbeat(fileId)
                        upFileComplete(attachmentId, false, e.message.toString())
                    }

                    override fun onResponse(call: Call, response: Response) {
                        removeHeartbeat(fileId)
                        if (response.isSuccessful) {
                            NoteLoggers.common.log(Log.DEBUG, TAG, "uploadRecordFile,The audio file upload successfully")
                            uploadProgress(
                                fileId,
                                UPLOAD_RECORD_FILE_COMPLETE_CODE
                            )
                            upFileComplete(
                                attachmentId, true, "file upload successfully"
                            )
                            //通知H5上传完毕
                            @Suppress("UNCHECKED_CAST")
                            NoteH5ShareManager.instance.getGlobalDomain(
                                noteId, MultiActionFunction(this@FileUploader, 0, fileId, attachmentId) as (String) -> Unit
                            )
                        } else {
                            NoteLoggers.common.log(Log.DEBUG, TAG, "uploadFile,The file upload failed")
                            upFileComplete(
                                attachmentId,
                                false, "The file upload failed"
                            )
                        }
                    }
                })
    }

    /**
     * Requests signed URLs for one batch of part numbers from batch-parts-url and uploads each
     * part returned. A network failure is only logged: no listener is told and none of the batch
     * is uploaded. An error code with isRemainingSegment set drops the attachment's segment cache
     * and asks listeners to upload the whole attachment again; both shown callers pass true.
     */
    internal fun getPartUrl(params: UploadPartParams) {
        NoteLoggers.network.log(Log.DEBUG, "NetworkRequest", "[H5Share] getPartUrl | partCount=${params.partNumbers.size}")
        NoteLoggers.common.log(Log.DEBUG, TAG, "share as h5 " +" getPartUrl")
        val getUrl: String =
            "https://${params.url}"
        val data: MutableMap<String, Any> = LinkedHashMap()
        // Gson writes the IntArray as a JSON array of numbers, e.g. [6,7,8,9,10].
        data["partNumbers"] = params.partNumbers
        data["fileId"] = params.fileId
        val gson = Gson()
        val jsonBody = gson.toJson(data)
        val key: String = AesUtils.randomKey(32)
        H5ShareApiClient.postEncryptedRequest(
                getUrl, "/share/mobile/file/v1/batch-parts-url", jsonBody, key,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        NoteLoggers.common.log(Log.DEBUG, TAG, "share as h5 " + "getPartUrl: ${e.message}")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseData = response.body?.string()
                        val realResponseBody = H5ShareApiClient.getDecryptedRealResponseBody(
                            responseData, key, "getPartUrl"
                        )
                        val responseType =
                            object : TypeToken<ApiShareResponse<PartNumbersResponse?>?>() {}.type
                        val response = gson.fromJson<ApiShareResponse<PartNumbersResponse>>(
                            realResponseBody, responseType
                        )
                        if (response.code == 0) {
                            val partUrls = response.data?.partUrls
                            if (partUrls != null) {
                                // Each returned part goes through uploadSegment and gets the same
                                // timeout and status recording as the first parts.
                                for (partUrl in partUrls) {
                                    uploadSegment(
                                        UploadSegmentParams(
                                            file = params.file, fileId = params.fileId, attachment = params.attachment,
                                            partUrl = partUrl.signUrl, segmentNumber = partUrl.partNumber,
                                            noteId = params.noteId, shareId = params.shareId,
                                            uploadManager = params.uploadManager, uploadedBytes = params.uploadedBytes
                                        )
                                    )
                                }
                            }
                        } else {
                            NoteLoggers.common.log(Log.DEBUG, TAG, "share as h5 " +"getPartUrl: error")
                            if (params.isRemainingSegment) {
                                // Clearing first discards any statuses already recorded for this
                                // attachment before listeners restart it.
                                AttachmentSegmentStatusCacheHelper.instance
                                    .removeAttachmentSegmentCache(params.attachment.attachmentId)
                                reUploadFile(params.shareId, params.attachment)
                            }
                        }
                    }
                })
    }


    /**
     * Sends a whole-attachment restart request to every registered listener.
     */
    private fun  reUploadFile(shareId: String, attachment: H5ShareAttachment) {
        for (uploaderListener in mFileUploaderListenerSet) {
            uploaderListener.onReUploadFile(shareId, attachment)
        }
    }

    /**
     * Sends the recorded parts to complete-verify, keeping the list order in partTagList with each
     * part number paired with its eTag. A code 0 reply emits 500. An error or network failure
     * reports the attachment as failed, even though listeners already got success from
     * allSegmentsUploadedCallback.onSuccess.
     */
    internal fun uploadSegmentCompleteVerify(
        url: String?, fileId: String, attachmentId: String,
        segmentList: MutableList<AttachmentSegmentStatusCacheHelper.SegmentItemStatus>
    ) {

        NoteLoggers.common.log(Log.DEBUG, TAG, "share as h5 " +":uploadSegmentCompleteVerify")
        val getUrl = "https://$url"
        val partTagList: MutableList<PartTag> = ArrayList()
        for (segmentItemStatus in segmentList) {
            partTagList.add(
                PartTag(
                    partNumber = segmentItemStatus.pageNumber,
                    eTag = segmentItemStatus.eTag
                )
            )
        }
        val data: MutableMap<String, Any> = LinkedHashMap()
        data["fileId"] = fileId
        data["partTagList"] = partTagList
        val gson = Gson()
        val jsonBody = gson.toJson(data)
        val key: String = AesUtils.randomKey(32)
        H5ShareApiClient.postEncryptedRequest(
                getUrl, "/share/mobile/file/v1/complete-verify", jsonBody, key,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        NoteLoggers.common.log(Log.DEBUG, TAG, "share as h5 " +":uploadSegmentCompleteVerify: ${e.message}")
                        upFileComplete(
                            attachmentId, false,
                            "uploadSegmentCompleteVerify: ${e.message}"
                        )
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseData = response.body?.string()
                        NoteLoggers.common.log(
                            3, TAG,
                            "share as h5 " +":uploadSegmentCompleteVerify: responseData-:$responseData--"
                        )
                        val realResponseBody = H5ShareApiClient.getDecryptedRealResponseBody(
                            responseData, key, "uploadSegmentCompleteVerify"
                        )
                        val responseType = object : TypeToken<ApiShareResponse<String?>?>() {}.type
                        val response = gson.fromJson<ApiShareResponse<String?>>(
                            realResponseBody, responseType
                        )
                        if (response.code == 0) {
                            NoteLoggers.common.log(
                                3, TAG,
                                "share as h5 " +":uploadSegmentCompleteVerify: success---fileId:$fileId-"
                            )
                            uploadProgress(fileId, UPLOAD_COMPLETE_VERIFY_PROGRESS_CODE)
                        } else {
                            NoteLoggers.common.log(
                                3, TAG,
                                "share as h5 " +":uploadSegmentCompleteVerify: error"
                            )
                            upFileComplete(
                                attachmentId, false,
                                "uploadCompleteVerify: error"
                            )
                        }
                    }
                })
    }

    /**
     * Whole-file version of the verify call, whose body holds only fileId. It is reached through
     * forwardOnResponse and reports 500 on code 0, failure otherwise.
     */
    private fun uploadCompleteVerify(url: String?, fileId: String, attachmentId: String) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "uploadCompleteVerify")
        val getUrl: String = "https://$url"
        val data: MutableMap<String, Any> = LinkedHashMap()
        data["fileId"] = fileId
        val gson = Gson()
        val jsonBody = gson.toJson(data)
        val key: String = AesUtils.randomKey(32)
        H5ShareApiClient.postEncryptedRequest(
                getUrl, "/share/mobile/file/v1/complete-verify", jsonBody, key,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        NoteLoggers.common.log(Log.DEBUG, TAG, "uploadCompleteVerify: ${e.message}")
                        upFileComplete(
                            attachmentId,
                            false, "uploadCompleteVerify: ${e.message}"
                        )
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseData = response.body?.string()
                        val realResponseBody = H5ShareApiClient.getDecryptedRealResponseBody(
                            responseData, key, "uploadCompleteVerify"
                        )
                        val responseType = object : TypeToken<ApiShareResponse<String?>?>() {}.type
                        val response = gson.fromJson<ApiShareResponse<String?>>(
                            realResponseBody, responseType
                        )
                        if (response.code == 0) {
                            uploadProgress(fileId, UPLOAD_COMPLETE_VERIFY_PROGRESS_CODE)
                        } else {
                            NoteLoggers.common.log(Log.DEBUG, TAG, "uploadCompleteVerify: error")
                            upFileComplete(
                                attachmentId, false,
                                "uploadCompleteVerify: error"
                            )
                        }
                    }
                })
    }

    /**
     * Splits part numbers startPart+1 through totalSize into consecutive batches of at most
     * chunkSize. With the defaults, totalSize 5 gives no batches, 10 gives [6..10], and 12 gives
     * [6..10] and [11, 12]. chunkSize must be at least 1 for currentStart to advance.
     */
    private fun generateChunks(
        totalSize: Int,
        startPart: Int = 5,
        chunkSize: Int = 5
    ): List<IntArray> {
        if (totalSize <= startPart) return emptyList()
        val partList: MutableList<IntArray> = ArrayList()
        var currentStart = startPart + 1
        while (currentStart <= totalSize) {
            // Last number of this batch, clipped to totalSize so the final batch can be shorter.
            var endPart = currentStart + chunkSize - 1
            if (endPart > totalSize) {
                endPart = totalSize
            }
            val chunk = IntArray(endPart - currentStart + 1)
            for (i in chunk.indices) {
                chunk[i] = currentStart + i
            }
            partList.add(chunk)
            currentStart = endPart + 1
        }
        return partList
    }

    /**
     * Reports the end of one attachment's upload. The same attachment can get more than one call,
     * e.g. success from onSuccess and then failure from the verify step.
     */
    private fun upFileComplete(id: String, isSuccess: Boolean, message: String) {
        for (uploaderListener in mFileUploaderListenerSet) {
            uploaderListener.onFileComplete(id, isSuccess, message)
        }
    }

    /**
     * Progress steps emitted here: 300 when a whole file is done, 400 and up for heartbeat
     * reports, 500 once verified.
     */
    private fun uploadProgress(id: String, step: Int) {
        for (uploaderListener in mFileUploaderListenerSet) {
            uploaderListener.onProgress(id, step)
        }
    }

    companion object {
        private const val TAG = "FileUploader"

        /** A batch of the remaining segments once the share's domain is known (SegmentUploadFunction kind 0). */
        @JvmStatic
        fun forwardUploadRemainingSegmentChunk(
            params: UploadRemainingSegmentParams, pageNumber: IntArray, uploader: FileUploader, url: String
        ): Any {
            // The chunk's part numbers are fetched with isRemainingSegment true, so an error reply
            // restarts the whole attachment through onReUploadFile.
            uploader.getPartUrl(
                UploadPartParams(
                    url = url, partNumbers = pageNumber, isRemainingSegment = true,
                    file = params.file, fileId = params.fileId, attachment = params.attachment,
                    noteId = params.noteId, shareId = params.shareId,
                    uploadManager = params.uploadManager, uploadedBytes = params.uploadedBytes
                )
            )
            return Unit
        }

        /** A segment's timeout (BackgroundTaskRunnable kind 0): a call still waiting is recorded with an empty eTag. */
        @JvmStatic
        fun forwardUploadSegmentCallback(uploader: FileUploader, uniqueKey: String, call: Call, params: UploadSegmentParams) {
            // Records the same empty eTag that onFailure records, so a segment with no answer
            // after 30 seconds reaches the cache helper like a failed one.
            if (uploader.isCallActive(uniqueKey, call)) {
                uploader.updateSegmentStatus(params, "")
            }
        }

        /** An uploaded file is reported to the share's domain (MultiActionFunction kind 0). */
        @JvmStatic
        fun forwardOnResponse(uploader: FileUploader, fileId: String, attachmentId: String, url: String): Any {
            // Progress and failure reporting happen inside uploadCompleteVerify. Unit is returned
            // as the Any result.
            uploader.uploadCompleteVerify(url, fileId, attachmentId)
            return Unit
        }

        /** One heartbeat of addHeartbeat's runnable (OperationTask's FileUploader kind). */
        @JvmStatic
        fun forwardAddHeartbeatCallback(uploader: FileUploader, noteId: String?, fileId: String, attachmentId: String) {
            // Does the same work as the runnable built in addHeartbeat: one report, then a repost
            // of whatever is stored for fileId, ending once that entry is gone.
            NoteH5ShareManager.instance.getGlobalDomain(noteId) { url: String ->
                uploader.fileUploadFileStatus(fileId, url, attachmentId)
            }
            uploader.mHeartbeatMap[fileId]?.let { HandlerUtil.mIOHandler.postDelayed(it, INTERVAL_TIME) }
        }
        /**
         * First heartbeat progress code; each status report with code 0 raises the per-file value
         * by one.
         */
        private const val UPLOAD_RECORD_FILE_PROGRESS_CODE = 400
        /**
         * Progress step sent when a whole-file PUT succeeds.
         */
        private const val UPLOAD_RECORD_FILE_COMPLETE_CODE = 300
        /**
         * 2 × 60 × 1000 = 120000 ms between heartbeat reports.
         */
        private const val INTERVAL_TIME = 2L * 60L * 1000
        /**
         * 30 × 1000 = 30000 ms before a segment with no result is recorded with an empty eTag.
         */
        private const val TIMEOUT_MILLIS = 30L * 1000
        /**
         * Progress step sent when complete-verify returns code 0.
         */
        private const val UPLOAD_COMPLETE_VERIFY_PROGRESS_CODE = 500
    }
}
