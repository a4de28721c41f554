/*
 * Turns summary requests that arrive as a Bundle or a Gson JsonObject into rich notes.
 * createSummaryNote and createSummaryNoteForProvider read the keyed fields and hand them to
 * commonCreateSummaryNoteSpeechInfoAudioAttachmentsAndUpdate, which picks a folder, inserts the
 * note through createCallLogNote, stores a cover picture and a SpeechLogInfo row, and then copies
 * the audio. createAudioAttachmentsAndUpdate copies audio, transcript and mark files from content
 * URIs into per-note attachment files. When sync is set these copies block the caller; otherwise
 * they run on IO coroutines. Markdown input goes through createSummaryNoteForMarkDown, which
 * converts it to HTML, tags half-size images and then takes the provider path. State shared across
 * calls lives in RichNoteRepository and in ThirdLogNoteManager's maps, and other helpers mask
 * entity names for logs and check whether the summary services are supported.
 */
package com.nearme.note.thirdlog

import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.heytap.okhttp.extension.util.HtmlUtils
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.coverpaint.MappedFunction1
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.getFileStrFormat
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.FolderStatisticUtils
import com.nearme.note.util.MetaDataUtils
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.nearme.note.util.getInt
import com.nearme.note.util.getLong
import com.nearme.note.util.getString
import com.nearme.note.util.postMeetingIntentionNeedCommon
import com.nearme.note.utils.CommonHtmlUtils
import com.nearme.note.utils.CommonMarkUtils
import com.ixlalor.note.R
import com.oplus.rensalia.core.data.ServiceType
import com.oplus.aiunit.core.protocol.AiProtocols
import com.oplus.aiunit.toolkits.AiToolkits
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.aigc.util.AigcSPUtil
import com.oplus.note.data.Entities
import com.oplus.note.data.Entity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.ExtraInfo
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.SingleRunner
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.transform.manager.HtmlTransformManager
import com.oplus.richtext.transform.manager.htmlTransManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import kotlin.text.Charsets

/**
 * The object itself holds only constants, linearRunner and FOLDER_CALL_SUMMARY. Many methods reach
 * the database, assets and files through MyApplication's context, so they need the application to
 * be created first.
 */
object ThirdLogNoteBuildHelper {
    /**
     * The key names below are the contract with the apps that send Bundles or JSON, and with the
     * audio and app extra JSON strings. Changing a value breaks any sender that still uses the old
     * key.
     */
    const val APP_KEY_NAME = "name"
    const val APP_KEY_PACKAGE = "package"
    const val APP_KEY_TYPE = "type"
    const val AUDIO_KEY_FILE_NAME = "fileName"
    const val AUDIO_KEY_FILE_PATH = "filePath"
    const val AUDIO_KEY_MD5 = "md5"
    const val AUDIO_KEY_MEDIA_ID = "mediaId"
    private const val HTML_CONTENT = "<div><div class=\"summary\">  </div></div>"
    private const val KEY_ABSOLUTE_PATH = "absolute_path"
    const val KEY_APP_EXTRA = "app_extra"
    private const val KEY_APP_INFO = "app_info"
    const val KEY_AUDIO_EXTRA = "audio_extra"
    private const val KEY_AUDIO_INFO = "audio_info"
    const val KEY_CARD_STATUS = "speech_card_status"
    const val KEY_COMBINED_CARD = "entityCombination"
    const val KEY_COUNT = "speech_count"
    private const val KEY_COVER = "contact_cover"
    const val KEY_DOC_FILE = "doc_file"
    const val KEY_DOC_FILE_NAME = "doc_file_name"
    const val KEY_ENTITY = "entity"
    const val KEY_FIRST_SCREEN_TIME = "first_screen_time"
    private const val KEY_ID = "speech_log_id"
    const val KEY_LRC_FILE = "voice_lrc_file"
    private const val KEY_MODEL_TYPE = "model_type"
    const val KEY_NAME = "contact_name"
    private const val KEY_NUMBER = "contact_number"
    const val KEY_PIC_SIZE_LIST = "picsize_list"
    const val KEY_RECORD_LRC = "record_lrc"
    const val KEY_RECORD_MARK = "record_mark"
    const val KEY_RETRY_MODE = "isRetryMode"
    const val KEY_SHORT = "speech_short"
    const val KEY_SOURCE_FILE = "source_file_url"
    const val KEY_SOURCE_FILE_NAME = "source_file_title"
    private const val KEY_START_TIME = "speech_start_time"
    const val KEY_STATUS = "speech_abnormal_status"
    const val KEY_SUMMARY_PROCESS_TIME = "summary_process_time"
    const val KEY_TYPE = "speech_type"
    private const val KEY_VOICE_FILE = "voice_file"
    private const val META_DATA_SUMMARY_DATA_NAME = "support_summary"
    private const val ORIGIN_SUMMARY_FILE_NAME = "summary.txt"
    private const val ORIGIN_SUMMARY_KEY = "summaryResultTxt"
    private const val PACKAGE_AI_AUTIO_SUMMARY = "com.coloros.accessibilityassistant"
    private const val PACKAGE_CONTACTS = "com.android.contacts"
    private const val PACKAGE_SOUND_RECORDER = "com.coloros.soundrecorder"
    /**
     * These are the result codes for the first element of createSummaryNoteForMarkDown's pair.
     * That method writes the same values as the literals 0, 1 and -1, so editing these constants
     * alone does not change its output.
     */
    const val RESULT_EXTRA_EMPTY = 0
    const val RESULT_EXTRA_ERROR = -1
    const val RESULT_EXTRA_NOT_EMPTY = 1
    /**
     * These are the speech type codes carried in speech_type. The type predicates,
     * checkCreateFolder and the title builders branch on the same numbers written as literals.
     */
    const val SPEECH_TYPE_ARTICLE_SUMMARY = 10
    const val SPEECH_TYPE_ASR_MEETING_SUMMARY = 7
    const val SPEECH_TYPE_ASR_OHTER_SUMMARY = 9
    const val SPEECH_TYPE_ASR_QQ_SUMMARY = 4
    const val SPEECH_TYPE_ASR_VIDEO_SUMMARY = 8
    const val SPEECH_TYPE_ASR_WC_SUMMARY = 5
    const val SPEECH_TYPE_CALL_SUMMARY = 0
    const val SPEECH_TYPE_FULL_TEXT_SUMMARY = 11
    const val SPEECH_TYPE_RECORD = 20
    const val SPEECH_TYPE_RECORD_CALL_SUMMARY = 1
    const val SPEECH_TYPE_RECORD_NORMAL_SUMMARY = 6
    const val SPEECH_TYPE_RECORD_QQ_SUMMARY = 2
    const val SPEECH_TYPE_RECORD_WC_SUMMARY = 3
    private const val SPLITTER = " "
    /**
     * The title builders truncate with a literal 50, which equals this limit.
     */
    const val SUMMARY_TITLE_LIMIT = 50
    private const val TAG = "ThirdLogNoteBuildHelper"
    private const val THREAD_POOL_SIZE = 10
    /**
     * Only types 0 to 5 count as call summaries for isCallSummary.
     */
    private val recorderCallSpeechType = arrayListOf(0, 1, 2, 3, 4, 5)
    /**
     * It is exposed both as a JvmField and through getLinearRunner, so Java and Kotlin callers
     * share this one instance.
     */
    @JvmField
    val linearRunner = SingleRunner()
    /**
     * The label is resolved once, when the object is first loaded, from the application context's
     * current resources. A later language change does not update it.
     */
    val FOLDER_CALL_SUMMARY: String = MyApplication.getAppContext().getString(R.string.ai_call_summary)

