/*
 * Turns restore JSON into RichNoteWithAttachments objects and rebuilds each note's attachment list
 * from data kept in its extra fields. jsonToRichNote and jsonToRichNoteList parse with a Gson made
 * by buildMoverGson and drop or skip blank notes using isBlankNote. For each remaining note they
 * call processAttachmentsWhenFromJson, which calls handleEntityGroup for card data. Every step
 * edits one shared ArrayList of attachments in place, so later steps can replace entries that
 * earlier steps added. Failures are not thrown; they are logged and reported through an optional
 * errorCallback as ERROR_MOVER_RESTORE_RESOLVE_JSON or ERROR_MOVER_RESTORE_SPEECH_LOG.
 */
package com.oplus.note.repo.note.util

import com.oplus.migrate.backuprestore.plugin.mover.RichNoteMoverGsonStrategy
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.AttachmentExtra
import com.oplus.note.repo.note.entity.AttachmentFileMetaData
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import java.lang.reflect.Type

/**
 * Holds no per-call state; the only member field is a shared plain Gson used for card JSON.
 */
object JsonToRichNoteConverter {
    private const val TAG = "JsonToRichNoteConverter"
    /**
     * Passed to errorCallback when the top-level JSON cannot be parsed, or when a list entry's
     * protocol version is not supported.
     */
    const val ERROR_MOVER_RESTORE_RESOLVE_JSON = 124
    const val ERROR_MOVER_RESTORE_SPEECH_LOG = 125

    /**
     * Plain Gson with no exclusion strategy or adapters, used only to parse the CombinedCard
     * payload.
     */
    private val gson = Gson()

    /**
     * Builds a new Gson on every call. It applies RichNoteMoverGsonStrategy and registers adapters
     * for the extra and metadata types, so these fields deserialize through those adapters and not
     * through default reflection.
     */
    private fun buildMoverGson(): Gson = GsonBuilder()
        .setExclusionStrategies(RichNoteMoverGsonStrategy())
        .registerTypeAdapter(
            RichNoteExtra::class.java,
            CommonKeepSourceGsonAdapter(RichNoteExtra::class.java),
        )
        .registerTypeAdapter(
            AttachmentExtra::class.java,
            AttachmentExtraGsonAdapter(),
        )
        .registerTypeAdapter(
            AttachmentFileMetaData::class.java,
            CommonKeepSourceGsonAdapter(AttachmentFileMetaData::class.java),
        )
        .registerTypeAdapter(
            CommonExtra::class.java,
            CommonKeepSourceGsonAdapter(CommonExtra::class.java),
        )
        .create()

