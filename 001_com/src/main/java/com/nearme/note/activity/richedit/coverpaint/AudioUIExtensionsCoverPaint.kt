/*
 * Gathers what the audio card and player need for an audio attachment in
 * WVNoteViewEditFragmentCoverPaint. initAudioDataWrapper, initAudioAttachment and initAudioData
 * each work out the voice file path, a transcript path and the duration, pass display data to the
 * caller's block, and can then set play info on the main thread before updating
 * audioPlayerHelper's audio type. The helper functions lower in the file decide whether
 * transcripts or marks exist by checking files on disk or parsing JSON. External audio (type 14)
 * takes a separate path whose AudioInfo carries file size and creation time, with no transcript or
 * mark flags.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Context
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.findFirstIdentifyVoiceItemIndex
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.webview.isFileNameStemStartingWithUuid
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.thirdlog.ThirdLogParser
import com.nearme.note.util.filesDirAbsolutePath
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.data.ThirdLogMarks
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.GsonUtils
import com.oplus.notes.webviewcoverpaint.container.api.AudioInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

const val TAG = "AudioUIExtensionsCoverPaint"

/**
 * Types 2, 5 and 11 count as recordings, and they branch differently later. Type 2 never reports
 * call logs and has no transcript path, type 5 reads its transcript from richData.lrcAttachment,
 * and type 11 reads its own ASR json file.
 */
val Attachment.isAudio: Boolean get() = type == 2
        || type == 5
        || type == 11

/**
 * Type 14 is not in isAudio, so external audio only goes through the external branch of
 * initAudioDataWrapper or through initExternalAudioData.
 */
val Attachment.isExternalAudio: Boolean get() = type == 14  //外部音乐

/**
 * Only type 11 with an asrAttachId gets a path, shaped as
 * filesDir/<richNoteId>/<asrAttachId>.json. Every other case returns an empty string, and
 * hasThirdLog reads that as no transcript.
 */
fun Attachment.getAsrAttachmentPath(context: Context) =
    if (type == 11) {
        extra?.asrAttachId?.let {
            "${context.filesDirAbsolutePath()}/$richNoteId/$it.json"
        } ?: ""
    } else {
        ""
    }

/**
 * Builds the path the same way as the ASR file but with a .text extension. When markAttachId is
 * null, the existence check runs on an empty path.
 */
fun Attachment.isMarkFileValid(
    context: Context
): Boolean {
    val filePath =
        extra?.markAttachId?.let { attachId ->
            "${context.filesDirAbsolutePath()}/$richNoteId/$attachId.text"
        } ?: ""
    return File(filePath).exists()
}