    /**
     * picsizeList is read one character per img element, in document order. A '1' marks that image
     * half-size; any other character, or a position past the end of the string, leaves the image
     * alone. Runs of half-size images that are siblings separated only by whitespace or br tags
     * then get alternating inline-1 and inline-2 classes, and the br tags between them are
     * removed. Example: with four images and "0110", where the middle two are joined by a br,
     * those two become inline-1 and inline-2 with no br between them. Any parse error returns the
     * input unchanged.
     */
    @JvmStatic
    fun applyImageSizeClass(html: String, picsizeList: String): String {
        // If either input is empty there is nothing to tag, so the HTML is returned as given
        // without a Jsoup round trip.
        if (html.length == 0 || picsizeList.length == 0) {
            return html
        }
        return try {
            val doc = org.jsoup.Jsoup.parse(html)
            val outputSettings = doc.outputSettings()
            // Pretty printing is off so that the serialized body keeps the original whitespace
            // instead of reindenting the note HTML.
            outputSettings.prettyPrint(false)
            outputSettings.indentAmount(0)
            val images = doc.select("img")

            images.forEachIndexed { i, element ->
                if (i < picsizeList.length && picsizeList[i] == '1') {
                    element.addClass("size-half")
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "applyImageSizeClass: set size-half for image at index $i")
                }
            }

            // Group consecutive half-size images
            var i = 0
            // The loop walks the images once. A half-size image starts a group, which grows while
            // the next image is also half-size and consecutive to the one before it. i then jumps
            // past the whole group, so no image can join two groups.
            while (i < images.size) {
                val img = images[i]
                if (img.hasClass("size-half")) {
                    val group = mutableListOf(img)
                    var next = i + 1
                    
                    while (next < images.size) {
                        val nextImg = images[next]
                        if (nextImg.hasClass("size-half")) {
                            // Adjacency is checked between neighbours rather than against the
                            // first image, so a chain a-br-b-br-c forms one group of three.
                            if (areImagesConsecutive(images[next - 1], nextImg)) {
                                group.add(nextImg)
                                next++
                            } else {
                                break
                            }
                        } else {
                            break
                        }
                    }

                    // A lone half-size image keeps only size-half. In a group, positions 0, 1, 2
                    // get inline-1, inline-2, inline-1, so a group of three ends with an unpaired
                    // inline-1.
                    if (group.size > 1) {
                        group.forEachIndexed { groupIndex, imgNode ->
                            val layoutClass = if (groupIndex % 2 == 0) "inline-1" else "inline-2"
                            imgNode.addClass(layoutClass)
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "applyImageSizeClass: add $layoutClass for image at index ${i + groupIndex}")
                            
                            // 删除图片之间的 <br>
                            if (groupIndex < group.size - 1) {
                                // The br tags are removed only after the whole group has been
                                // decided, so removing nodes cannot change which images were
                                // grouped.
                                removeBrBetweenImages(imgNode, group[groupIndex + 1])
                            }
                        }
                    }
                    i = next
                } else {
                    i++
                }
            }
            // Only the body's inner HTML is returned, so the head that Jsoup adds while parsing
            // never reaches the note.
            doc.body().html()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error("ThirdLogNoteBuildHelper", "applyImageSizeClass error: ${e.message}", e)
            html
        }
    }

    /**
     * Walks forward through img1's following siblings only. Whitespace-only text and br elements
     * are skipped; any other element or non-blank text gives false, and so does reaching the end
     * of the parent without meeting img2. Images under different parents, such as two separate
     * paragraphs, are therefore never consecutive. Nodes that are neither text nor elements, such
     * as comments, are passed over.
     */
    private fun areImagesConsecutive(img1: Element, img2: Element): Boolean {
        var current = img1.nextSibling()
        while (current != null && current != img2) {
            when (current) {
                is TextNode -> {
                    if (current.text().trim().isNotEmpty()) {
                        return false
                    }
                }
                is Element -> {
                    val tagName = current.tagName().lowercase()
                    if (tagName == "br" || current == img2) {
                        if (current == img2) return true
                    } else {
                        return false
                    }
                }
            }
            current = current.nextSibling()
        }
        return current == img2
    }

    /**
     * The br siblings are collected first and removed afterwards, because removing a node during
     * the walk would cut the nextSibling chain. It is only called for pairs already proven
     * consecutive, so anything else between them is blank text and stays.
     */
    private fun removeBrBetweenImages(img1: Element, img2: Element) {
        var current = img1.nextSibling()
        val toRemove = mutableListOf<Node>()
        while (current != null && current != img2) {
            if (current is Element && current.tagName().lowercase() == "br") {
                toRemove.add(current)
            }
            current = current.nextSibling()
        }
        toRemove.forEach { 
            it.remove()
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "removeBrBetweenImages: removed br tag")
        }
    }

    /**
     * Maps the speech type to one of four fixed folder GUIDs: one for 20, one for 6 to 9, one for
     * 10 and 11, and one for everything else, including the call types 0 to 5. It creates that
     * folder through FolderUtil when the DAO finds no row for it. Example: type 7 resolves to the
     * same folder as 6, 8 and 9.
     */
    private fun checkCreateFolder(speechType: Int): String {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "checkCreateFolder in")
        val folderGuid: String = when (speechType) {
            20 -> "00000000_0000_0000_0000_000000000000"
            6, 7, 8, 9 -> "00000000_0000_0000_0000_000000000004"
            10 -> "00000000_0000_0000_0000_000000000003"
            11 -> "00000000_0000_0000_0000_000000000003"
            else -> "00000000_0000_0000_0000_000000000002"
        }
        val folder = AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "checkCreateFolder folder exist=${folder != null}")
        if (folder == null) {
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010201", "create new folder")
            FolderUtil.createSummaryNoteByFolderGuid(folderGuid)
        }
        return folderGuid
    }

    /**
     * This is the shared path for both entry points, and its order matters. The folder must exist
     * before the note is inserted into it, and the note must exist before the cover attachment and
     * SpeechLogInfo that carry its localId. Audio is copied last because it updates the stored
     * note. With sync false the copy runs on an unowned IO coroutine, so the returned note does
     * not yet include audio. A FileNotFoundException from saveCover propagates to the caller.
     */
    @Throws(FileNotFoundException::class)
    private fun commonCreateSummaryNoteSpeechInfoAudioAttachmentsAndUpdate(
        rawText: String? = "",
        entityCombination: String? = "",
        entity: String? = "",
        sync: Boolean,
        localId: String?,
        speechType: Int,
        name: String?,
        number: String?,
        startTime: Long,
        speechLogId: String,
        cover: String?,
        status: Int,
        audioExtra: String?,
        appExtra: String?,
        voiceFile: String?,
        isFromProvider: Boolean = false,
        title: String? = "",
        notEmptyMd: Boolean = false,
        modelType: String = "",
        recordLrc: String? = null
    ): RichNote {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, "ThirdLogNoteBuildHelper", "commonCreateSummaryNoteSpeechInfoAudioAttachmentsAndUpdate sync = $sync")
        var fileName = ""
        // The audio extra is parsed only to log which fields are blank and to take fileName, which
        // feeds the record title and the audio attachment name. JSONObject.get throws when a key
        // is absent, so reading stops at the first missing key; if mediaId is missing, fileName
        // stays empty. A value that is not a String becomes an empty string through as?.
        if (!(audioExtra == null || audioExtra.isBlank())) {
            try {
                val audioInfo = JSONObject(audioExtra)
                val mediaId = audioInfo.get(AUDIO_KEY_MEDIA_ID) as? String ?: ""
                fileName = audioInfo.get(AUDIO_KEY_FILE_NAME) as? String ?: ""
                val filePath = audioInfo.get(AUDIO_KEY_FILE_PATH) as? String ?: ""
                val md5 = audioInfo.get(AUDIO_KEY_MD5) as? String ?: ""
                ThirdDataStatisticsHelper.thirdLog(
                    TAG, "50010201",
                    "id=" + mediaId.isBlank() + ",name=" + fileName.isBlank() + ",path=" + filePath.isBlank() + ",m=" + md5.isBlank()
                )
            } catch (throwable: Throwable) {
                ThirdDataStatisticsHelper.thirdLog(
                    TAG,
                    "50010201",
                    "createSummaryNote audioExtra err: " + throwable.message
                )
            }
        }
        // The app extra is parsed here only for the blank-field log; the raw string is passed on
        // unchanged to createSpeechInfo.
        if (!(appExtra == null || appExtra.isBlank())) {
            try {
                val appInfo = JSONObject(appExtra)
                val type = appInfo.get(APP_KEY_TYPE) as? String ?: ""
                val name = appInfo.get(APP_KEY_NAME) as? String ?: ""
                val pkgName = appInfo.get(APP_KEY_PACKAGE) as? String ?: ""
                
                ThirdDataStatisticsHelper.thirdLog(
                    TAG,
                    "50010201",
                    "type=" + type.isBlank() + ",name=" + name.isBlank() + ",pkg=" + pkgName.isBlank() + "}"
                )
            } catch (throwable: Throwable) {
                ThirdDataStatisticsHelper.thirdLog(
                    TAG,
                    "50010201",
                    "createSummaryNote appExtra err: " + throwable.message
                )
            }
        }
        ThirdDataStatisticsHelper.thirdLog(
            TAG,
            "50010201",
            "speechLogId:" + speechLogId + ",speechType：" + speechType + ",startTime：" + startTime + ",status：" + status
        )
        val folderId = checkCreateFolder(speechType)
        // Contact data is refreshed only when a number is present; a name alone does not touch
        // contacts.
        if (number != null && number.isNotEmpty()) {
            RichNoteRepository.updateContact(name, number)
        }
        val note = createCallLogNote(
            rawText,
            localId,
            name,
            number,
            startTime,
            speechLogId,
            folderId,
            MyApplication.getAppContext(),
            null,
            speechType = speechType,
            fileName = fileName,
            isFromProvider = isFromProvider,
            title = title,
            notEmptyMd = notEmptyMd,
            modelType = modelType
        )
        // Notes from the provider are not registered with ThirdLogNoteManager. The same
        // isFromProvider flag later suppresses the manager's copy tracking in
        // createAudioAttachmentsAndUpdate.
        if (!isFromProvider) {
            ThirdLogNoteManager.getInstance().createSummaryNote(note.localId, speechType)
        }

        // The returned id is stored on the speech log as contactCover. A null cover path gives a
        // null id and no picture attachment.
        val coverId = saveCover(cover, note)
        createSpeechInfo(note, speechLogId, speechType, name, number, coverId, startTime, status, audioExtra, appExtra)
        // In sync mode the combined card is parsed here with sync = true.
        // createSummaryNoteForProvider parses it only when sync is false, so each note is parsed
        // once. The Bundle path passes a null localId, so it never parses cards here.
        if (sync && localId != null && entityCombination != null) {
            CombinedCardHelper.parseCombinedCard(localId, entityCombination, sync = true)
            if (TextUtils.isEmpty(entity)) {
                postMeetingIntentionNeedCommon(MyApplication.getAppContext())
            }
        }
        // The voice file becomes attachment type 5. isRecordSummary decides whether the copy is
        // renamed to an .mp3 file under the note's folder.
        voiceFile?.let {
            if (sync) {
                runBlocking {
                    createAudioAttachmentsAndUpdate(it, note, 5, fileName, isRecordSummary(speechType), isFromProvider)
                }
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    createAudioAttachmentsAndUpdate(it, note, 5, fileName, isRecordSummary(speechType), isFromProvider)
                }
            }
        }
        return note
    }

    /**
     * Builds "label date HH:mm (count)". The label is the name; without a name it is the call_qq
     * text for QQ types, the call_vx text for WX types, and otherwise the phone. count is the
     * number of speech logs already stored for speechLogId. Example: no name, type 0, phone 12345,
     * 09:30 and two logs give "12345 <date> 09:30 (2)". The space before the count stays trailing
     * when no count follows, and createCallLogNote's trim removes it. The result is cut to 50
     * characters.
     */
    private fun createNoteName(
        name: String?,
        phone: String?,
        time: Long,
        speechLogId: String,
        context: Context,
        speechType: Int = 0
    ): String {
        // size is an Int or null. Both null and 0 become "", so count is either a positive Int or
        // an empty string, and only a positive Int is printed.
        val count: Any = (RichNoteRepository.querySpeechLogBySpeechId(speechLogId)?.size ?: "").let {
            if (it == 0) "" else it
        }
        val date = DateFormatUtils.formatTime(context, time, true)
        val dateFormatTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time))
        val resultName = StringBuilder()
        // With no name, a non-QQ, non-WX type and a null phone, StringBuilder.append writes the
        // text "null" as the label.
        if (name == null || name == "") {
            if (isQQSummary(speechType)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "QQ")
                resultName.append(context.resources.getString(R.string.call_qq))
            } else if (isWXSummary(speechType)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "WX")
                resultName.append(context.resources.getString(R.string.call_vx))
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "phone")
                resultName.append(phone)
            }
        } else {
            resultName.append(name)
        }
        resultName.append(SPLITTER).append(date).append(SPLITTER).append(dateFormatTime)
        resultName.append(" ")
        if (count.toString().isNotEmpty()) {
            resultName.append("(").append(count).append(")")
        }
        var title = resultName.toString()
        if (title.length > 50) {
            title = title.substring(0, 50)
        }
        return title
    }


    /**
     * Puts a label in front of the supplied title. WX types use the name or the call_vx text.
     * Types 0 and 1 use the name, else the phone, else the call_system text. Type 20 uses the
     * title alone, and every other type uses the name or the unknown text. Example: type 1, no
     * name, phone 12345 and title "Plan" give "12345 Plan". The result is cut to 50 characters.
     */
    private fun createNoteNameForAiSummary(
        name: String?,
        phone: String?,
        speechLogId: String,
        context: Context,
        speechType: Int = 0,
        titleName: String? = ""
    ): String {
        val count: Any = (RichNoteRepository.querySpeechLogBySpeechId(speechLogId)?.size ?: "").let {
            if (it == 0) "" else it
        }
        val resultName = StringBuilder()
        if (isWXSummary(speechType)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createNoteNameForAiSummary_WX")
            if (TextUtils.isEmpty(name)) {
                resultName.append(
                    "${context.resources.getString(R.string.call_vx)}$SPLITTER$titleName"
                )
            } else {
                resultName.append("$name$SPLITTER$titleName")
            }
        } else if (isCallPhoneSummary(speechType)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createNoteNameForAiSummary_phone")
            if (TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(phone)) {
                    resultName.append(
                        "${context.resources.getString(R.string.call_system)}$SPLITTER$titleName"
                    )
                } else {
                    resultName.append("$phone$SPLITTER$titleName")
                }
            } else {
                resultName.append("$name$SPLITTER$titleName")
            }
        } else if (isRecordShare(speechType)) {
            resultName.append(titleName)
        } else {
            if (TextUtils.isEmpty(name)) {
                resultName.append(
                    "${context.resources.getString(R.string.unknown)}$SPLITTER$titleName"
                )
            } else {
                resultName.append("$name$SPLITTER$titleName")
            }
        }

        // Unlike createNoteName, no space comes before the count here, so the example above
        // becomes "12345 Plan(2)" when two logs exist.
        if (count.toString().isNotEmpty()) {
            resultName.append("(").append(count).append(")")
        }
        var title = resultName.toString()
        if (title.length > 50) {
            title = title.substring(0, 50)
        }
        return title
    }


    /**
     * Uses the recording's file name without its extension as the title. If stripping leaves only
     * blanks it falls back to the full name, and a null file name gives an empty title. Example:
     * "meeting.m4a" becomes "meeting" when getFileStrFormat yields "m4a". The result is cut to 50
     * characters.
     */
    private fun createNoteNameRecord(
        fileName: String?,
        time: Long,
        speechLogId: String,
        context: Context
    ): String {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "createNoteNameRecord in")
        val count = RichNoteRepository.querySpeechLogBySpeechId(speechLogId)?.size ?: ""
        val date = DateFormatUtils.formatTime(context, time, true)
        val d = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time))
        val resultName = StringBuilder()
        if (fileName != null) {
            val suffixIndex = fileName.getFileStrFormat()
            val suffix = fileName.removeSuffix(".${suffixIndex}")
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "createNoteNameRecord suffix=${suffix.isBlank()} ")
            if (suffix.isNotBlank()) {
                resultName.append(suffix)
            } else {
                resultName.append(fileName)
            }
        }
        var title = resultName.toString()
        if (title.length > 50) {
            title = title.substring(0, 50)
        }
        return title
    }

    /**
     * This is the Bundle entry point. The localId is left null, so createCallLogNote assigns a
     * fresh UUID, and sync is false, so audio is copied in the background. No raw text, entities
     * or combined cards are processed. Any thrown error is logged and the method returns null. The
     * search index is notified whether or not creation succeeded.
     */
    @JvmStatic
    fun createSummaryNote(noteInfo: Bundle?): String? {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010201", "createSummaryNote ${noteInfo?.isEmpty()}")
        var noteId: String? = null
        if (noteInfo != null) {
            try {
                val id = getString(KEY_ID, noteInfo, "")
                val type = getInt(KEY_TYPE, noteInfo, 0)
                val cover = getString(KEY_COVER, noteInfo, null)
                val number = getString(KEY_NUMBER, noteInfo, null)
                val name = getString(KEY_NAME, noteInfo, null)
                val voiceFile = getString(KEY_VOICE_FILE, noteInfo, null)
                val startTime = getLong(KEY_START_TIME, noteInfo, 0L)
                val status = getInt(KEY_STATUS, noteInfo, 0)
                val audioExtra = getString(KEY_AUDIO_EXTRA, noteInfo, "")
                val appExtra = getString(KEY_APP_EXTRA, noteInfo, "")
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010201", "extra=$audioExtra")
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010201", "extra=$appExtra")
                noteId = commonCreateSummaryNoteSpeechInfoAudioAttachmentsAndUpdate(
                    "",
                    "",
                    "",
                    false,
                    null,
                    type,
                    name,
                    number,
                    startTime,
                    id!!,
                    cover,
                    status,
                    audioExtra,
                    appExtra,
                    voiceFile
                ).localId
            } catch (throwable: Throwable) {
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010201", "createSummaryNote err: ${throwable.message}")
            }
        }
        NoteSearchManagerWrapper.notifyDataChange()
        return noteId
    }

    /**
     * This is the provider entry point, for a note whose localId the caller has already chosen as
     * noteId. Missing fields get defaults: a random UUID for the speech id, the current time for
     * the start time, 0 for type and status, and empty strings for the extras. It then creates the
     * note, copies transcript and mark files, parses combined cards and processes entities. With
     * sync true every copy and the entity job finish before returning; otherwise that work
     * continues on IO coroutines.
     */
    @JvmStatic
    fun createSummaryNoteForProvider(
        rawText: String?,
        sync: Boolean,
        jsonObject: JsonObject?,
        noteId: String,
        title: String?,
        notEmptyMd: Boolean,
        packageName: String?
    ): RichNote? {
        var result: RichNote? = null
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010201", "createSummaryNoteForProvider ${jsonObject?.isEmpty()}")
        if (jsonObject != null) {
            try {
                val id = jsonObject[KEY_ID]?.takeUnless { it.isJsonNull }
                    ?.asString ?: UUID.randomUUID().toString()
                // Type, start time and status are read without a JSON-null guard. An explicit null
                // there makes Gson's accessor throw, and the catch below then skips the whole
                // creation.
                val type = jsonObject[KEY_TYPE]?.asInt ?: 0
                val cover = jsonObject[KEY_COVER]?.takeUnless { it.isJsonNull }
                    ?.asString
                val number = jsonObject[KEY_NUMBER]?.takeUnless { it.isJsonNull }
                    ?.asString
                val name = jsonObject[KEY_NAME]?.takeUnless { it.isJsonNull }
                    ?.asString
                val voiceFile = jsonObject[KEY_VOICE_FILE]?.takeUnless { it.isJsonNull }
                    ?.asString
                val lrcUri = jsonObject[KEY_LRC_FILE]?.takeUnless { it.isJsonNull }
                    ?.asString
                val count = jsonObject[KEY_COUNT]?.takeUnless { it.isJsonNull }?.asInt ?: 0
                val startTime = jsonObject[KEY_START_TIME]?.asLong ?: System.currentTimeMillis()
                val status = jsonObject[KEY_STATUS]?.asInt ?: 0
                val audioExtra = jsonObject[KEY_AUDIO_EXTRA]?.takeUnless { it.isJsonNull }
                    ?.asString ?: ""
                val appExtra = jsonObject[KEY_APP_EXTRA]?.takeUnless { it.isJsonNull }
                    ?.asString ?: ""
                val entityCombination = jsonObject[KEY_COMBINED_CARD]?.takeUnless { it.isJsonNull }
                    ?.asString
                val entityVal = jsonObject[KEY_ENTITY]?.takeUnless { it.isJsonNull }
                    ?.asString
                val modelType = jsonObject[KEY_MODEL_TYPE]?.takeUnless { it.isJsonNull }
                    ?.asString ?: ""
                // A present but null record_lrc becomes an empty string, which the check below
                // treats the same as an absent key.
                val recordLrc = jsonObject[KEY_RECORD_LRC]?.let {
                    if (it.isJsonNull) "" else it.asString
                }
                jsonObject[KEY_PIC_SIZE_LIST]?.takeUnless { it.isJsonNull }
                    ?.asString
                val recordMark = jsonObject[KEY_RECORD_MARK]?.takeUnless { it.isJsonNull }
                    ?.asString ?: ""

                ThirdDataStatisticsHelper.thirdLog(
                    TAG,
                    "50010201",
                    "createSummaryNoteForProvider: extra_audioExtra=$audioExtra"
                )
                ThirdDataStatisticsHelper.thirdLog(
                    TAG,
                    "50010201",
                    "createSummaryNoteForProvider: extra_appExtra=$appExtra"
                )

                result = commonCreateSummaryNoteSpeechInfoAudioAttachmentsAndUpdate(
                    rawText,
                    entityCombination,
                    entityVal,
                    sync,
                    noteId,
                    type,
                    name,
                    number,
                    startTime,
                    id,
                    cover,
                    status,
                    audioExtra,
                    appExtra,
                    voiceFile,
                    true,
                    title,
                    notEmptyMd,
                    modelType,
                )
                ThirdDataStatisticsHelper.thirdLog(TAG, "50010101", "createSummaryNoteForProvider: " +
                        "summary generating updateNote status:" + status + ", count:"
                        + count + ", count:" + count)

                // A transcript is copied when either source is set, and record_lrc wins. Example:
                // with both set, record_lrc is copied as type 21; with only voice_lrc_file, that
                // file is copied as type 6.
                if ((lrcUri == null || lrcUri.isEmpty()) && (recordLrc == null || recordLrc.isEmpty())) {
                    ThirdDataStatisticsHelper.thirdLog(TAG, "50010301", "createSummaryNoteForProvider: lrc file is empty")
                } else {
                    val uri = if (!recordLrc.isNullOrEmpty()) recordLrc else lrcUri ?: ""
                    // copyLrcAtt looks the note up by noteId, so it depends on the note having
                    // been inserted above.
                    if (sync) {
                        runBlocking {
                            copyLrcAtt(noteId, uri, false, true, !recordLrc.isNullOrEmpty()).join()
                        }
                    } else {
                        copyLrcAtt(noteId, uri, false, true, !recordLrc.isNullOrEmpty())
                    }
                }

                //record的时间轴
                if (recordMark.isNotEmpty()) {
                    // The mark copy always blocks the caller, whatever sync says. The new type-22
                    // attachment is linked only to a type-5 attachment that already exists. In
                    // async mode the audio copy may still be running, and then no link is written.
                    runBlocking {
                        createAudioAttachmentsAndUpdate(
                            recordMark,
                            result!!,
                            22,
                            null,
                            false,
                            isFromProvider = true
                        )
                    }
                }

                // In async mode the meeting-intention refresh is posted here only when there is no
                // entity string, because entity processing posts its own refresh.
                if (!sync) {
                    //如果是同步模式，不需要解析
                    if (entityCombination != null) {
                        CombinedCardHelper.parseCombinedCard(noteId, entityCombination)
                        if (TextUtils.isEmpty(entityVal)) {
                            postMeetingIntentionNeedCommon(MyApplication.getAppContext())
                        }
                    }
                }

                // In async mode the entity job's callback is postMeetingIntentionForEntity. In
                // sync mode an equivalent lambda is used and the job is joined, so the re-read
                // below sees its effects.
                entityVal?.apply {
                    if (!sync) {
                        processEntity(entityVal, noteId, packageName, ::postMeetingIntentionForEntity)
                    } else {
                        runBlocking {
                            processEntity(entityVal, noteId, packageName) { _ ->
                                postMeetingIntentionNeedCommon(MyApplication.getAppContext())
                            }.join()
                        }
                    }
                }
            } catch (e: Throwable) {
                ThirdDataStatisticsHelper.thirdLog(
                    TAG,
                    "50010201",
                    "createSummaryNoteForProvider err: ${e.message}"
                )
                NoteLoggers.untitledLogger.error("ThirdLogNoteBuildHelper_Dev", "createSummaryNoteForProvider err: ${e.message}", e)
            }
        }
        // The note is re-read so the result includes the attachment and entity updates. After a
        // failure, sync mode still returns whatever the repository holds for noteId, which may be
        // null.
        if (sync) {
            result = RichNoteRepository.findById(noteId)?.richNote
        }
        NoteSearchManagerWrapper.notifyDataChange()
        return result
    }

    /**
     * Masks the entity name so it can be shown or logged safely.
     */
    internal fun getSafetyData(entity: Entity): String {
        // phone_number values of 8 or more characters hide positions 3 to 6, so "12345678901"
        // becomes "123****8901". Shorter numbers, the "地址" type and every other type use
        // replaceCommonMethod.
        val extractedData = entity.name
        if (extractedData == null || extractedData.isEmpty()) {
            return ""
        }
        val length = extractedData.length
        return when (entity.type) {
            "phone_number" -> if (length >= 8) {
                extractedData.replaceRange(3, 7, "****")
            } else {
                replaceCommonMethod(extractedData)
            }

            "地址" -> replaceCommonMethod(extractedData)
            "email" -> {
                val qqStrs = extractedData.substringBefore("@")
                val qqDomain = extractedData.substringAfter("@")
                "${replaceCommonMethod(qqStrs)}@$qqDomain"
            }

            else -> replaceCommonMethod(extractedData)
        }
    }

    /**
     * The length is kept and the tail hidden. Length 0 or 1 is returned unchanged; length 2 stars
     * the last character ("ab" becomes "a*"); lengths 3 to 7 star the last two ("abcdef" becomes
     * "abcd**"); 8 or more star the last five ("abcdefghij" becomes "abcde*****").
     */
    private fun replaceCommonMethod(dataStr: String): String {
        val length = dataStr.length
        return if (length < 2) {
            dataStr
        } else if (length == 2) {
            dataStr.replaceRange(1, 2, "*")
        } else if (length >= 8) {
            dataStr.replaceRange((length - 5), length, "*****")
        } else {
            dataStr.replaceRange((length - 2), length, "**")
        }
    }

    /**
     * Reads a boolean meta-data flag from the assistant package's manifest. An uninstalled package
     * returns false, and Bundle.getBoolean returns false when the key is absent.
     */
    private fun hasSupportSummaryData(context: Context): Boolean {
        return try {
            val appInfo = context.packageManager.getApplicationInfo(
                PACKAGE_AI_AUTIO_SUMMARY,
                PackageManager.GET_META_DATA
            )
            val metaData = appInfo.metaData
            metaData.getBoolean(META_DATA_SUMMARY_DATA_NAME)
        } catch (exception: PackageManager.NameNotFoundException) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "${exception.message}")
            false
        }
    }

    /**
     * All three sources must agree. The AI service must be present, with a version code of at
     * least 141 and support for both ASR and call-summary detection. The accessibility assistant
     * and the translate engine must both declare record_summary_support true, and the sound
     * recorder must declare it as an int of 1 or more. The && chain skips the later AI calls once
     * an earlier one fails.
     */
    @JvmStatic
    fun isSupportRecorderSummaryNote(context: Context): Boolean {
        val aiSupport = AiProtocols.isRensaLiaSupported(context) &&
                AiProtocols.getServiceType(context).let { serviceType ->
                    serviceType != ServiceType.NONE &&
                            AiProtocols.getServiceVersionCode(context, serviceType.pkgName) >= 141 &&
                            AiToolkits.isDetectSupported(
                                context, "audio_asr",
                                bundleOf("ai::key::asr::asr_type" to 1)
                            ) &&
                            AiToolkits.isDetectSupported(
                                context, "aigc_call_summary",
                                bundleOf("ai::key::call_summary::summary_type" to 1)
                            )
                }

        val accessibilitySupport = MetaDataUtils.getMetaDataBoolean(context, "com.coloros.accessibilityassistant", "record_summary_support") &&
                MetaDataUtils.getMetaDataBoolean(context, "com.coloros.translate.engine", "record_summary_support")

        val recorderSupport = MetaDataUtils.getMetaDataInt(context, "com.ixlalor.soundrecorder", "record_summary_support") >= 1

        NoteLoggers.untitledLogger.log(Log.DEBUG, "ThirdLogNoteBuildHelper", "aiSupport:$aiSupport,accessibilitySupport:$accessibilitySupport,recorderSupport:$recorderSupport")

        return aiSupport && accessibilitySupport && recorderSupport
    }

    /**
     * The call-summary detect state must be none of 0, 12 and 13, and the assistant's meta-data
     * flag must be true. The package lookup runs only when the state passes.
     */
    @JvmStatic
    fun isSupportSummaryNote(context: Context): Boolean {
        val summaryInfo = AiToolkits.getDetectInfo(context, "aigc_call_summary", null)
        val statusCode = summaryInfo.state

        return statusCode != 0 &&
                statusCode != 12 &&
                statusCode != 13 &&
                hasSupportSummaryData(context)
    }

    /** After an entity of a note is processed, the meeting-intention cards are refreshed. */
    @JvmStatic
    fun postMeetingIntentionForEntity(entity: String) {
        // The signature matches processEntity's (String) -> Unit callback, so it can be passed as
        // a function reference.
        postMeetingIntentionNeedCommon(MyApplication.getAppContext())
    }

    /**
     * Launches an IO coroutine that parses the entities JSON with Gson and lets
     * handleScheduleEntity take entries out of the parsed list. It then logs the masked names and
     * re-serializes what remains, and cb receives that JSON. If any step throws, cb still runs
     * with the original string. The returned Job is unowned, so only callers that join it wait for
     * completion.
     */
    fun processEntity(
        entity: String,
        noteId: String,
        originPackageName: String? = null,
        cb: ((String) -> Unit)? = null
    ): Job {
        // insertEntity is replaced only as the last step, so cb sees either the untouched input or
        // the fully processed JSON, never a mix.
        var insertEntity = entity
        val sb = StringBuilder("")
        return CoroutineScope(Dispatchers.IO).launch {
            try {
                val entities = Gson().fromJson(insertEntity, Entities::class.java)
                handleScheduleEntity(noteId, entities)
                entities?.entities?.forEach {
                    sb.append(getSafetyData(it)).append(SPLITTER)
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "processEntity $originPackageName entities: $sb")
                insertEntity = Gson().toJson(entities)
            } catch (exception: Exception) {
                ThirdDataStatisticsHelper.thirdLog(
                    TAG,
                    "50010101",
                    "processEntity ${exception.message}"
                )
            }
            cb?.invoke(insertEntity)
        }
    }

    /**
     * Inserts one SpeechLogInfo row linking the note to the third-party log id and returns it; a
     * null speechId inserts nothing and returns null. The extra JSON gets audio_info, which is the
     * audio extra with filePath renamed to absolute_path, and app_info, which is the app extra as
     * an object. A part that fails to parse, including an empty string, is logged and left out. A
     * positive status marks the row to show an error, and the summary starts as unedited.
     */
    fun createSpeechInfo(
        note: RichNote,
        speechId: String?,
        type: Int,
        name: String?,
        number: String?,
        cover: String?,
        startTime: Long,
        status: Int,
        audioExtra: String? = "",
        appExtra: String? = ""
    ): SpeechLogInfo? {
        val extraObj = JSONObject()
        if (speechId != null) {
            audioExtra?.let {
                kotlin.runCatching {
                    val jsonObject = JSONObject(it)
                    // Because JSONObject's get throws when filePath is missing, an audio extra
                    // without that key produces no audio_info at all.
                    val filePath = jsonObject[AUDIO_KEY_FILE_PATH] ?: ""
                    jsonObject.put(KEY_ABSOLUTE_PATH, filePath)
                    jsonObject.remove(AUDIO_KEY_FILE_PATH)
                    extraObj.put(KEY_AUDIO_INFO, jsonObject)
                }.onFailure {
                    NoteLoggers.untitledLogger.error(TAG, "createSpeechInfo audio_info error ${it.message}")
                }.getOrDefault("") ?: run {
                    NoteLoggers.untitledLogger.error(TAG, "error ,audioExtra is null")
                }
            } ?: run {
                NoteLoggers.untitledLogger.error(TAG, "error ,audioExtra is null")
            }
            appExtra?.let {
                kotlin.runCatching {
                    extraObj.put(KEY_APP_INFO, JSONObject(it))
                }.onFailure {
                    NoteLoggers.untitledLogger.error(TAG, "createSpeechInfo app_info error ${it.message}")
                }.getOrDefault("") ?: run {
                    NoteLoggers.untitledLogger.error(TAG, "error ,appExtra is null")
                }
            } ?: run {
                NoteLoggers.untitledLogger.error(TAG, "error ,appExtra is null")
            }
            val info = SpeechLogInfo(
                richNoteId = note.localId,
                thirdLogId = speechId,
                speechType = type,
                contactCover = cover,
                phoneNumber = number,
                phoneName = name,
                createTime = startTime,
                extraInfo = ExtraInfo.create(extraObj.toString())
            ).apply {
                setSummaryEdited(false)
                if (status > 0) {
                    setNeedShowError(true)
                }
            }
            RichNoteRepository.insertSpeechLog(info)
            return info
        }
        return null
    }

    /**
     * Returns (0, note) when extra is empty, with the note only filled in memory. It returns (1,
     * providerNote) when the provider path produced a note, and (-1, note) on failure with the
     * error text placed in htmlText. Markdown over 30000 characters is cut and a toast shown, but
     * the image check still reads the full original text.
     */
    fun createSummaryNoteForMarkDown(
        markDownContent: String,
        extra: String,
        note: RichNote,
        sync: Boolean,
        attachmentList: List<Attachment>?,
        isAccess: Boolean = false
    ): Pair<Int, RichNote> {
        var resultNote: RichNote = note
        var insertResult = 0
        try {
            var content = markDownContent
            if (content.length > 30000) {
                content = content.substring(0, 30000)
                RichUiHelper.showToast(MyApplication.getMyApplication(), R.string.character_limit_reached_new)
            }
            var htmlContent = CommonMarkUtils.toHtml(content)
            if (CommonMarkUtils.hasMarkdownImage(markDownContent)) {
                htmlContent = CommonHtmlUtils.toHtmlWithImg(
                    htmlContent,
                    note.localId,
                    attachmentList = attachmentList?.toMutableList(),
                    isAccess = isAccess
                )
            }
            // rawText is the internal rich-text form produced by htmlTransManager. The plain text
            // set further down is taken from the HTML, not from rawText.
            val rawText = if (TextUtils.isEmpty(htmlContent)) {
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "createSummaryNoteForMarkDown  htmlContent is null")
                ""
            } else {
                htmlTransManager.convertFromHtml(htmlContent)
            }
            // The image size string sits inside the same extra JSON under picsize_list. A
            // malformed extra or a JSON null gives an empty string, which leaves the images
            // untouched.
            val picSizeList = if (extra.isNotEmpty()) {
                try {
                    JsonParser.parseString(extra)?.asJsonObject?.get(KEY_PIC_SIZE_LIST)?.let {
                        if (it.isJsonNull) "" else it.asString
                    } ?: ""
                } catch (e: Throwable) {
                    ""
                }
            } else ""
            
            val finalRawText = if (picSizeList.isNotEmpty()) {
                applyImageSizeClass(rawText, picSizeList)
            } else {
                rawText
            }
            
            NoteLoggers.untitledLogger
                .log(
                    3,
                    TAG,
                    "createSummaryNoteForMarkDown  markDownContent.length: ${htmlContent.length}, rawText.length: ${finalRawText.length}" +
                            "extra.length ${extra.length}"
                )
            val noteId = note.localId
            // Without extra there is no speech metadata. The passed note only gets rawText and
            // text, and only when the conversion produced something.
            if (extra.isEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "markDownContent extra is empty")
                if (!TextUtils.isEmpty(finalRawText)) {
                    note.rawText = finalRawText
                    note.text = org.jsoup.Jsoup.parse(htmlContent).text()
                }
            } else {
                val providerNote = createSummaryNoteForProvider(
                    finalRawText,
                    sync,
                    JsonParser.parseString(extra)?.asJsonObject,
                    noteId,
                    note.title,
                    finalRawText.isNotEmpty(),
                    note.packageName
                )
                // The note id is recorded as the current summary whether or not the provider call
                // succeeded.
                AigcSPUtil.setCurrentSummaryId(MyApplication.getAppContext(), noteId)
                NoteLoggers.untitledLogger
                    .error("ThirdLogNoteBuildHelper_Dev", "markDownContent  resultNote is ${providerNote != null}")
                if (providerNote != null) {
                    providerNote.packageName = note.packageName
                    // The caller's extra is kept only when the provider note has none of its own.
                    if (providerNote.extra == null) {
                        providerNote.extra = note.extra
                    }
                    if (!TextUtils.isEmpty(finalRawText)) {
                        providerNote.text = org.jsoup.Jsoup.parse(htmlContent).text()
                    }
                    NoteLoggers.untitledLogger
                        .error("ThirdLogNoteBuildHelper_Dev", "markDownContent  resultNote is ${providerNote.localId}")
                    insertResult = 1
                    resultNote = providerNote
                } else {
                    note.htmlText = "resultNote error"
                    NoteLoggers.untitledLogger.error(TAG, "markDownContent  resultNote is null")
                    insertResult = -1
                }
            }
        } catch (e: Throwable) {
            resultNote.htmlText = "${e.message}"
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteProviderHelper_Dev", "insertMDNote error :${e.message}")
            insertResult = -1
        }
        return Pair(insertResult, resultNote)
    }

    /**
     * Returns the same SingleRunner as the linearRunner field.
     */
    fun getLinearRunner(): SingleRunner = linearRunner

    /**
     * Writes the bundle's summaryResultTxt as UTF-8 into summary.txt under filesDir/noteId,
     * overwriting any earlier file. A null bundle or a missing key does nothing. mkdir creates
     * just the one level, which is enough because filesDir itself exists. Write failures are
     * logged and dropped.
     */
    @JvmStatic
    fun saveOriginalSummary(noteId: String, bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        val summary = getString(ORIGIN_SUMMARY_KEY, bundle, null) ?: return
        val appContext = MyApplication.getAppContext()
        val dir = File(appContext.filesDir.absolutePath + File.separator + noteId)
        // noteId comes from the caller, so the resolved directory must stay strictly below
        // filesDir. An id such as "../x" resolves outside and is rejected, and so is an id that
        // resolves to filesDir itself.
        if (!isInsideDir(appContext.filesDir, dir)) {
            NoteLoggers.untitledLogger.error(TAG, "save origin summary: invalid note id")
            return
        }
        if (!dir.exists()) {
            dir.mkdir()
        }
        val summaryFile = File(dir.absolutePath + File.separator + ORIGIN_SUMMARY_FILE_NAME)
        kotlin.runCatching {
            FileOutputStream(summaryFile).use {
                it.write(summary.toByteArray(Charsets.UTF_8))
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "copy origin summary error: ${it.message}")
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
     * stops a sibling such as "files2" from passing as inside "files". A path that cannot be
     * resolved counts as outside.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        return kotlin.runCatching {
            target.canonicalPath.startsWith(base.canonicalPath + File.separator)
        }.getOrDefault(false)
    }

    /**
     * Measures the copied audio with a MediaPlayer and stores whole seconds under audio_duration
     * in the manager's statistic map; 65432 ms becomes "65". A failed prepare only skips the
     * statistic, and the player is released before returning.
     */
    internal fun updateAudioLength(attachment: Attachment) {
        val path = attachment.absolutePath(MyApplication.getAppContext())
        val manager = ThirdLogNoteManager.getInstance()
        if (!path.isNullOrEmpty()) {
            val player = MediaPlayer()
            kotlin.runCatching {
                player.setDataSource(path)
                player.prepare()
                val length = player.duration.toLong() / 1000
                manager.statisticMap.put("audio_duration", length.toString())
            }.onFailure {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setEventAudioLength: get audio duration error")
            }
            player.stop()
            player.reset()
            player.release()
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setEventAudioLength: filePath is null or empty.")
    }

    /**
     * Empties the stored summary, with the finishing flag false, and clears the error flag on the
     * note's speech log. When no speech log exists, only the summary is cleared.
     */
    fun clearSummaryData(noteId: String) {
        ThirdDataStatisticsHelper.thirdLog(TAG, "50010503", "clear summary data noteId:$noteId")
        RichNoteRepository.updateSummary(noteId, "", false)
        val info = RichNoteRepository.querySpeechLogByRichNoteId(noteId) ?: return
        info.setNeedShowError(false)
        RichNoteRepository.updateSpeechLog(info)
    }

    /**
     * Copies a transcript URI into the note on an IO coroutine and returns the Job so that sync
     * callers can join it. An unknown noteId ends the job without copying. newRecorLrc selects
     * type 21 instead of 6, which changes how createAudioAttachmentsAndUpdate stores the file.
     */
    fun copyLrcAtt(
        noteId: String,
        lrcUri: String,
        retry: Boolean,
        isFromProvider: Boolean = false,
        newRecorLrc: Boolean = false
    ): Job {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "copy lrc att $retry $newRecorLrc")
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Dev_copyLrcAtt lrc att $retry")
        return CoroutineScope(Dispatchers.IO).launch {
            val note = RichNoteRepository.findById(noteId)?.richNote ?: return@launch
            createAudioAttachmentsAndUpdate(
                lrcUri,
                note,
                if (newRecorLrc) 21 else 6,
                isFromProvider = isFromProvider
            )
        }
    }

    /**
     * Copies fileUri into a new attachment file of type attType and records it. Type 5 also gets a
     * preset voice thumbnail as a picture attachment and is saved with updateSummaryAudio; type 6
     * is saved with updateLrc. Types 21 and 22 are inserted directly, and their ids are written
     * into the note's type-5 attachment extra. Any exception is logged, and the attachment object
     * is still returned even if it was never stored.
     */
    suspend fun createAudioAttachmentsAndUpdate(
        fileUri: String,
        note: RichNote,
        attType: Int,
        fileName: String? = "",
        isRecordAudio: Boolean = false,
        isFromProvider: Boolean = false
    ): Attachment {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "createAudioAttachmentsAndUpdate : attType: $attType}")
        val attachment = Attachment(richNoteId = note.localId, type = attType)
        kotlin.runCatching {
            ThirdDataStatisticsHelper.thirdLog(
                TAG,
                "50010301",
                "createAudioAttachmentsAndUpdate started fileUri:${fileUri.endsWith("mp3")} ,id:${note.localId}"
            )
            if (!isFromProvider) {
                if (attType == 5) {
                    ThirdLogNoteManager.getInstance().startCopyAudio(note.localId)
                } else {
                    ThirdLogNoteManager.getInstance().startCopyLrc(note.localId)
                }
            }
            // A blank or null fileName falls back to the last path segment of the attachment's own
            // file path.
            val originName = if (fileName != null && !fileName.isBlank()) {
                fileName
            } else {
                val path = attachment.absolutePath(MyApplication.getAppContext())
                path.substring(path.lastIndexOf("/") + 1)
            }
            var suffix = originName
            // Only a type-5 copy of a recording is converted to mp3 naming. The shown name's
            // extension is replaced by mp3, and the file goes to
            // filesDir/<noteId>/<attachmentId>.mp3 instead of the attachment's default path. A
            // failure while deriving the name keeps the original name.
            val isRecordSummary = attType == 5 && isRecordAudio
            if (isRecordSummary) {
                kotlin.runCatching {
                    suffix = originName.removeSuffix(originName.getFileStrFormat()) + "mp3"
                    logger.log(Log.DEBUG, TAG, "createAudioAttachmentsAndUpdate isRecordSummary suffix=${suffix.isBlank()}")
                }.onFailure {
                    NoteLoggers.untitledLogger.log(
                        3,
                        TAG,
                        "createAudioAttachmentsAndUpdate error suffix=${suffix.isBlank()},msg=${it.message}"
                    )
                }
            }
            val filePath = if (isRecordSummary) {
                MyApplication.getAppContext().filesDir.absolutePath + "/" +
                        attachment.richNoteId + "/" + attachment.attachmentId + ".mp3"
            } else {
                attachment.absolutePath(MyApplication.getAppContext())
            }
            attachment.fileName = suffix
            // copy the source file into the attachment location
            withContext(Dispatchers.IO) {
                val target = File(filePath)
                // Parent directories are created first because the per-note folder may not exist
                // yet. If the resolver returns no stream, no file is written, but the attachment
                // is still recorded below.
                target.parentFile?.mkdirs()
                MyApplication.getAppContext().contentResolver.openInputStream(Uri.parse(fileUri))?.use { input ->
                    FileOutputStream(target).use { output -> input.copyTo(output) }
                }
                // Duration and transcript size are measured only after the copy has finished,
                // because both read the target file.
                if (!isFromProvider) {
                    if (attType == 5) {
                        updateAudioLength(attachment)
                    } else if (attType == 6) {
                        updateLrcSize(attachment)
                    }
                }
            }
            // The thumbnail comes from a bundled asset rather than from the audio, so each summary
            // audio shows the same image. A failed decode leaves the picture attachment with no
            // size and no file.
            if (attType == 5) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "suffix = $suffix")
                val picAttachment = Attachment(richNoteId = note.localId, type = 0)
                attachment.fileName = suffix
                val stream = MyApplication.getAppContext().assets
                    .open(PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT)
                val thumbBitmap = MediaUtils.getThumbBitmapFromInputStream(stream)
                if (thumbBitmap != null) {
                    picAttachment.picture = Picture(thumbBitmap.width, thumbBitmap.height)
                }
                // save the preset voice thumbnail for the picture attachment
                withContext(Dispatchers.IO) {
                    thumbBitmap?.let {
                        FileUtil.saveBmpToFile(it, picAttachment.absolutePath(MyApplication.getAppContext()))
                    }
                }
                if (!isFromProvider) {
                    ThirdLogNoteManager.getInstance().attMap.put(note.localId, picAttachment)
                }
                RichNoteRepository.updateSummaryAudio(note.localId, picAttachment, attachment)
            } else if (attType == 6) {
                RichNoteRepository.updateLrc(note.localId, attachment)
                if (!isFromProvider) {
                    ThirdLogNoteManager.getInstance().lrcAttMap.put(note.localId, attachment)
                    ThirdLogNoteManager.getInstance().onLrcSaved(note.localId)
                }
            }
            // If the note has no type-5 attachment yet, the new attachment is inserted but not
            // linked. Type 22 sets markAttachId and type 21 sets asrAttachId.
            if (attType == 21 || attType == 22) {
                RichNoteRepository.dao.insert(attachment)
                val audioAttachment = RichNoteRepository.dao.getAttachmentWithId(note.localId, 5)
                if (audioAttachment != null) {
                    val extra = audioAttachment.extra ?: CommonExtra()
                    if (attType == 22) {
                        extra.markAttachId = attachment.attachmentId
                    }
                    if (attType == 21) {
                        extra.asrAttachId = attachment.attachmentId
                    }
                    audioAttachment.extra = extra
                    RichNoteRepository.updateAttachment(audioAttachment)
                }
            }
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010301", "createAudioAttachmentsAndUpdate end")
        }.onFailure {
            ThirdDataStatisticsHelper.thirdLog(TAG, "50010301", "createAudioAttachmentsAndUpdate error: ${it.message}")
        }
        return attachment
    }

    /**
     * Creates and inserts the note. The title is chosen in this order: a provider note with
     * modelType "1" uses the given title as is; a provider note with non-empty markdown uses
     * createNoteNameForAiSummary; types 1 and 6 use the file name; with no sellNoteName the
     * call-style name is used; otherwise sellNoteName. Example: type 1 from the provider with
     * non-empty markdown gets the AI-summary title, because that branch comes first. A null locaId
     * gets a random UUID.
     */
    fun createCallLogNote(
        rawText: String?,
        locaId: String?,
        name: String?,
        phone: String?,
        time: Long,
        speechLogId: String,
        folderId: String,
        context: Context,
        sellNoteName: String?,
        speechType: Int = 0,
        fileName: String? = "",
        isFromProvider: Boolean = false,
        title: String? = "",
        notEmptyMd: Boolean = false,
        modelType: String = ""
    ): RichNote {
        val localId = locaId ?: UUID.randomUUID().toString()
        val note = RichNoteFactory.createRichNote(localId, time)
        val titleStr = if (isFromProvider && TextUtils.equals("1", modelType)) {
            title
        } else if (isFromProvider && notEmptyMd) {
            createNoteNameForAiSummary(name, phone, speechLogId, context, speechType, title.toString())
        } else if (isRecordSummary(speechType)) {
            createNoteNameRecord(fileName, time, speechLogId, context).trim()
        } else if (sellNoteName == null) {
            createNoteName(name, phone, time, speechLogId, context, speechType).trim()
        } else {
            sellNoteName
        }
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "Dev isFromProvider:$isFromProvider, titleStr:${titleStr?.length}"
        )
        note.title = titleStr
        note.rawTitle = HtmlUtils.toHtml(SpannableStringBuilder(titleStr))
        note.packageName = PACKAGE_CONTACTS
        note.rawText = rawText.toString()
        // The plain text is derived from rawText through Jsoup. A null rawText has already become
        // the text "null" through toString on the line above.
        note.text = org.jsoup.Jsoup.parse(note.rawText).text()
        note.updateTime = time
        note.state = 0
        note.folderGuid = folderId
        note.skinId = "color_skin_white"
        RichNoteRepository.insert(note)
        DataStatisticsHelper.noteUserOps(TAG, "01010301", note.localId)
        // The folder count is read after the insert above, so it includes this note.
        StatisticsUtils.setEventCreateSystemNotes(
            FolderStatisticUtils.getTypeBySpeechType(speechType),
            RichNoteRepository.getCurrentFolderNotesCount(folderId),
            ""
        )
        return note
    }

    suspend fun handleScheduleEntity(noteId: String, entities: Entities?): Boolean {
        // Without user-notice consent the entity list is left untouched.
        if (!PrivacyPolicyHelper.isAgreeUserNotice(MyApplication.getMyApplication())) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasNot agreed user notice")
            return false
        }
        // An empty list returns at once. A null Entities passes this check and is handled by the
        // null-safe calls below.
        if (entities?.entities?.isEmpty() == true) {
            return false
        }
        val scheduleEntities = Entities(ArrayList())
        // The loop runs from the end so that removeAt does not shift indices still to be visited.
        // Matching entries leave the caller's list, so processEntity re-serializes it without
        // them.
        entities?.entities?.let { list ->
            for (i in list.size - 1 downTo 0) {
                if ((list[i].type == "时间" || list[i].type == "年月日") && list[i].scheduleTime == null) {
                    scheduleEntities.entities.add(list.removeAt(i))
                }
            }
        }
        if (scheduleEntities.entities.isEmpty()) {
            return false
        }
        return false
    }

    /**
     * The type predicates overlap: 1 is both a call-phone and a record summary, 2 and 4 are QQ, 3
     * and 5 are WX, and all of 0 to 5 count for isCallSummary.
     */
    fun isCallPhoneSummary(speechType: Int): Boolean {
        return speechType == 0 || speechType == 1
    }

    fun isCallSummary(speechType: Int): Boolean {
        return recorderCallSpeechType.contains(speechType)
    }

    fun isQQSummary(speechType: Int): Boolean {
        return speechType == 2 || speechType == 4
    }

    fun isRecordShare(speechType: Int): Boolean {
        return speechType == 20
    }

    fun isRecordSummary(speechType: Int): Boolean {
        return speechType == 1 || speechType == 6
    }

    fun isWXSummary(speechType: Int): Boolean {
        return speechType == 3 || speechType == 5
    }

    /**
     * cover is a file path read directly. A missing file throws FileNotFoundException to the
     * caller, and the decoded bitmap is asserted non-null. The thumbnail is saved at the new
     * picture attachment's path, the attachment is inserted, and its id is returned for the speech
     * log.
     */
    @Throws(FileNotFoundException::class)
    fun saveCover(cover: String?, note: RichNote): String? {
        if (cover != null) {
            val attachment = Attachment(richNoteId = note.localId, type = 0)
            val stream = FileInputStream(File(cover))
            val thumbBitmap = MediaUtils.getThumbBitmapFromInputStream(stream)!!
            attachment.picture = Picture(thumbBitmap.width, thumbBitmap.height)
            FileUtil.saveBmpToFile(thumbBitmap, attachment.absolutePath(MyApplication.getAppContext()))
            RichNoteRepository.insertAttachments(mutableListOf(attachment))
            return attachment.attachmentId
        }
        return null
    }

    /**
     * Records the total character count of all transcript paragraphs as lrc_size. A missing file
     * records 0, while a file that fails to parse returns without recording anything.
     */
    fun updateLrcSize(attachment: Attachment) {
        val file = File(attachment.absolutePath(MyApplication.getAppContext()))
        var size = 0
        if (file.exists()) {
            val thirdLog = ThirdLogParser.parseThirdLogFromFile(file) ?: return
            for (paragraph in thirdLog.thirdLogParagraph) {
                size += paragraph.paragraph.length
            }
        }
        ThirdLogNoteManager.getInstance().statisticMap.put("lrc_size", size.toString())
    }

    /**
     * The finishing flag is passed unchanged to RichNoteRepository, and search is notified after
     * every update.
     */
    fun updateSummary(noteId: String, summary: String, isFinishIng: Boolean = false) {
        ThirdDataStatisticsHelper.thirdLog(
            TAG,
            "50010401",
            "noteId:$noteId updateSummaryLen :${summary.length}, isFinish: $isFinishIng"
        )
        RichNoteRepository.updateSummary(noteId, summary, isFinishIng)
        NoteSearchManagerWrapper.notifyDataChange()
    }

}