    /**
     * Parses the card payload and appends one attachment per card to attachmentList. Input that is
     * null adds nothing and reports nothing; input with a non-JSON prefix is only logged; a parse
     * or build failure reports ERROR_MOVER_RESTORE_SPEECH_LOG.
     */
    private fun handleEntityGroup(
        entityGroupJson: String?,
        remoteRichNote: RichNoteWithAttachments,
        attachmentList: ArrayList<Attachment>,
        errorCallback: ((Int) -> Unit)?,
    ) {
        NoteLoggers.brLogger.error(
            TAG,
            "entityGroupJson = $entityGroupJson"
        )
        if (entityGroupJson != null) {
            // Only the first character is checked, so input such as "{bad" passes this test and
            // then fails inside runCatching, which calls the callback.
            if (!entityGroupJson.startsWith("{") && !entityGroupJson.startsWith("[")) {
                NoteLoggers.brLogger.error(
                    TAG,
                    "entityGroupJson is not gson format"
                )
            } else {
                // Cards added before an exception stay in attachmentList, because the list is
                // changed in place.
                runCatching {
                    val combinedCard: CombinedCard? =
                        gson.fromJson(entityGroupJson, CombinedCard::class.java)

                    NoteLoggers.redNoteMigrationLogger.log(
                        Log.WARN,
                        TAG,
                        "onRestore speechLogExtra.CombinedCard = ${combinedCard?.cardSchedules?.size}" +
                                "-${combinedCard?.cardContacts?.size}"
                    )

                    // Schedule cards whose attId is null are skipped. The rest become type 8
                    // attachments tied to the note's localId, with an empty url and an optional
                    // sub-attachment taken from associateId.
                    combinedCard?.cardSchedules?.forEach speach@{ cardSchedule ->
                        val id = cardSchedule?.attId ?: return@speach
                        Attachment(id).apply {
                            type = 8
                            richNoteId = remoteRichNote.richNote.localId
                            url = ""
                            subAttachment =
                                cardSchedule.associateId?.let { sub -> SubAttachment(sub) }
                        }.let { attachmentList.add(it) }
                    }

                    // Handled like schedules, but contact cards get type 7.
                    combinedCard?.cardContacts?.forEach speach@{ cardContact ->
                        val id = cardContact?.attId ?: return@speach
                        Attachment(id).apply {
                            type = 7
                            richNoteId = remoteRichNote.richNote.localId
                            url = ""
                            subAttachment =
                                cardContact.associateId?.let { sub -> SubAttachment(sub) }
                        }.let { attachmentList.add(it) }
                    }
                }.onFailure { throwable ->
                    NoteLoggers.brLogger.error(
                        TAG,
                        "onRestore speechLogExtra error,${throwable.message}"
                    )
                    errorCallback?.invoke(ERROR_MOVER_RESTORE_SPEECH_LOG)
                }
            }
        }
    }

    /**
     * A note counts as blank only when the title is empty, the text is empty and no attachment has
     * type 4, which is the type processAttachmentsWhenFromJson gives to coverPaints.
     */
    private fun isBlankNote(richNoteWithAttachments: RichNoteWithAttachments): Boolean {
        val richNote = richNoteWithAttachments.richNote
        // 标题为空,正文为空,封面涂鸦为空,视为空白笔记
        val titleEmpty =
            richNote.title.isNullOrEmpty() && (richNote.rawTitle.isNullOrEmpty() || richNote.rawTitle == "<div></div>")
        // For example, text null with rawText "<div></div>" counts as empty text, while rawText
        // "<div> </div>" does not.
        val textEmpty =
            richNote.text.isNullOrEmpty() && (richNote.rawText.isNullOrEmpty() || richNote.rawText == "<div></div>")
        // A null attachments list gives no cover paint, so that alone cannot keep a note from
        // being blank.
        val coverPaint = richNoteWithAttachments.attachments?.firstOrNull {
            it.type == 4
        }
        val isBlank = titleEmpty && textEmpty && coverPaint == null
        if (isBlank) {
            NoteLoggers.redNoteMigrationLogger.log(
                Log.DEBUG,
                TAG,
                "isBlankNote note (Title Text CoverPaint) is all empty"
            )
        }
        return isBlank
    }

