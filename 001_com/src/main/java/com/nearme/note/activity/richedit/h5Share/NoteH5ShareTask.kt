/*
 * Turns one note into a web share link. start builds the share payload from the note and its
 * attachments, and the manager resolves the service domain. getShareLinkAndUpload then registers
 * the note with an AES-encrypted POST. Once the server approves and returns a URL, a note with no
 * attachments is reported at once; otherwise each attachment is uploaded, either resuming cached
 * unfinished segments or first asking for pre-signed part URLs. Pending attachment ids live in
 * uploadTasks, and with attachments the URL is reported only after a successful completion empties
 * that map. Failures go to NoteH5ShareManager with an error code, mostly -700.
 */
package com.nearme.note.activity.richedit.h5Share

import android.annotation.SuppressLint
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.h5Share.bean.ApiShareResponse
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment
import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData
import com.nearme.note.activity.richedit.h5Share.bean.PreSignatureResponse
import com.nearme.note.activity.richedit.h5Share.bean.ShareRegisterResponse
import com.nearme.note.activity.richedit.h5Share.bean.UploadParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadRemainingSegmentParams
import com.nearme.note.activity.richedit.h5Share.listener.IFileUploaderListener
import com.nearme.note.activity.richedit.h5Share.utils.AesUtils
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.ixlalor.note.R
import com.oplus.cloudkit.metadata.AttachmentMetaData
import com.oplus.cloudkit.transformer.RichNoteTransformer2
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.AttachmentExtraItem
import com.oplus.note.repo.note.entity.AttachmentFileMetaData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.platform.usercenter.tools.thread.BackgroundExecutor
import java.io.File
import java.io.IOException
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.coroutineScope
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * One instance serves one note's share. The lint suppression covers reading the device's Android
 * id, which both the register body and the pre-sign request send.
 */
@SuppressLint("HardwareIds")
class  NoteH5ShareTask(var noteId: String) {