internal suspend inline fun initAudioDataWrapper(
    fragment: WVNoteViewEditFragmentCoverPaint,
    attachment: Attachment,
    richData: RichData,
    init: Boolean = true,
    block: (fileName: String, audioInfo: AudioInfo) -> Unit,
) {
    // 如果是外部音频，提前加载外部音频信息
    if (!attachment.isAudio) {
        // An attachment that is neither a recording nor external audio returns without calling
        // block.
        if (attachment.isExternalAudio) {
            val context = fragment.context ?: return
            val fileName = attachment.fileName
            val currentDuration = fragment.audioPlayViewModel.currentDuration
            val voiceFileUri = attachment.absolutePath(context)
            val voiceDuration =
                AudioPlayerManager.loadAudioFileDuration(context, voiceFileUri)
            //获取音频文件的大小
            val fileSize = attachment.getFileSize(context)
            val createTime = DateFormatUtils.formatDateTime(
                context,
                attachment.extra?.createTime ?: 0L, true
            )
            val audioInfo = AudioInfo(
                false,
                false,
                currentDuration,
                voiceDuration,
                true,
                null,
                fileSize,
                createTime,
                fileName ?: "",
                true
            )
            // block runs only when fileName is non-null, even though AudioInfo already falls back
            // to "" for the name.
            fileName?.run { block(this, audioInfo) }
        }
        // The external path ends here, so setPlayInfo and setAudioType never run for external
        // audio.
        return
    }
    val context = fragment.context ?: return
    val type = attachment.type
    var fileName = attachment.fileName
    // 文件名为空或以uuid开头时改用卡片标题
    if (fileName.isNullOrEmpty() || isFileNameStemStartingWithUuid(fileName)) {
        fileName = null
    }
    if (fileName == null) {
        // The title is always the same string resource, because getCardTitle ignores both
        // arguments.
        fileName = getCardTitle(
            richData.speechLogInfo?.speechType ?: -1,
            type
        )
    }
    // Type 11 checks its own ASR json file. Other types go to hasCallLogs, which returns false for
    // type 2 and checks lrcAttachment for type 5.
    val hasCallLogs = if (type == 11) {
        val asrFilePath = attachment.getAsrAttachmentPath(context)
        hasThirdLog(asrFilePath)
    } else {
        hasCallLogs(context, richData, type)
    }
    // The helper's flag is set before block runs, so the helper and the card built in block see
    // the same value.
    fragment.audioPlayerHelper.setHasCallLogs(hasCallLogs)
    // Marks count if the speechLogInfo JSON has any, or if a mark file exists on disk.
    val hasMarkFile = hasMarks(richData) || attachment.isMarkFileValid(context)
    // A null summaryController counts as not streaming, so the card is shown in that case.
    val showAudioCard = !(fragment.summaryController?.isInStreamingAnimation() ?: false)
    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "type:$type,hasCallLogs:$hasCallLogs,showAudioCard:$showAudioCard"
    )
    val context1 = fragment.context ?: return
    // The transcript path depends on type: type 5 uses lrcAttachment, type 11 uses the ASR json,
    // and type 2 gets "".
    val voiceLrcUri = if (attachment.type == 5) {
        richData.lrcAttachment?.absolutePath(context1) ?: ""
    } else if (attachment.type == 11) {
        attachment.getAsrAttachmentPath(context1)
    } else {
        ""
    }
    val voiceFileUri = attachment.absolutePath(context1)
    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "voiceFileUri:${voiceFileUri.isEmpty()},voiceLrcUri:${voiceLrcUri.isEmpty()}"
    )
    val voiceDuration = AudioPlayerManager.loadAudioFileDuration(context1, voiceFileUri)
    // This shorter AudioInfo form carries the transcript, mark and ASR fields. The file size,
    // creation time and name used for external audio are left out.
    val audioInfo = AudioInfo(
        hasCallLogs,
        hasMarkFile,
        fragment.audioPlayViewModel.currentDuration,
        voiceDuration,
        showAudioCard,
        attachment.extra?.asrAttachId
    )
    // block receives the card data before any play info is set.
    block(fileName, audioInfo)
    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initAudioData: init=$init")
    // When init is true, setPlayInfo is skipped. init defaults to true here and to false in
    // initAudioAttachment. withContext suspends until setPlayInfo returns, so setAudioType always
    // comes after it.
    if (!init) {
        withContext(Dispatchers.Main) {
            // 在主线程设置播放信息
            fragment.setPlayInfo(attachment, voiceFileUri, voiceLrcUri, voiceDuration)
        }
    }
    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "initAudioData done,voiceDuration=$voiceDuration,voiceUriEmpty=${voiceFileUri.isNotEmpty()}" +
                ",voiceLrcUri=${voiceLrcUri.isNotEmpty()}"
    )
    val index = richData.findSpeechAudioItemIndex()
    val identifyIndex =
        richData.findFirstIdentifyVoiceItemIndex()
    // If both indexes are -1, the note has no speech-audio item and no identify-voice item, which
    // gives 10. If either is found, for example index 3 with identifyIndex -1, the result is 9.
    val type1 = if (index == -1 && identifyIndex == -1) {
        10
    } else {
        9
    }
    // Checks the transcript file, not the audio file. For type 2 this checks "".
    val isExist = AudioFileUtil.isFileExist(voiceLrcUri)
    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isExist:$isExist")
    fragment.audioPlayerHelper.setAudioType(type1, isExist)
}

/**
 * A lighter variant that only resolves paths and duration. It does no call-log or mark checks,
 * never calls setHasCallLogs, and block receives only voiceDuration. It applies no isAudio filter.
 */