    /**
     * Changes remoteRichNote in place. The steps run in a fixed order: extra lists, then speech
     * log, then attachmentExtra metadata. Because of this order, a metadata entry replaces any
     * earlier attachment that has the same id.
     */
    private fun processAttachmentsWhenFromJson(
        remoteRichNote: RichNoteWithAttachments,
        errorCallback: ((Int) -> Unit)?,
    ) {
        // If attachments is null the method returns here, so attachmentExtra is not rebuilt
        // either.
        val attachmentList = remoteRichNote.attachments as ArrayList<Attachment>?
        if (attachmentList == null) {
            NoteLoggers.brLogger.log(
                Log.WARN,
                TAG,
                "processAttachmentsWhenFromJson, but attachments is null"
            )
            return
        }
        // Without extra, the paint, voice, cover and card steps are skipped, but the speech log
        // and metadata steps below still run.
        val extra = remoteRichNote.richNote.extra
        // 把附件md5 url置空
        extra?.let { e ->
            attachmentList.forEach { attachment ->
                attachment.md5 = null
                attachment.url = null
            }
            // paints is first replaced by RichNoteExtra.filterInvalid's result against the current
            // list; an attachment is then added for each remaining entry.
            if (!e.paints.isNullOrEmpty()) {
                e.paints = RichNoteExtra.filterInvalid(attachmentList, e.paints!!)
                // The log line sits inside the loop, so the whole list is logged once per entry.
                e.paints!!.forEach {
                    NoteLoggers.redNoteMigrationLogger.log(
                        Log.WARN,
                        TAG,
                        "onRestore extra.paints = ${e.paints}"
                    )
                    // New entries do not set url or md5, so they are not affected by the clearing
                    // loop above, which has already run.
                    Attachment(Attachment.getIdOrCreate(it.id)).apply {
                        type = 1
                        richNoteId = remoteRichNote.richNote.localId
                        subAttachment = it.relateId?.let { r -> SubAttachment(r) }
                    }.let { r -> attachmentList.add(r) }
                }
            }
            // Voices follow the paint path: they are filtered first, then added as type 2.
            if (!e.voices.isNullOrEmpty()) {
                e.voices = RichNoteExtra.filterInvalid(attachmentList, e.voices!!)
                e.voices!!.forEach { voice ->
                    NoteLoggers.redNoteMigrationLogger.log(
                        Log.WARN,
                        TAG,
                        "onRestore extra.voices = ${e.voices}"
                    )
                    Attachment(Attachment.getIdOrCreate(voice.id)).apply {
                        type = 2
                        richNoteId = remoteRichNote.richNote.localId
                        subAttachment = voice.relateId?.let { r -> SubAttachment(r) }
                    }.let { r -> attachmentList.add(r) }
                }
            }
            // Unlike paints and voices, coverPaints is not passed through filterInvalid before
            // type 4 attachments are added.
            if (!e.coverPaints.isNullOrEmpty()) {
                e.coverPaints!!.forEach { cp ->
                    NoteLoggers.redNoteMigrationLogger.log(
                        Log.WARN,
                        TAG,
                        "onRestore extra.coverPaints = ${e.coverPaints}"
                    )
                    Attachment(Attachment.getIdOrCreate(cp.id)).apply {
                        type = 4
                        richNoteId = remoteRichNote.richNote.localId
                        subAttachment = cp.relateId?.let { r -> SubAttachment(r) }
                    }.let { r -> attachmentList.add(r) }
                }
            }
            // Cover pictures become type 3 attachments and get no sub-attachment, even if their
            // entries carry one.
            if (!e.coverPictures.isNullOrEmpty()) {
                e.coverPictures!!.forEach { cp ->
                    NoteLoggers.redNoteMigrationLogger.log(
                        Log.WARN,
                        TAG,
                        "onRestore extra.coverPictures = ${e.coverPictures}"
                    )
                    Attachment(Attachment.getIdOrCreate(cp.id)).apply {
                        type = 3
                        richNoteId = remoteRichNote.richNote.localId
                    }.let { r -> attachmentList.add(r) }
                }
            }
            // If speechLogExtra exists but its entityGroup is null, handleEntityGroup does
            // nothing.
            if (e.speechLogExtra != null) {
                val entityGroupJson = e.speechLogExtra?.entityGroup
                handleEntityGroup(entityGroupJson, remoteRichNote, attachmentList, errorCallback)
            } else {
                NoteLoggers.redNoteMigrationLogger.log(
                    Log.DEBUG,
                    TAG,
                    "speechLogExtra is nullOrEmpty"
                )
            }
        }
        // 还原speech日志
        val speechLogInfo = remoteRichNote.speechLogInfo
        // The speech log attachments take richNoteId from speechLogInfo itself, not from the
        // note's localId.
        if (speechLogInfo != null) {
            // The audio attachment (type 5) is only built when voiceAttId is non-null; audioPicId
            // optionally becomes its sub-attachment.
            val voiceAudio = speechLogInfo.voiceAttId?.let { Attachment(it) }
                ?.apply { richNoteId = speechLogInfo.richNoteId }
                ?.apply { type = 5 }
                ?.apply {
                    subAttachment = speechLogInfo.audioPicId?.let { r -> SubAttachment(r) }
                }
            // The lyric attachment (type 6) is built only from voiceLrcId and gets no
            // sub-attachment.
            val voiceLrc = speechLogInfo.voiceLrcId?.let { Attachment(it) }
                ?.apply { richNoteId = speechLogInfo.richNoteId }
                ?.apply { type = 6 }

            voiceAudio?.let { attachmentList.add(it) }
            voiceLrc?.let { attachmentList.add(it) }
        } else {
            NoteLoggers.redNoteMigrationLogger.log(
                Log.WARN,
                TAG,
                "speechLogInfo is null"
            )
        }

        // 还原 extraData 的 AttachmentFileMetaData
        val newAttachmentExtra = remoteRichNote.richNote.attachmentExtra
        // Each valid metadata entry becomes a fully filled attachment, with file name, extra and
        // cloudMetaData taken from the metadata.
        newAttachmentExtra?.attachmentExtra?.forEach { extraItem ->
            val metaData = extraItem.fileMetaData
            // Entries with missing metadata or an empty id are logged and skipped.
            if (metaData == null || metaData.id.isNullOrEmpty()) {
                NoteLoggers.redNoteMigrationLogger.error(
                    TAG,
                    "invalid data when convert attachmentExtra id :${metaData?.id?.isEmpty()}"
                )
                return@forEach
            }
            // 跳过数据库不存在的附件类型
            if (metaData.type > 22) {
                // Types above 22 are dropped; for example, type 23 is skipped while type 22 is
                // kept.
                return@forEach
            }
            Attachment(Attachment.getIdOrCreate(metaData.id!!)).apply {
                type = metaData.type
                url = null
                md5 = null
                richNoteId = remoteRichNote.richNote.localId
                metaData.relatedId?.let { r ->
                    subAttachment = SubAttachment(r)
                }
                fileName = metaData.fileName
                // The extra is built from the parsed attachment extra and then updated from the
                // same metadata.
                this.extra = CommonExtra.create(metaData.parseAttachmentExtra()).apply {
                    updateByFileMetaData(metaData)
                }
                cloudMetaData = metaData
            }.run {
                // Matches on attachmentId. For example, if a type 1 entry with id "a" came from
                // paints and metadata also has "a", the metadata-built object takes its place in
                // the list, so "a" appears once.
                val existIndex = attachmentList.indexOfFirst { e -> e.attachmentId == attachmentId }
                if (existIndex > -1) {
                    attachmentList[existIndex] = this
                } else {
                    attachmentList.add(this) // 添加新附件
                }
            }
        }


        NoteLoggers.intervalLogger.d(TAG, "${remoteRichNote.speechLogInfo}")

        attachmentList.forEach {
            NoteLoggers.intervalLogger.d(TAG, "$it")
        }

        // update the source field with fields that have been set
        val syncExtra = newAttachmentExtra?.updateSourceFromFields(true)
        // Only the entry count is computed here, for logging.
        val finalAttachmentExtra =
            newAttachmentExtra?.attachmentExtra?.size
        NoteLoggers.redNoteMigrationLogger.log(
            Log.DEBUG,
            TAG,
            "finalAttachmentExtra:$finalAttachmentExtra"
        )
        // Assigned even when newAttachmentExtra is null, in which case AttachmentExtra.create
        // receives null.
        remoteRichNote.richNote.attachmentExtra = AttachmentExtra.create(syncExtra)
    }

