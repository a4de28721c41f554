/*
 * Packs a rich note's title, ids, call details and retry type into a Bundle, starts or stops
 * NoteOffLineRetryService with it, and reports whether the on-device AI Unit supports summaries.
 * startOffLineRetryService first asks ThirdLogNoteManager whether the note is already retrying. It
 * then calls getRecreateBundle, which reads the stored retry type from AigcSPUtilHelper and,
 * depending on that type, adds content URIs built by getShareUri. getShareUri turns a path under
 * filesDir/<localId> into a FileProvider URI and grants read access on it to a fixed external
 * package. Problems are passed to the caller as failureBlock codes.
 */
package com.nearme.note.thirdlog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.core.content.FileProvider
import com.nearme.note.MyApplication
import com.nearme.note.thirdlog.service.NoteOffLineRetryService
import com.oplus.rensalia.core.data.ServiceType
import com.oplus.aiunit.core.protocol.AiProtocols
import com.oplus.aiunit.toolkits.AiUnitDetector
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File

/*
@note: 进行相应参数封装
*/
object RecreateBundleHelper {

    const val TAG = "RecreateBundleHelper"
    const val KEY_SUMMARY_CONTENT_URI = "summaryContentUri"
    const val KEY_SUMMARY_NAME = "summary.txt"
    const val KEY_AUDIO_URI = "audioUri"
    /**
     * Carries the retry type from AigcSPUtilHelper; getRecreateBundle compares it with
     * RecreateSummaryHelper's TYPE_ constants.
     */
    const val KEY_TYPE = "reTryType"
    const val KEY_LEFT_URI = "opusLeftUri"
    const val KEY_RIGHT_URI = "opusRightUri"
    const val KEY_LRC_URI = "lrcUri"
    const val KEY_NOTE_ID = "note_id"
    const val KEY_NOTE_TITLE = "titleName"
    const val KEY_SPEECH_START_TIME = "speech_start_time"
    const val KEY_AUDIO_FILE_NAME = "audio_file_name"
    const val KEY_CALL_NUMBER = "callNumber"
    const val KEY_CALL_NAME = "callName"
    const val KEY_DURATION = "duration"
    const val KEY_SPEECH_ID = "speech_log_id"
    const val KEY_SPEECH_TYPE = "speech_type"

    //offlineService
    const val KEY_START_TYPE = "start_type"
    /**
     * Extra name under which startOffLineRetryService nests the whole bundle from
     * getRecreateBundle inside the service intent.
     */
    const val KEY_BUNDLE = "key_bundle"

    /**
     * Values sent under KEY_START_TYPE: 1 asks the service to start a retry, 2 asks it to stop.
     */
    const val KEY_START_RETRY = 1
    const val KEY_STOP_RETRY = 2

    /*
    检查端侧能力AI Unit是否支持
     */
    @JvmStatic
    fun rensaLiaSupportSummary(): Boolean {
        // Any Throwable from detection is logged and turned into false, so callers never see an
        // exception here.
        return try {
            val rensaLiaHelper =
                AiUnitDetector.detect(MyApplication.appContext, "aigc_call_summary", null)
            val rensaLiaSupport = rensaLiaHelper.isSupported
            NoteLoggers.untitledLogger.debug(TAG, "rensaLiaSupportSummary: $rensaLiaSupport")
            return rensaLiaSupport
        } catch (e:Throwable){
            NoteLoggers.untitledLogger.debug(TAG, "rensaLiaSupportSummary err : ${e.message}")
            false
        }
    }

    /*
    检查端侧能力AI Unit是否支持
     */
    @JvmStatic
    fun rensaLiaSupportRecordSummary(): Boolean {
        val context = MyApplication.appContext

        // When the service type is NONE, the && short-circuits and the version code is never
        // queried.
        val serviceType = AiProtocols.getServiceType(context)
        // requires an AI Unit service whose version code is at least 141
        val rensaLiaSupport = serviceType != ServiceType.NONE &&
            AiProtocols.getServiceVersionCode(context, serviceType.pkgName) >= 141

        NoteLoggers.untitledLogger.debug(TAG, "rensaLiaSupportRecordSummary: $rensaLiaSupport")
        return rensaLiaSupport
    }