internal suspend inline fun initAudioData(
    fragment: WVNoteViewEditFragmentCoverPaint,
    data: RichData,
    attachment: Attachment,
    init: Boolean,
    block: (voiceDuration: Long) -> Unit,
) {
    val context = fragment.context ?: return
    val voiceLrcUri = if (attachment.type == 5) {
        data.lrcAttachment?.absolutePath(context) ?: ""
    } else if (attachment.type == 11) {
        attachment.getAsrAttachmentPath(context)
    } else {
        ""
    }
    val voiceFileUri = attachment.absolutePath(context)
    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "voiceFileUri:${voiceFileUri.isEmpty()},voiceLrcUri:${voiceLrcUri.isEmpty()}"
    )
    val voiceDuration = AudioPlayerManager.loadAudioFileDuration(context, voiceFileUri)
    block(voiceDuration)
    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initAudioData: init=$init")
    if (!init) {
        withContext(Dispatchers.Main) {
            // 在主线程设置播放信息
            fragment.setPlayInfo(attachment, voiceFileUri, voiceLrcUri, voiceDuration)
        }
    }
    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "initAudioData done,voiceDuration=$voiceDuration,voiceUriEmpty=${voiceFileUri.isNotEmpty()}" +
                ",voiceLrcUri=${voiceLrcUri.isNotEmpty()}"
    )
    val index = data.findSpeechAudioItemIndex()
    val identifyIndex =
        data.findFirstIdentifyVoiceItemIndex()
    // Uses the same rule as the wrapper: 10 when neither speech-audio nor identify-voice items
    // exist, otherwise 9.
    val type = if (index == -1 && identifyIndex == -1) {
        10
    } else {
        9
    }
    val isExist = AudioFileUtil.isFileExist(voiceLrcUri)
    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isExist:$isExist")
    fragment.audioPlayerHelper.setAudioType(type, isExist)
}

/**
 * Matches the recording branch of initAudioDataWrapper, but returns at once for external audio and
 * defaults init to false, so setPlayInfo runs unless the caller passes true.
 */
internal suspend inline fun initAudioAttachment(
    fragment: WVNoteViewEditFragmentCoverPaint,
    richData: RichData,
    attachment: Attachment,
    init: Boolean = false,
    block: (String, AudioInfo) -> Unit
) {
    val context = fragment.context ?: return
    // Unlike the wrapper, a null context returns before the isAudio check.
    if (!attachment.isAudio) return

    val type = attachment.type
    var fileName = attachment.fileName
    // 文件名为空或以uuid开头时改用卡片标题
    if (fileName.isNullOrEmpty() || isFileNameStemStartingWithUuid(fileName)) {
        fileName = null
    }
    if (fileName == null) {
        fileName = getCardTitle(
            richData.speechLogInfo?.speechType ?: -1,
            type)
    }
    val hasCallLogs = if (type == 11) {
        val asrFilePath = attachment.getAsrAttachmentPath(context)
        hasThirdLog(asrFilePath)
    } else {
        hasCallLogs(context, richData, type)
    }
    fragment.audioPlayerHelper.setHasCallLogs(hasCallLogs)
    val hasMarkFile = hasMarks(richData) || attachment.isMarkFileValid(context)
    val showAudioCard = !(fragment.summaryController?.isInStreamingAnimation() ?: false)

    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "type:$type,hasCallLogs:$hasCallLogs,showAudioCard:$showAudioCard"
    )
    val context1 = fragment.context ?: return
    val voiceLrcUri = if (attachment.type == 5) {
        richData.lrcAttachment?.absolutePath(context1) ?: ""
    } else if (attachment.type == 11) {
        attachment.getAsrAttachmentPath(context1)
    } else {
        ""
    }
    val voiceFileUri = attachment.absolutePath(context1)
    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "voiceFileUri:${voiceFileUri.isEmpty()},voiceLrcUri:${voiceLrcUri.isEmpty()}"
    )
    val voiceDuration = AudioPlayerManager.loadAudioFileDuration(context1, voiceFileUri)
    val audioInfo = AudioInfo(
        hasCallLogs,
        hasMarkFile,
        fragment.audioPlayViewModel.currentDuration,
        voiceDuration,
        showAudioCard,
        attachment.extra?.asrAttachId
    )
    block(fileName, audioInfo)

    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initAudioData: init=$init")
    if (!init) {
        withContext(Dispatchers.Main) {
            // 在主线程设置播放信息
            fragment.setPlayInfo(attachment, voiceFileUri, voiceLrcUri, voiceDuration)
        }
    }

    NoteLoggers.untitledLogger.log(
        3,
        TAG,
        "initAudioData done,voiceDuration=$voiceDuration,voiceUriEmpty=${voiceFileUri.isNotEmpty()}" +
                ",voiceLrcUri=${voiceLrcUri.isNotEmpty()}"
    )
    val index = richData.findSpeechAudioItemIndex()
    val identifyIndex = richData.findFirstIdentifyVoiceItemIndex()
    val type1 = if (index == -1 && identifyIndex == -1) {
        10
    } else {
        9
    }

    val isExist = AudioFileUtil.isFileExist(voiceLrcUri)
    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isExist:$isExist")
    fragment.audioPlayerHelper.setAudioType(type1, isExist)
}