    /**
     * 把Json转换为RichNoteWithAttachments
     * 注意这个操作没有处理本地更新,是否已经存在相同Guid的数据
     */
    fun jsonToRichNote(
        json: String,
        errorCallback: ((Int) -> Unit)? = null,
    ): RichNoteWithAttachments? {
        // The TypeToken keeps the generic type so Gson knows the target type.
        val type: Type = object : TypeToken<RichNoteWithAttachments>() {}.type
        // Any parse exception becomes null after it is logged and reported.
        val richNote = runCatching {
            buildMoverGson().fromJson<RichNoteWithAttachments?>(json, type)
        }.onFailure {
            NoteLoggers.brLogger.errorWithThrowable(
                TAG,
                "onRestore RichNote from json error",
                it
            )
            errorCallback?.invoke(ERROR_MOVER_RESTORE_RESOLVE_JSON)
        }.getOrNull()
        // A blank note is still returned, but its attachments are not processed. This single-note
        // path does not check the protocol version or feature list.
        if (richNote != null && !isBlankNote(richNote)) {
            processAttachmentsWhenFromJson(richNote, errorCallback)
        } else {
            NoteLoggers.brLogger.log(Log.WARN, TAG, "onRestore richnote.isNullOrEmpty()")
        }

        // Returns null only when parsing failed or the JSON was a null literal.
        return richNote
    }