    //构造bundle内容
    @JvmStatic
    fun getRecreateBundle(context: Context, richNote: RichNoteWithAttachments): Bundle? {

        // The type is stored per note localId and decides below which URI, if any, joins the
        // bundle.
        val type = AigcSPUtilHelper.getRecreateType(richNote.richNote.localId)

        val bundle = Bundle()
        bundle.putString(KEY_NOTE_TITLE, richNote.richNote.title)
        bundle.putString(KEY_NOTE_ID, richNote.richNote.localId)
        bundle.putString(KEY_CALL_NAME, richNote.speechLogInfo?.phoneName)
        bundle.putString(KEY_CALL_NUMBER, richNote.speechLogInfo?.phoneNumber)
        bundle.putString(KEY_SPEECH_ID, richNote.speechLogInfo?.thirdLogId)
        // With no speech log info, the type and the start time fall back to 0, while the string
        // fields stay null.
        bundle.putInt(KEY_SPEECH_TYPE, richNote.speechLogInfo?.speechType ?: 0)
        bundle.putInt(KEY_TYPE, type)
        bundle.putLong(KEY_SPEECH_START_TIME, richNote.speechLogInfo?.createTime ?: 0)
        //本地音频文件名
        val fileName = richNote.attachments?.filter {
            // Only the first attachment of type 5 is used; with none, an empty name is stored.
            it.type == 5
        }?.getOrNull(0)?.fileName
        bundle.putString(KEY_AUDIO_FILE_NAME, fileName ?: "")
        //音频文件uri
        val voiceAtt = richNote.attachments?.filter {
            it.type == 5
        }?.getOrNull(0)
        val lrcAtt = richNote.attachments?.filter {
            it.type == 6
        }?.getOrNull(0)
        // Both a type 5 and a type 6 attachment must exist, or the caller gets null, which
        // startOffLineRetryService reports as code 12.
        if (voiceAtt == null || lrcAtt == null) {
            return null
        }
        // Shared files sit in the app's private filesDir, in a folder named after the note
        // localId, e.g. files/<localId>/summary.txt.
        var fileRootPath = MyApplication.appContext.filesDir.absolutePath + "/" + richNote.richNote.localId

        when (type) {
            // TYPE_ASR adds no URI, so only the base fields are sent.
            RecreateSummaryHelper.TYPE_ASR -> {}

            RecreateSummaryHelper.TYPE_SUMMARY -> {
                // The audio path is built from speechLogInfo.voiceAttId rather than the attachment
                // found above, e.g. <root>/<voiceAttId>.mp3.
                bundle.putString(KEY_AUDIO_URI, getShareUri(context, "${fileRootPath}/${richNote.speechLogInfo?.voiceAttId}.mp3").toString())
                //lrc uri
                bundle.putString(KEY_LRC_URI, getShareUri(context, "${fileRootPath}/${lrcAtt.attachmentId}.json").toString())
            }

            // An entity card retry shares the stored summary text file instead of the audio and
            // lrc files.
            RecreateSummaryHelper.TYPE_ENTITY_CARD -> bundle.putString(KEY_SUMMARY_CONTENT_URI, getShareUri(context, "${fileRootPath}/${KEY_SUMMARY_NAME}").toString())
            else -> {
                // Any other type, TYPE_NONE included, still returns the bundle, just without a
                // URI.
                NoteLoggers.untitledLogger.debug(TAG, "getRecreateBundle do nothing")
            }
        }

        for (key in bundle.keySet()) {
        }
        return bundle
    }

    @JvmStatic
    fun getShareUri(context: Context, fileName: String): Uri {
        val file = File(fileName)

        // The authority must match a FileProvider declared for the app, and the file must lie
        // under a path it exposes, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", file)

        Log.d("NoteOffLineRetryService", "getShareUri")

        // Grants read access, plus the persistable flag, to a fixed external package so that
        // package can open the file through this URI.
        context.grantUriPermission(
            "com.coloros.accessibilityassistant",
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        )
        return uri
    }

    /*
    构造offlineService 重试
    @param context
    @param richNote
    @param failureBlock 要检查的失败回调，主要是两处：组装bundle失败、重做总结已在进行中
    @param successCallBack 成功并开启重做回调
     */
    @JvmStatic
    fun startOffLineRetryService(context: Context, richNote: RichNoteWithAttachments, failureBlock: ((Int) -> Unit)? = null, successCallBack: (() -> Unit)? = null) {
        NoteLoggers.untitledLogger.debug(TAG, "startOffLineRetryService")
        // A retry already running for this note is rejected with code 2 before any intent is
        // built.
        if (ThirdLogNoteManager.instance.isNoteRetrying(richNote.richNote.localId)) {
            failureBlock?.invoke(2)
            return
        }
        val offlineServiceIntent = Intent(context, NoteOffLineRetryService::class.java)
        offlineServiceIntent.setPackage(context.packageName)
        offlineServiceIntent.putExtra(KEY_START_TYPE, KEY_START_RETRY)
        // A null bundle means a required attachment is missing; code 12 is reported and nothing is
        // started.
        val bundle = getRecreateBundle(context, richNote)
        if (bundle == null) {
            failureBlock?.invoke(12)
            return
        }
        offlineServiceIntent.putExtra(KEY_BUNDLE, bundle)
        // Because it is started as a foreground service, the service must call startForeground
        // soon after it starts, or the system stops it.
        context.startForegroundService(offlineServiceIntent)
        // Success is reported once the start request is sent, not when the retry finishes.
        successCallBack?.invoke()
    }

    /*
    构造offlineService 停止
     */
    @JvmStatic
    fun stopRetrySummary(context: Context) {
        NoteLoggers.untitledLogger.debug(TAG, "stopRetrySummary offlineService")
        val offlineServiceIntent = Intent(context, NoteOffLineRetryService::class.java)
        offlineServiceIntent.setPackage(context.packageName)
        offlineServiceIntent.putExtra(KEY_START_TYPE, KEY_STOP_RETRY)
        // Stopping uses a plain startService with KEY_STOP_RETRY and attaches no bundle.
        context.startService(offlineServiceIntent)
    }
}