/**
 * Type 11 always gets the speech tips string, whatever speechType is. For other types, a null
 * speechType returns null, otherwise the result is call-summary tips or record tips depending on
 * isCallSummary.
 */
fun getCardTipsContent(
    speechType: Int?,
    attachType: Int?
): String? {
    val resId = if (attachType == 11) {
        R.string.speech_audio_tips_content
    } else {
        if (speechType == null) {
            return null
        }
        if (ThirdLogNoteBuildHelper.isCallSummary(speechType)) {
            R.string.voice_card_tips
        } else {
            R.string.record_card_tips_new
        }
    }
    return MyApplication.getAppContext().getString(resId)
}

/**
 * Both parameters are unused, so every caller gets the same resource string.
 */
fun getCardTitle(
    speechType: Int,
    attachType: Int
): String {
    return MyApplication.getAppContext().getString(R.string.speech_record_audio_content)
}

/**
 * Matches the external branch of initAudioDataWrapper. Call logs and marks are false, the card is
 * shown, and the ASR id is null. block is skipped when fileName is null.
 */
internal suspend inline fun initExternalAudioData(
    fragment: WVNoteViewEditFragmentCoverPaint,
    attachment: Attachment,
    block: (fileName: String, audioInfo: AudioInfo) -> Unit
) {
    val context = fragment.context ?: return
    val fileName = attachment.fileName
    val currentDuration = fragment.audioPlayViewModel.currentDuration
    val voiceFileUri = attachment.absolutePath(context)
    val voiceDuration = AudioPlayerManager.loadAudioFileDuration(context, voiceFileUri)
    //获取音频文件的大小
    val fileSize = attachment.getFileSize(context)
    val createTime = DateFormatUtils.formatDateTime(context,
        attachment.extra?.createTime ?: 0L, true)
    val audioInfo = AudioInfo(
        false,
        false,
        currentDuration,
        voiceDuration,
        true,
        null,
        fileSize,
        createTime,
        fileName ?: "",
        true
    )
    if (fileName != null) {
        block(fileName, audioInfo)
    }
}

/**
 * Type 2 is always false. Any other type checks the lrcAttachment path, and a missing
 * lrcAttachment gives "", which counts as false.
 */
fun hasCallLogs(
    context: Context,
    richData: RichData,
    type: Int,
): Boolean {
    val hasCallLogs = if (type == 2) false else {
        val asrFilePath = richData.lrcAttachment?.absolutePath(context) ?: ""
        hasThirdLog(asrFilePath)
    }
    return hasCallLogs
}

/**
 * An empty path or a missing file returns false. A path ending in "text" returns true without
 * parsing. Any other file is parsed and needs at least one paragraph, and a null parse result also
 * gives false.
 */
fun hasThirdLog(path: String): Boolean {
    return if (path.isNotEmpty()) {
        val file = File(path)
        if (file.exists()) {
            // 文本格式的文件直接视为有转写记录，不再解析
            if (path.endsWith("text")) {
                true
            } else {
                val thirdLog = ThirdLogParser.parseThirdLogFromFile(file)
                thirdLog?.thirdLogParagraph?.isNotEmpty() == true
            }

        } else {
            false
        }
    } else false
}

/**
 * A null speechMark, or JSON that parses to null, gives a size of 0 and so false. The result is
 * true only when markSize() is greater than 0.
 */
fun hasMarks(richData: RichData): Boolean =
    (richData.speechLogInfo?.speechMark?.let { GsonUtils.fromJson(it, ThirdLogMarks::class.java) }?.markSize() ?: 0) > 0
