/*
 * Converts notes to cloud sync records and back. On upload, convertToCloudKitData and
 * convertToRecord choose the record type, version field and zone-leaving flag, and toRecord picks
 * the operator type. toRecord then serializes the RichNoteMetaData that
 * RichNoteConverter.toRichNoteMetaData builds. That builder sorts each attachment by type into
 * lists held in an AttachmentProcessingContext and writes them back into the note's own extra and
 * attachment extra. On download, convertToRichNoteFrom parses the fields and rebuilds attachments
 * from four sources: the flat attachment list, the sub-attachment lists in the extra, the speech
 * log and the attachment extra items. Every upload conversion also appends to the shared companion
 * list uploadFiles, which nothing in this class clears.
 */
package com.oplus.cloudkit.transformer

import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.model.isDecryptLocal
import com.nearme.note.model.isEncryptLocal
import com.nearme.note.model.isEncrypted
import com.oplus.cloudkit.lib.FileInfoHolder
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.AttachmentMetaData
import com.oplus.cloudkit.metadata.RichNoteMetaData
import com.oplus.note.data.CardContact
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.AttachmentExtra
import com.oplus.note.repo.note.entity.AttachmentExtraItem
import com.oplus.note.repo.note.entity.AttachmentFileMetaData
import com.oplus.note.repo.note.entity.CloudSyncSubAttachmentItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.entity.SubAttachment
import java.io.File
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class RichNoteTransformer2 {
    /**
     * One Gson instance serves both directions; toRichNoteMetaData borrows it through the instance
     * argument instead of creating its own.
     */
    private val gson = Gson()

    /**
     * Per-call accumulators for toRichNoteMetaData. nlpHandled is overwritten by every type 7 or 8
     * attachment whose combined card parses, so the last such card decides it.
     */
    data class AttachmentProcessingContext(
        val metaData: RichNoteMetaData,
        val attachments: MutableList<AttachmentMetaData>,
        val voices: MutableList<CloudSyncSubAttachmentItem>,
        val paints: MutableList<CloudSyncSubAttachmentItem>,
        val coverPaints: MutableList<CloudSyncSubAttachmentItem>,
        val coverPics: MutableList<CloudSyncSubAttachmentItem>,
        val attachmentsTempExtra: MutableList<AttachmentExtraItem>,
        val cardContacts: MutableList<CardContact>,
        val cardSchedules: MutableList<CardSchedule>,
        var nlpHandled: Boolean = false
    )

    object RichNoteConverter {

        // Returns "" for null or empty input. It parses only when both "<img" and "data:image"
        // appear. It drops every img whose src starts with "data:image" and otherwise returns the
        // input unchanged, including when parsing throws. Jsoup.parse builds a full document, so a
        // changed result is serialized with html, head and body wrappers even when the input was a
        // fragment.
        fun removeBase64Images(content: String?, guid: String?): String {
            if (TextUtils.isEmpty(content)) {
                return ""
            }
            try {
                // content cannot be null here because TextUtils.isEmpty returned false above.
                if (content!!.contains("<img") && content.contains("data:image")) {
                    // 解析HTML为文档树
                    val document = Jsoup.parse(content)
                    // Matches are collected first and removed afterwards, so the allElements
                    // traversal is not altered while it runs.
                    val imgElementsToRemove = mutableListOf<Element>()

                    // 遍历所有元素中的img标签
                    document.allElements.forEach { img ->
                        if (img.tagName() == "img") {
                            val src = img.attr("src")
                            // 检查是否是Base64图片
                            if (src.startsWith("data:image")) {
                                imgElementsToRemove.add(img)
                            }
                        }
                    }

                    // 如果有需要删除的Base64图片，进行删除
                    if (imgElementsToRemove.isNotEmpty()) {
                        imgElementsToRemove.forEach { img ->
                            img.remove()
                        }
                        NoteLoggers.cloudKitLogger.log(
                            Log.DEBUG, TAG,
                            "checkBase64ImageTag note globalId $guid remove base64 image tag"
                        )
                        // 设置输出格式，保持原始结构
                        document.outputSettings(Document.OutputSettings().apply {
                            // 保持原始的空白和换行
                            prettyPrint(false) // 不格式化HTML
                        })
                        // Only a changed document is reserialized, with prettyPrint off so the
                        // original whitespace is kept. Every other path falls through to the
                        // unchanged content.
                        return document.toString()
                    }
                }
            } catch (e: Throwable) {
                NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "checkBase64ImageTag error ${e.message}")
            }
            return content ?: ""
        }

        // Records a speech attachment's url and id in the serialized speech log. Type 5 fills the
        // audio fields and types 6 and 21 fill the lrc fields. When speechLog is empty, fromJson
        // yields null and the assignment throws. The catch logs it and speechLog is left as it
        // was.
        private fun addSpeechLrc(gson: Gson, data: RichNoteMetaData, attachment: Attachment) {
            try {
                val info = gson.fromJson(data.speechLog, SpeechLogInfo::class.java)

                when (attachment.type) {
                    5 -> {
                        info.voiceAttUrl = attachment.url
                        info.voiceAttId = attachment.attachmentId
                    }

                    6, 21 -> {
                        info.voiceLrcUrl = attachment.url
                        info.voiceLrcId = attachment.attachmentId
                    }

                    else -> {
                        NoteLoggers.untitledLogger.error(
                            TAG,
                            "addSpeechLog error with type = ${attachment.type}"
                        )
                    }
                }

                // The log is re-serialized right away, so type 7 and 8 attachments later in the
                // same loop parse the updated JSON.
                val json = gson.toJson(info)
                data.speechLog = json
            } catch (e: Throwable) {
                NoteLoggers.cloudKitLogger.error(TAG, "convert speech lrc error")
            }
        }

        // Builds the upload payload and has side effects: it mutates note.richNote.extra and
        // attachmentExtra in place and appends to the shared uploadFiles list.
        fun toRichNoteMetaData(
            note: RichNoteWithAttachments,
            instance: RichNoteTransformer2,
        ): RichNoteMetaData {
            val data = RichNoteMetaData()
            val context = AttachmentProcessingContext(
                metaData = data,
                attachments = ArrayList<AttachmentMetaData>(),
                voices = ArrayList<CloudSyncSubAttachmentItem>(),
                paints = ArrayList<CloudSyncSubAttachmentItem>(),
                coverPaints = ArrayList<CloudSyncSubAttachmentItem>(),
                coverPics = ArrayList<CloudSyncSubAttachmentItem>(),
                attachmentsTempExtra = ArrayList<AttachmentExtraItem>(),
                cardContacts = ArrayList<CardContact>(),
                cardSchedules = ArrayList<CardSchedule>()
            )

            data.localId = note.richNote.localId
            data.rawText = note.richNote.rawText
            data.rawTitle = note.richNote.rawTitle
            data.folderGuid = note.richNote.folderGuid
            data.createTime = note.richNote.createTime
            data.updateTime = note.richNote.updateTime
            data.topTime = note.richNote.topTime
            data.recycleTime = note.richNote.recycleTime
            data.alarmTime = note.richNote.alarmTime
            data.skinId = note.richNote.skinId
            data.version = note.richNote.version
            data.category = 2
            data.dataVersion = 1
            // itemId repeats localId. On download, itemId is read first and localId is the
            // fallback.
            data.itemId = note.richNote.localId

            val gson = instance.gson
            // An empty string stands for no speech log. addSpeechLrc and the type 7/8 branches
            // parse this value.
            val speechLog =
                note.speechLogInfo?.let { gson.toJson(it) } ?: ""
            data.speechLog = speechLog

            // A deleted note is always uploaded with encrypted false, whatever its local state.
            data.encrypted = note.isEncryptLocal && !note.richNote.deleted

            // A deleted note goes through no attachments, so every list stays empty and the
            // extra's paint, voice and cover lists below are replaced with empty lists.
            if (!note.richNote.deleted) {
                note.attachments?.forEach { attachment ->
                    if (!attachment.url.isNullOrEmpty() || attachment.type in Attachment.noFileAttachmentTypeList) {
                        // Only attachments with a url, or of a type in noFileAttachmentTypeList,
                        // reach this point. Each one is queued for upload, including types 7 and
                        // 8, whose log says they upload nothing. An attachment without a url and
                        // outside that list is left out of every list.
                        uploadFiles.add(
                            FileInfoHolder(
                                attachment.url,
                                attachment.checkPayload
                            )
                        )
                        when (attachment.type) {
                            // Type 0 goes both into the extra items and into the flat attachment
                            // list that download reads back first.
                            0 -> {
                                context.attachmentsTempExtra.add(buildExtraItem(attachment))
                                context.attachments.add(
                                    AttachmentMetaData(
                                        attachment.type,
                                        attachment.attachmentId,
                                        attachment.url!!
                                    )
                                )
                            }
                            // Type 1 goes into the extra items and the paints list. Types 2, 3 and
                            // 4 below go only into their sub-attachment lists.
                            1 -> {
                                context.attachmentsTempExtra.add(buildExtraItem(attachment))
                                context.paints.add(toSubAttachmentItem(attachment))
                            }
                            2 -> {
                                context.voices.add(toSubAttachmentItem(attachment))
                            }
                            3 -> {
                                context.coverPics.add(toSubAttachmentItem(attachment))
                            }
                            4 -> {
                                context.coverPaints.add(toSubAttachmentItem(attachment))
                            }
                            // Type 5 is written into the speech log and the extra items. Type 6
                            // goes only into the speech log.
                            5 -> {
                                addSpeechLrc(gson, data, attachment)
                                context.attachmentsTempExtra.add(buildExtraItem(attachment))
                            }

                            6 -> {
                                addSpeechLrc(gson, data, attachment)
                            }

                            // The extra item is added before the try, so a failed parse still
                            // leaves it in place. The contact is looked up by attachment id in the
                            // combined card stored inside the speech log.
                            7 -> {
                                context.attachmentsTempExtra.add(buildExtraItem(attachment))
                                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "combined card contract not upload attachment")
                                try {
                                    val speechLogInfo = gson.fromJson(context.metaData.speechLog, SpeechLogInfo::class.java)
                                    speechLogInfo?.let {
                                        val combinedCard = gson.fromJson(it.combinedCard, CombinedCard::class.java)
                                        combinedCard?.let { card ->
                                            val contact = card.cardContacts?.find { contact ->
                                                contact.attId == attachment.attachmentId
                                            }
                                            if (contact != null) {
                                                context.cardContacts.add(contact)
                                            }
                                            context.nlpHandled = card.nlpHandled
                                        }
                                    }
                                } catch (e: Throwable) {
                                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "combined card contact failed: $e")
                                }
                            }
                            // Mirrors the type 7 branch, matching a schedule instead of a contact.
                            8 -> {
                                context.attachmentsTempExtra.add(buildExtraItem(attachment))
                                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "combined card schedule not upload attachment")
                                try {
                                    val speechLogInfo = gson.fromJson(context.metaData.speechLog, SpeechLogInfo::class.java)
                                    speechLogInfo?.let {
                                        val combinedCard = gson.fromJson(it.combinedCard, CombinedCard::class.java)
                                        combinedCard?.let { card ->
                                            val schedule = card.cardSchedules?.find { schedule ->
                                                schedule.attId == attachment.attachmentId
                                            }
                                            if (schedule != null) {
                                                context.cardSchedules.add(schedule)
                                            }
                                            context.nlpHandled = card.nlpHandled
                                        }
                                    }
                                } catch (e: Throwable) {
                                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "combined card schedule failed: $e")
                                }
                            }

                            // These types travel only as extra items. Download restores them from
                            // their file metadata, provided the metadata type is 22 or less.
                            9, 10, 11, 12, 13, 14, 21, 22 -> {
                                context.attachmentsTempExtra.add(buildExtraItem(attachment))
                            }

                            else -> {
                                // Any other type is handled like type 0.
                                context.attachmentsTempExtra.add(buildExtraItem(attachment))
                                context.attachments.add(
                                    AttachmentMetaData(
                                        attachment.type,
                                        attachment.attachmentId,
                                        attachment.url!!
                                    )
                                )
                            }
                        }
                    }
                }
            }

            data.attachments = context.attachments
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "attachments is :${context.attachments}")
            // Every extra write below is skipped when extra is null, and data.extra then becomes
            // null.
            note.richNote.extra?.paints = context.paints
            note.richNote.extra?.voices = context.voices
            note.richNote.extra?.coverPaints = context.coverPaints
            note.richNote.extra?.coverPictures = context.coverPics
            note.richNote.extra?.packageName = note.richNote.packageName
            note.richNote.extra?.setSpeechMarkInfo(note.speechLogInfo?.speechMark)
            note.richNote.extra?.setAudioInfo(note.speechLogInfo?.extraInfo?.audioInfo)
            note.richNote.extra?.setAppInfo(note.speechLogInfo?.extraInfo?.appInfo)
            note.richNote.extra?.setNewLrc(note.speechLogInfo?.extraInfo?.newLrc)
            // Only contacts and schedules matched to an attachment in this note are passed on,
            // together with the last nlpHandled value.
            note.richNote.extra?.updateCombineCards(context.cardContacts, context.cardSchedules, context.nlpHandled)
            // Download treats a stored encryptStatus of 1 as encrypted, even if the encrypted flag
            // is false.
            note.richNote.extra?.encryptStatus = if (note.richNote.isEncrypted()) {
                1
            } else {
                0
            }
            data.extra = note.richNote.extra?.updateSourceFromFields()
            // The whole list is replaced by a fresh copy, so extra items from earlier uploads are
            // not kept.
            note.richNote.attachmentExtra?.attachmentExtra = ArrayList(context.attachmentsTempExtra)
            data.attachmentExtra = note.richNote.attachmentExtra?.updateSourceFromFields()

            return data
        }

        // relateId carries the id of the associated attachment. url!! relies on the caller's
        // filter, which lets through a null url only for no-file types.
        private fun toSubAttachmentItem(attachment: Attachment): CloudSyncSubAttachmentItem {
            return CloudSyncSubAttachmentItem(
                id = attachment.attachmentId,
                url = attachment.url!!,
                relateId = attachment.subAttachment?.associateAttachmentId
            )
        }
    }

    /** The record that uploads [note] to the notes zone; a note that is deleted or now encrypted leaves it. */
    fun convertToCloudKitData(note: RichNoteWithAttachments): MetaDataRecordWrapper? =
        toRecord(note, RECORD_TYPE, note.richNote.sysVersion, note.isEncryptLocal)

    /** The record that uploads [note] to the encrypted notes zone; a note that is deleted or now decrypted leaves it. */
    fun convertToRecord(note: RichNoteWithAttachments): MetaDataRecordWrapper? =
        toRecord(note, ENCRYPT_RECORD_TYPE, note.richNote.encryptSysVersion, note.isDecryptLocal)

    /**
     * Returns null when the note has no globalId. A null or zero version counts as never uploaded.
     * A deleted note, or one leaving this zone, becomes createAndRecycle if never uploaded and
     * deleteAndReplace otherwise. Any other note becomes create or replace. For example, an
     * encrypted note with sysVersion 3 passed to convertToCloudKitData gives leavesZone true and a
     * non-zero version, so the result is deleteAndReplace.
     */
    private fun toRecord(
        note: RichNoteWithAttachments,
        recordType: String,
        version: Long?,
        leavesZone: Boolean
    ): MetaDataRecordWrapper? {
        val globalId = note.richNote.globalId ?: return null
        val neverUploaded = version == null || version == 0L
        return MetaDataRecordWrapper().apply {
            setDefaultSysDataType()
            sysRecordId = globalId
            sysRecordType = recordType
            sysVersion = version ?: 0L
            operatorType = when {
                note.richNote.deleted || leavesZone -> if (neverUploaded) "createAndRecycle" else "deleteAndReplace"
                neverUploaded -> "create"
                else -> "replace"
            }
            // The full payload is serialized even for deleting operators. Building it also appends
            // this note's files to uploadFiles.
            setFields(gson.toJson(RichNoteConverter.toRichNoteMetaData(note, this@RichNoteTransformer2)))
        }
    }

    /** The note a cloud record holds (with its attachments and speech log), or null when its fields can't be read. */
    fun convertToRichNoteFrom(wrapper: MetaDataRecordWrapper): RichNoteWithAttachments? = runCatching {
        // The whole body runs inside runCatching, so any parse or construction failure is logged
        // and the result is null.
        val record = wrapper.record
        val data = gson.fromJson(record.fields, RichNoteMetaData::class.java)
        // A record with neither itemId nor localId gets a new random id on every read.
        val localId = data.itemId ?: data.localId ?: UUID.randomUUID().toString()
        val extra = RichNoteExtra.create(data.extra)
        // The record type decides whether sysVersion is stored as encryptSysVersion or sysVersion
        // further down.
        val isEncryptRecord = record.sysRecordType == ENCRYPT_RECORD_TYPE
        val richNote = RichNote(localId = localId, globalId = record.sysRecordId, createTime = data.createTime).apply {
            rawText = data.rawText.orEmpty()
            rawTitle = data.rawTitle
            data.folderGuid?.let { folderGuid = it }
            updateTime = data.updateTime
            topTime = data.topTime
            recycleTime = data.recycleTime
            alarmTime = data.alarmTime
            skinId = data.skinId
            version = data.version
            this.extra = extra
            attachmentExtra = AttachmentExtra.create(data.attachmentExtra)
            // encryptedPre is set equal to encrypted, so the downloaded note carries no pending
            // encryption change.
            encrypted = if (data.encrypted || extra.encryptStatus == 1) RichNote.ENCRYPTED else RichNote.DECRYPTED
            encryptedPre = encrypted
            if (isEncryptRecord) encryptSysVersion = record.sysVersion else sysVersion = record.sysVersion
            sysProtocolVersion = record.sysProtocolVersion
            // A sysStatus of 1 marks the note deleted. The note starts as STATE_UNCHANGE.
            deleted = record.sysStatus == 1
            state = RichNote.STATE_UNCHANGE
        }
        val attachments = ArrayList<Attachment>()
        // The flat list keeps the type stored in each record entry.
        data.attachments?.forEach { attachments.add(Attachment(it.id, localId, it.type, url = it.url)) }
        // Each sub-attachment list maps to one fixed attachment type. Its relateId, when present,
        // becomes a SubAttachment.
        listOf(
            Attachment.TYPE_PAINT to extra.paints, Attachment.TYPE_VOICE to extra.voices,
            Attachment.TYPE_COVER_PICTURE to extra.coverPictures, Attachment.TYPE_COVER_PAINT to extra.coverPaints
        ).forEach { (type, items) ->
            items?.forEach {
                attachments.add(Attachment(it.id, localId, type, url = it.url, subAttachment = it.relateId?.let(::SubAttachment)))
            }
        }
        // A missing or empty speech log gives no info and no speech attachments. Otherwise the log
        // is re-tied to this note's localId and yields up to two attachments.
        val speechLogInfo = data.speechLog?.takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, SpeechLogInfo::class.java) }
        speechLogInfo?.let { info ->
            info.richNoteId = localId
            info.voiceAttId?.let { attachments.add(Attachment(it, localId, Attachment.TYPE_SPEECH_AUDIO, url = info.voiceAttUrl)) }
            info.voiceLrcId?.let { attachments.add(Attachment(it, localId, Attachment.TYPE_SPEECH_LRC, url = info.voiceLrcUrl)) }
        }
        // Attachments that only the extra items describe (cards, files, videos, ...) come back from their file metadata.
        richNote.attachmentExtra?.attachmentExtra?.forEach { item ->
            val meta = item.fileMetaData ?: return@forEach
            val id = meta.id ?: return@forEach
            // Items without metadata or an id are skipped, and so is any id already added from an
            // earlier source. For example, an item whose id also appears in paints is skipped.
            // Metadata types above 22 are skipped as well.
            if (attachments.any { it.attachmentId == id } || meta.type > 22) return@forEach
            attachments.add(Attachment(id, localId, meta.type, url = item.url, fileName = meta.fileName,
                subAttachment = meta.relatedId?.let(::SubAttachment), cloudMetaData = meta))
        }
        RichNoteWithAttachments(richNote, attachments, speechLogInfo)
    }.onFailure {
        NoteLoggers.cloudKitLogger.error(TAG, "convertToRichNoteFrom error ${it.message}")
    }.getOrNull()

    companion object {
        // The tag keeps the class name without the trailing 2.
        private const val TAG = "RichNoteTransformer"
        // The two record types pick the zone. convertToRichNoteFrom compares against
        // ENCRYPT_RECORD_TYPE to choose the version field.
        const val RECORD_TYPE = "hypertext_item_info"
        const val ENCRYPT_RECORD_TYPE = "encrypt_hypertext_item_info"

        val converter = RichNoteConverter
        // A mutable list shared by every instance and not synchronized. Each call to
        // toRichNoteMetaData appends to it.
        val uploadFiles = mutableListOf<FileInfoHolder>()

        // oosId is the url without its leading slash, and only for urls that start with one:
        // "/abc" gives "abc", while "abc" gives null. An existing cloudMetaData object is reused
        // and updated in place. Otherwise a new one is created.
        private fun buildExtraItem(attachment: Attachment): AttachmentExtraItem =
            AttachmentExtraItem(
                filePath = attachment.absolutePath(MyApplication.appContext),
                oosId = attachment.url?.takeIf { it.startsWith("/") }?.removePrefix("/"),
                url = attachment.url,
                fileHash = attachment.md5,
                fileMediaType = attachment.type.toString(),
                fileSize = attachment.getFileSize(MyApplication.appContext).toLong(),
                fileMetaData = (attachment.cloudMetaData ?: AttachmentFileMetaData()).apply {
                    updateByAttachment(attachment)
                }
            )

        @VisibleForTesting
        fun hasLocalFile(richNote: List<Attachment>?): Boolean {
            // Types 7, 8 and 16 are ignored. The result is true only when some remaining
            // attachment has no url and a non-empty regular file at its absolute path. A null
            // list, or one whose attachments all have urls, gives false.
            return richNote?.filter { it.type != 7 && it.type != 8 && it.type != 16 }?.find {
                if (it.url.isNullOrEmpty()) {
                    val file = File(
                        it.absolutePath(MyApplication.getMyApplication())
                    )
                    file.length() > 0 && file.exists() && file.isFile
                } else {
                    false
                }
            } != null
        }
    }
}