    /**
     * 把Json转换为List<RichNoteWithAttachments>
     */
    fun jsonToRichNoteList(
        json: String,
        errorCallback: ((Int) -> Unit)? = null,
        mergeCallback: ((RichNoteWithAttachments) -> Unit)? = null,
    ): List<RichNoteWithAttachments>? {
        // The list path runs the protocol and feature checks before it processes each note.
        val listType: Type =
            object : TypeToken<List<RichNoteWithAttachments>>() {}.type
        // Blank notes are removed during parsing, so they never reach the callbacks. A failure
        // anywhere in parsing or filtering turns the whole result into null.
        val richNoteList = runCatching {
            // 跳过标题，内容为空的笔记
            buildMoverGson().fromJson<List<RichNoteWithAttachments>?>(json, listType)
                ?.filter { !isBlankNote(it) }
        }.onFailure {
            NoteLoggers.brLogger.errorWithThrowable(
                TAG,
                "onRestore RichNote from json error",
                it
            )
            errorCallback?.invoke(ERROR_MOVER_RESTORE_RESOLVE_JSON)
        }.getOrNull()
        // An empty list after filtering is logged the same way as a failed parse, and no callbacks
        // run.
        if (!richNoteList.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "restore RichNote List.size=${richNoteList.size}")
            richNoteList.forEach { note ->
                // 如果主版本号不支持,则跳过这条笔记的还原
                val sysProtocolVersion = note.richNote.sysProtocolVersion
                // A note with an unsupported version reports ERROR_MOVER_RESTORE_RESOLVE_JSON and
                // is neither processed nor merged, but it stays in the returned list.
                if (!NoteProtocolVersionUtil.isProtocolVersionSupport(true, sysProtocolVersion)) {
                    NoteLoggers.brLogger.log(
                        Log.WARN,
                        TAG,
                        "restore RichNote curr sysProtocolVersion not support $sysProtocolVersion"
                    )
                    errorCallback?.invoke(ERROR_MOVER_RESTORE_RESOLVE_JSON)
                    return@forEach
                }

                // 高版本Feature标志,记录
                val featureList = note.richNote.extra?.featureList
                // High-version notes are still restored; their unsupported features are only
                // recorded through NoteProtocolVersionUtil.
                if (NoteFeatureUtil.isHighVersion(featureList)) {
                    NoteProtocolVersionUtil.addNotSupportFeatureList(
                        true,
                        NoteFeatureUtil.filterNotSupportFeature(note.richNote)
                    )
                    NoteLoggers.brLogger.log(Log.WARN, TAG, "restore RichNote isHighVersion $featureList")
                }

                processAttachmentsWhenFromJson(note, errorCallback)
                // mergeCallback receives each note only after its attachments are rebuilt.
                mergeCallback?.invoke(note)
            }
        } else {
            NoteLoggers.brLogger.log(Log.WARN, TAG, "onRestore richNoteList.isNullOrEmpty()")
        }
        // Returns the list after blank filtering, which includes notes skipped for their protocol
        // version.
        return richNoteList
    }
}