    companion object {
        private const val TAG = "NoteH5ShareTask"
        /**
         * Sent as the version field of the register request body.
         */
        private const val CONVERT_CONTENT_DEFAULT_VERSION = "1.0"
        /**
         * The register response must carry this audit status before its URL is used; any other
         * status is reported as an error.
         */
        private const val CONVERT_CONTENT_APPROVED = "APPROVED"

        /**
         * Reported when the note is approved but the response holds no URL, in place of the -700
         * used elsewhere.
         */
        private const val ERROR_CODE_NONE_URL = 105

        /**
         * Allows one retry after a network failure: the first call brings the count to 1 and
         * retries, and the second brings it to 2 and reports the error.
         */
        private const val GET_SHARE_LINK_REQUEST_MAX_COUNT = 2

        private const val NOTE = "NOTE"

        /**
         * Divisor that turns elapsed milliseconds into seconds for durationMs: 2500 ms gives 2.5.
         */
        private const val TIME_SECOND = 1000.0

        private const val TIMEOUT_DURATION = 10 * 1000L

        /** A file's retried upload once the share's domain is known (FloatButtonFunction kind 0): it starts from its first byte. */
        @JvmStatic
        fun retryUploadFileTask(task: NoteH5ShareTask, shareId: String, attachment: H5ShareAttachment, globalDomain: String): Any {
            // A fresh counter is passed, so the retried file's bytes are counted apart from the
            // counter shared by the first upload round.
            task.getPreSignUrlAndStartUpload(globalDomain, shareId, attachment, task.startTime, task.uploadManager, AtomicLong(0))
            return Unit
        }

        /** The share's domain is known (MixedActionFunction kind 0): the share link is asked for and the upload starts. */
        @JvmStatic
        fun startH5ShareWithUrl(task: NoteH5ShareTask, note: H5ShareData, globalDomain: String): Any {
            task.getShareLinkAndUpload(note, globalDomain)
            return Unit
        }

        /** The lazy body of the task's device id: the device's Android id. */
        @JvmStatic
        fun getDeviceId(): String? =
            Settings.Secure.getString(MyApplication.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Runs the part uploads; mFileUploaderListener is registered on it in
     * uploadAttachmentToServer.
     */
    private var mFileUploader: FileUploader = FileUploader()
    /**
     * Attachment ids still uploading, accessed through the synchronized methods. The share counts
     * as done when the map is empty, and only the keys are consulted here.
     */
    private val uploadTasks = mutableMapOf<String, Boolean>()

    private val gson = Gson()

    /**
     * Read on first use, when the register body is built.
     */
    private val mDeviceId by lazy { getDeviceId() }

    /**
     * Routes uploader events back to this task. A per-file result clears that id from uploadTasks,
     * and a re-upload request goes through uploadFileByRetry, so the domain is resolved again.
     */
    private val mFileUploaderListener = object : IFileUploaderListener {
        override fun onFileComplete(id: String, success: Boolean, message: String?) {
            NoteLoggers.untitledLogger.d(
                TAG,
                "share as h5 fileId:$id--success:$success--message：$message"
            )
            // A failed file is removed as well, but with success false it does not trigger the
            // completion check.
            onUploadComplete(id, success)
        }

        override fun onComplete() {
            // Ends the task in the manager without reporting a URL.
            NoteH5ShareManager.instance.finishTask(noteId)
        }

        override fun onProgress(id: String, progress: Int) {
            NoteLoggers.untitledLogger.d(TAG, "share as h5 fileId:$id--progress:$progress")
        }

        override fun onReUploadFile(shareId: String, attachment: H5ShareAttachment) {
            uploadFileByRetry(shareId, attachment)
        }
    }


    /**
     * Set by start and used to compute the reported durationMs in seconds; it stays zero if start
     * was never called.
     */
    private var startTime: Long = 0L
    /**
     * Counts register attempts for this task and is never reset, which is what bounds the retries.
     */
    private var mGetShareLinkRequestCount: Int = 0

    /**
     * Kept only when the note has attachments, so notifyShareResultUrl can report it after the
     * uploads; while it is null, that report is skipped.
     */
    private var mH5ShareData: H5ShareData? = null

    /**
     * Share URL from an approved register response. notifyShareResultUrl reads it with !!, so it
     * must be set before any upload completes.
     */
    private var mShareUrl: String? = null


    /**
     * Only total progress is shown. Each update moves to the UI thread and refreshes the progress
     * dialog and the upload notification, marked as neither complete nor failed.
     */
    private val progressListener = object : ProgressListener {
        override fun onFileProgress(fileId: String?, progress: Int) {}
        override fun onTotalProgress(progress: Int) {
            BackgroundExecutor.runOnUiThread {
                BackgroundExecutor.runOnUiThread {
                    ProgressDialogUtil.updateProgress(progress)
                    UploadNotificationHelper.updateProgress(
                        MyApplication.getAppContext(),
                        progress,
                        isComplete = false,
                        isUpdateError = false,
                        MyApplication.getAppContext()
                            .getString(R.string.share_of_link_generating),
                    )
                }
            }
        }
    }

    /**
     * One instance is handed to every attachment upload of this task and carries progressListener
     * once uploads start.
     */
    private val uploadManager = UploadManager()


    /**
     * Marks a file as pending. A duplicate id is logged and left as it is, so one file is counted
     * once however many times it is added.
     */
    @Synchronized
    private fun addUploadTask(fileId: String) {
        if (!uploadTasks.containsKey(fileId)) {
            uploadTasks[fileId] = false
            NoteLoggers.untitledLogger.d(TAG, "share as h5 :Added upload task for file ID: $fileId")
        } else {
            NoteLoggers.untitledLogger.d(TAG, "share as h5 :Upload task for file ID $fileId already exists.")
        }
    }


    /**
     * Builds the attachment's entry for the register body, with empty storage fields and size 0.
     * The metadata is the attachment's own cloudMetaData when present, updated in place from the
     * attachment, or a new object otherwise.
     */
    private fun buildAttachmentExtraItem(h5Attachment: H5ShareAttachment): AttachmentExtraItem {
        val attachment = h5Attachment.attachment
        val path = h5Attachment.path
        val type = attachment.type.toString()
        return AttachmentExtraItem(
            filePath = path,
            oosId = "",
            url = "",
            fileHash = "",
            fileMediaType = type,
            fileSize = 0L,
            fileMetaData = (attachment.cloudMetaData ?: AttachmentFileMetaData()).also {
                it.updateByAttachment(attachment)
            }
        )
    }

    /**
     * Called by stop; cancels the uploads held by mFileUploader.
     */
    private fun cancelNetworkRequests() {
        mFileUploader.cancelAllUploads()
        NoteLoggers.untitledLogger.d(TAG, "Network requests cancelled")
    }

    /**
     * Reports the URL and ends the task once no file is pending. It runs with the lock held, since
     * its only caller is onUploadComplete.
     */
    private fun checkAllTasksCompleted() {
        if (uploadTasks.isEmpty()) {
            notifyShareResultUrl()
            NoteH5ShareManager.instance.finishTask(noteId)
        } else {
            NoteLoggers.untitledLogger.d(TAG, "Still waiting for ${uploadTasks.size} files to be uploaded.")
        }
    }

    /**
     * Wraps each attachment whose file has content. An empty path or a zero-length file is left
     * out of the share; a missing file counts as zero-length, because File.length returns 0 for
     * it.
     */
    private fun copyAttachmentsFromDatabase(noteRichNote: RichNoteWithAttachments): List<H5ShareAttachment> {
        val attachments = noteRichNote.attachments
        NoteLoggers.intervalLogger.d(TAG, "copyAttachmentsFromDatabase $attachments")
        val h5ShareAttachment = mutableListOf<H5ShareAttachment>()
        val associateAttachmentSet = LinkedHashSet<String>()
        attachments?.let {
            for (attachment in it) {
                val path = attachment.absolutePath(MyApplication.getAppContext())
                attachment.subAttachment?.associateAttachmentId?.let { associateId ->
                    associateAttachmentSet.add(associateId)
                }
                val file = File(path)
                if (path.isEmpty() || file.length() <= 0) {
                    NoteLoggers.untitledLogger.d(
                        TAG,
                        "copyAttachmentsFromDatabase attachment($path)  file is empty "
                    )
                    continue
                }
                h5ShareAttachment.add(H5ShareAttachment(noteId, attachment))
                NoteLoggers.intervalLogger.d(TAG, "copyAttachmentsFromDatabase $h5ShareAttachment")
            }
        }
        return h5ShareAttachment
    }

    /**
     * Serialises all attachment entries, in list order, into one JSON array string.
     */
    private fun createAttachmentExtra(note: H5ShareData): String {
        val attachmentList = note.attachmentList
        val attachmentExtra = mutableListOf<AttachmentExtraItem>()
        for (attachment in attachmentList) {
            val attachmentExtraItem = buildAttachmentExtraItem(attachment)
            attachmentExtra.add(attachmentExtraItem)
        }
        return gson.toJson(attachmentExtra)
    }

    /**
     * Lists each attachment by type and id with an empty URL, for the attachments field of the
     * register body.
     */
    private fun createAttachments(note: H5ShareData): List<AttachmentMetaData> {
        return note.attachmentList.map { attachment ->
            AttachmentMetaData(
                type = attachment.type,
                id = attachment.attachmentId,
                url = ""
            )
        }
    }

    /**
     * Builds the register body with the note's fields under extra; missing metadata gives empty
     * strings, or 0 for the alarm time. attachmentExtra is already a JSON string, so it is
     * embedded as an escaped string rather than a nested array.
     */
    private fun creationGetShareLinkRequestBody(note: H5ShareData): String {
        val extra = mutableMapOf<String, Any>()
        extra["rawTitle"] = note.richNoteMetaData?.rawTitle ?: ""
        extra["rawText"] = note.richNoteMetaData?.rawText ?: ""
        extra["skinId"] = note.richNoteMetaData?.skinId ?: ""
        extra["alarmTime"] = note.richNoteMetaData?.alarmTime ?: 0L
        extra["attachments"] = createAttachments(note)
        extra["speechLog"] = note.richNoteMetaData?.speechLog ?: ""
        extra["attachmentExtra"] = createAttachmentExtra(note)
        extra["extra"] = note.richNoteMetaData?.extra ?: ""
        val jsonObject = mutableMapOf<String, Any?>()
        jsonObject["userId"] = ""
        jsonObject["deviceId"] = mDeviceId
        jsonObject["title"] = NOTE
        jsonObject["version"] = CONVERT_CONTENT_DEFAULT_VERSION
        // Language and country of the default locale, for example "en" and "US"; either may be
        // empty.
        jsonObject["lang"] = Locale.getDefault().language
        jsonObject["region"] = Locale.getDefault().country
        jsonObject["extra"] = extra
        return gson.toJson(jsonObject)
    }



    /**
     * Asks the server whether the file needs uploading and for pre-signed part URLs, then hands
     * those URLs to mFileUploader. Errors are reported with -700, and the file's id stays in
     * uploadTasks.
     */
    @SuppressLint("HardwareIds")
    private fun getPreSignUrlAndStartUpload(
        globalDomain: String,
        shareId: String,
        attachment: H5ShareAttachment,
        startTime: Long,
        uploadManager: UploadManager,
        uploadedBytes: AtomicLong
    ) {
        NoteLoggers.networkLogger.d("NetworkRequest", "[H5Share] getPreSignUrl | fileSize=${attachment.fileSize}")
        NoteLoggers.untitledLogger.d(TAG, "share as h5: getPreSignUrlAndStartUpload start")
        // The domain is whatever getGlobalDomain handed the caller.
        val url = "https://$globalDomain"
        val apiPath = "/share/mobile/file/v1/copy-check-single-url"
        NoteLoggers.untitledLogger.d(TAG, "share as h5 totalSegments=${attachment.totalSegments}--fileSize:${attachment.fileSize}")
        // A new key is made for each request and used both to encrypt the body and to decrypt this
        // request's response, so the callback must keep using this aesKey.
        val aesKey = AesUtils.randomKey(32)
        val getPreSignUrlParams = mutableMapOf<String, Any?>()
        getPreSignUrlParams["fileName"] = attachment.fileName ?: ""
        getPreSignUrlParams["fileSize"] = attachment.fileSize
        getPreSignUrlParams["deviceId"] = Settings.Secure.getString(MyApplication.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
        getPreSignUrlParams["userId"] = ""
        getPreSignUrlParams["fileLocalId"] = attachment.attachmentId
        getPreSignUrlParams["fileType"] = attachment.type
        getPreSignUrlParams["businessType"] = NOTE
        getPreSignUrlParams["businessId"] = shareId
        getPreSignUrlParams["region"] = Locale.getDefault().country
        // Asks for as many part URLs as the file has segments.
        getPreSignUrlParams["partNumber"] = attachment.totalSegments
        val getPreSignUrlBody = gson.toJson(getPreSignUrlParams)
        H5ShareApiClient.postEncryptedRequest(
            baseUrl = url,
            apiPath = apiPath,
            jsonParam = getPreSignUrlBody,
            keys = aesKey,
            callback = object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    NoteLoggers.untitledLogger.e(TAG, "getPreSignUrlAndStartUpload error:${e.message}")
                    NoteH5ShareManager.instance.notifyShareResultError(
                        noteId,
                        -700,
                        e.message.toString()
                    )
                }
                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    val responseBody = response.body?.string()
                    val decryptedActionResult = H5ShareApiClient.getDecryptedRealResponseBody(responseBody, aesKey, "getPreSignUrlAndStartUpload")
                    val requestAttachmentPreSignUrlList = object : TypeToken<ApiShareResponse<PreSignatureResponse>>() {}.type
                    val data = gson.fromJson<ApiShareResponse<PreSignatureResponse>>(decryptedActionResult, requestAttachmentPreSignUrlList)

                    if (data == null) {
                        NoteLoggers.untitledLogger.e(TAG, "decryptedActionResult is null")
                        NoteH5ShareManager.instance.notifyShareResultError(
                            noteId = attachment.noteId,
                            errorCode = -700,
                            errorString = "decryptedActionResult is null"
                        )
                        return
                    }

                    // Any non-zero server code is an error; the code itself is only logged.
                    if (data.code != 0) {
                        NoteLoggers.untitledLogger.d(TAG, "getPreSignUrlAndStartUpload code=${data.code}")
                        NoteH5ShareManager.instance.notifyShareResultError(
                            attachment.noteId,
                            -700,
                            "getPreSignUrlAndStartUpload code is not 0"
                        )
                        return
                    }

                    // The file is already known to the server: count it as uploaded
                    val preSignature = data.data
                    if (preSignature == null || preSignature.exist) {
                        NoteLoggers.untitledLogger.d(TAG, "share as h5:startUpload error data?.exist == true")
                        // The skipped file's full size is added to the shared byte counter, so it
                        // counts toward the bytes done.
                        uploadedBytes.addAndGet(attachment.fileSize.toLong())
                        uploadManager.addUploadedSize(uploadedBytes)
                        onUploadComplete(attachment.attachmentId)
                        return
                    }

                    val preSignedUrl = data.data?.partUrls
                    NoteLoggers.untitledLogger.d(TAG, "getPreSignUrlAndStartUpload preSignedUrl size:${preSignedUrl?.size}")
                    val fileId = data.data?.fileId ?: ""

                    val path = attachment.path
                    val file = File(path)

                    // With no part URLs, no file id or no local file, nothing is uploaded and the
                    // id stays in uploadTasks.
                    if (preSignedUrl.isNullOrEmpty() || fileId.isEmpty() || !file.exists()) {
                        NoteLoggers.untitledLogger.d(TAG, "share as h5:startUpload error file：${file.exists()}--attachment.path:${attachment.path}")
                    } else {
                        val uploadParams = UploadParams(
                            partUrls = preSignedUrl,
                            fileId = fileId,
                            uploadedBytes = uploadedBytes,
                            file = file,
                            shareId = shareId,
                            noteId = attachment.noteId,
                            attachment = attachment,
                            uploadManager = uploadManager,
                            attachmentId = attachment.attachmentId
                        )
                        mFileUploader.startUpload(uploadParams)
                    }
                }
            })
    }

    /**
     * Resolves the domain for the note's local id and continues through MixedActionFunction with
     * kind 0.
     */
    fun h5Share(note: H5ShareData) {
        @Suppress("UNCHECKED_CAST")
        NoteH5ShareManager.instance.getGlobalDomain(note.richNoteMetaData?.localId, MixedActionFunction(this, note, 0) as (String) -> Unit)
    }

    /**
     * Registers the note for sharing and, once it is approved, starts the attachment uploads. Each
     * call counts toward the retry limit.
     */
    internal fun getShareLinkAndUpload(note: H5ShareData, globalDomain: String) {
        NoteLoggers.networkLogger.d("NetworkRequest", "[H5Share] getShareLink")
        // This local noteId shadows the task's noteId for the errors and results of this call.
        val noteId = note.richNoteMetaData?.localId ?: ""
        mGetShareLinkRequestCount += 1
        val url = "https://$globalDomain"
        val apiPath = "/share/mobile/note/v1/register"
        val jsonBody: String = creationGetShareLinkRequestBody(note)
        val aesKey = AesUtils.randomKey(32)
        
        H5ShareApiClient.postEncryptedRequest(
            baseUrl = url,
            apiPath = apiPath,
            jsonParam = jsonBody,
            keys = aesKey,
            callback = object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    NoteLoggers.untitledLogger.e(TAG, " getShareLinkAndUpload onFailure : ${e.message}")
                    if (mGetShareLinkRequestCount >= GET_SHARE_LINK_REQUEST_MAX_COUNT) {
                        NoteH5ShareManager.instance.notifyShareResultError(
                            noteId,
                            -700,
                            e.message.toString()
                        )
                    } else {
                        // Resolves the domain anew before retrying, rather than reusing
                        // globalDomain.
                        NoteH5ShareManager.instance.getGlobalDomain(note.richNoteMetaData?.localId) { domain ->
                            getShareLinkAndUpload(note, domain)
                        }
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body?.string()
                    val decryptedActionResult = H5ShareApiClient.getDecryptedRealResponseBody(responseBody, aesKey, "getShareLinkAndUpload")
                    val getShareLinkResultType = object : TypeToken<ApiShareResponse<ShareRegisterResponse>>() {}.type
                    val getShareLinkResult = gson.fromJson<ApiShareResponse<ShareRegisterResponse>>(decryptedActionResult, getShareLinkResultType)
                    if (getShareLinkResult == null) {
                        NoteLoggers.untitledLogger.e(TAG, "decryptedActionResult is null")
                        NoteH5ShareManager.instance.notifyShareResultError(
                            noteId,
                            -700,
                            "decryptedActionResult is null"
                        )
                        return
                    }
                    if (getShareLinkResult.code != 0) {
                        NoteLoggers.untitledLogger.d(TAG, "getShareLinkAndUpload code=${getShareLinkResult.code}")
                        NoteH5ShareManager.instance.notifyShareResultError(
                            noteId,
                            -700,
                            "getShareLinkAndUpload code is not 0"
                        )
                        return
                    }
                    // Only APPROVED lets the share continue; null data also falls to the error
                    // branch.
                    if (getShareLinkResult.data?.auditStatus == CONVERT_CONTENT_APPROVED) {
                        mShareUrl = getShareLinkResult.data?.url
                        if (mShareUrl.isNullOrEmpty()) {
                            NoteLoggers.untitledLogger.e(TAG, "getShareLinkAndUpload url is null")
                            NoteH5ShareManager.instance.notifyShareResultError(
                                noteId,
                                ERROR_CODE_NONE_URL,
                                "url is null"
                            )
                            return
                        }

                        val timeTamp = System.currentTimeMillis()
                        // Elapsed seconds since start, despite the name.
                        val durationMs = (timeTamp - startTime) / TIME_SECOND
                        NoteLoggers.untitledLogger.d(TAG, "share as h5: startTime=$startTime---durationMs=$durationMs")

                        // With no attachments the link is already final, so it is reported and the
                        // task ends here.
                        if (note.attachmentList.isEmpty()) {
                            note.durationMs = durationMs
                            NoteH5ShareManager.instance.notifyShareResultUrl(
                                noteId,
                                mShareUrl!!,
                                note
                            )
                            NoteH5ShareManager.instance.finishTask(noteId)
                        } else {
                            val shareId = getShareLinkResult.data?.shareId
                            // With a null shareId nothing is reported or uploaded.
                            if (shareId != null) {
                                // Stored before the uploads begin, so the later URL report has the
                                // share data.
                                mH5ShareData = note
                                uploadAttachmentToServer(
                                    shareId = shareId,
                                    attachmentList = note.attachmentList,
                                    startTime = startTime
                                )
                            }
                        }
                    } else {
                        NoteH5ShareManager.instance.notifyShareResultError(
                            noteId,
                            -700,
                            "APPROVED failed"
                        )
                    }
                }
            }
        )
    }

    /**
     * True when no file is pending, including before any upload has been added.
     */
    @Synchronized
    fun isUploadTaskComplete() = uploadTasks.isEmpty()

    @Synchronized
    fun onUploadComplete(fileId: String, success: Boolean = true) {
        if (uploadTasks.containsKey(fileId)) {
            uploadTasks.remove(fileId)
            NoteLoggers.untitledLogger.d(TAG, "Upload completed for file ID: $fileId")
            if (success) {
                checkAllTasksCompleted()
            }
        } else {
            NoteLoggers.untitledLogger.d(TAG, "File ID $fileId not found in upload tasks.")
        }
    }

    /**
     * Reports the stored URL with the elapsed seconds; without stored share data it returns after
     * logging.
     */
    private fun notifyShareResultUrl() {
        val timeTamp = System.currentTimeMillis()
        val durationMs = (timeTamp - startTime) / TIME_SECOND
        NoteLoggers.untitledLogger.d(TAG, "share as h5: startTime=$startTime---durationMs=$durationMs")
        val h5ShareData = mH5ShareData ?: return
        h5ShareData.durationMs = durationMs
        NoteH5ShareManager.instance.notifyShareResultUrl(noteId, mShareUrl!!, h5ShareData)
    }

    /**
     * Builds the share payload inside a coroutine scope: metadata from RichNoteTransformer2, the
     * raw text and title with null read as empty, the attachments that have content, and the app
     * name as osName.
     */
    private suspend fun prepareData(noteData: RichNoteWithAttachments): H5ShareData {
        return coroutineScope {
            val transformer = RichNoteTransformer2()
            val richNoteMetaData = RichNoteTransformer2.RichNoteConverter.toRichNoteMetaData(noteData, transformer)
            val rawText = noteData.richNote.text ?: ""
            val rawTitle = noteData.richNote.title ?: ""
            val attachmentList = copyAttachmentsFromDatabase(noteData)
            val applicationName = MyApplication.getAppContext()
                .getString(R.string.share_link_app_name)
            H5ShareData(
                text = rawText,
                title = rawTitle,
                richNoteMetaData = richNoteMetaData,
                attachmentList = attachmentList,
                osName = applicationName,
                durationMs = 0.0
            )
        }
    }

    /**
     * startTime is set before the payload is built, so the reported duration covers preparation,
     * registration and uploads.
     */
    suspend fun start(noteData: RichNoteWithAttachments) {
        NoteLoggers.networkLogger.d("NetworkRequest", "[H5Share] start")
        startTime = System.currentTimeMillis()
        val h5ShareData = prepareData(noteData)
        NoteLoggers.intervalLogger.d(TAG, "h5ShareData $h5ShareData")
        h5Share(h5ShareData)
    }

    /**
     * Cancels the uploads and reports the share as failed with -700.
     */
    fun stop() {
        cancelNetworkRequests()
        NoteH5ShareManager.instance
            .notifyShareResultError(noteId, -700, "network outage")
    }

    /**
     * Detaches the progress listener that uploadAttachmentToServer adds to uploadManager.
     */
    fun unregisterProgressListener() {
        uploadManager.removeListener(progressListener)
    }

    /**
     * Marks the file as pending again before the retry, so the share cannot be reported as done
     * while it uploads. It then continues through FloatButtonFunction with kind 0.
     */
    fun uploadFileByRetry(shareId: String, attachment: H5ShareAttachment) {
        addUploadTask(attachment.attachmentId)
        @Suppress("UNCHECKED_CAST")
        NoteH5ShareManager.instance.getGlobalDomain(attachment.noteId, FloatButtonFunction(this, 0, shareId, attachment) as (String) -> Unit)
    }

    /**
     * Starts every attachment's upload for shareId, with all of them sharing one byte counter.
     */
    private fun uploadAttachmentToServer(
        shareId: String,
        attachmentList: List<H5ShareAttachment>,
        startTime: Long,
    ) {
        // With nothing to upload, the task ends without reporting a URL.
        if (attachmentList.isEmpty()) {
            NoteH5ShareManager.instance.finishTask(noteId)
            return
        }
        // The listeners are attached here, so uploader events and progress reach this task only
        // once uploads start.
        mFileUploader.registerListener(mFileUploaderListener)
        val uploadedBytes = AtomicLong(0)
        uploadManager.addListener(progressListener)
        for (attachment in attachmentList) {
            val file = File(attachment.path)
            // Repeats the content check; a skipped file is never added to uploadTasks.
            if (attachment.path.isEmpty() || file.length() <= 0) {
                NoteLoggers.untitledLogger.w(TAG, "File size is 0 or path empty, skipping upload for attachmentId:${attachment.attachmentId}")
                continue
            }
            // A non-empty list resumes only those segments; an empty one uploads the whole file
            // after a pre-sign request.
            val notUploadedAttachmentSegmentList = AttachmentSegmentStatusCacheHelper.instance
                .getNotUploadedAttachmentSegmentList(attachment.totalSegments, attachment.attachmentId)
            NoteLoggers.untitledLogger.d(TAG, "share as h5: uploadAttachmentToServer list:$notUploadedAttachmentSegmentList")
            addUploadTask(attachment.attachmentId)
            if (notUploadedAttachmentSegmentList.isNotEmpty()) {
                val notUploadedAttachmentSegments = mutableListOf<Int>()
                for (notUploadedAttachmentSegment in notUploadedAttachmentSegmentList) {
                    // Each cached entry expands to its segment numbers, flattened into one list.
                    notUploadedAttachmentSegments.addAll(notUploadedAttachmentSegment.toList())
                }
                for (notUploadedAttachmentSegment in notUploadedAttachmentSegments) {
                    val segmentInfo = attachment.segmentInfoMap[notUploadedAttachmentSegment] ?: return
                    // Each remaining segment's size is given to uploadManager, and its cached
                    // entry is removed before the remaining upload starts.
                    uploadManager.setFileSize(segmentInfo.size)
                    AttachmentSegmentStatusCacheHelper.instance
                        .removePartSegment(attachment.attachmentId, notUploadedAttachmentSegment)
                }
                val uploadRemainingSegmentParams = UploadRemainingSegmentParams(
                    pageNumberList = notUploadedAttachmentSegmentList,
                    uploadedBytes = uploadedBytes,
                    file = file,
                    fileId = AttachmentSegmentStatusCacheHelper.instance.getAttachmentFileId(attachment.attachmentId) ?: continue,
                    attachment = attachment,
                    shareId = shareId,
                    noteId = noteId,
                    uploadManager = uploadManager
                )
                mFileUploader.uploadRemainingSegment(uploadRemainingSegmentParams)
            } else {
                // A full upload gives the whole file size to uploadManager and resolves the domain
                // again before the pre-sign request.
                uploadManager.setFileSize(attachment.fileSize.toLong())
                NoteH5ShareManager.instance.getGlobalDomain(attachment.noteId) { domain ->
                    getPreSignUrlAndStartUpload(domain, shareId, attachment, startTime, uploadManager, uploadedBytes)
                }
            }
        }
    }
}
