/*
 * Serializes rich notes and their attachments to JSON for backup. Blank notes are dropped first,
 * then prepareAttachments rewrites each remaining note in place: cover, sketch, doodle and type-4
 * attachments move into RichNoteExtra, voice and lyric references into speechLogInfo, and
 * file-backed types become AttachmentExtraItem records. Only after that rewrite is the note passed
 * to a Gson built with an exclusion strategy and custom adapters, so the JSON reflects the moved
 * data. Contact and schedule card parse failures are logged and reported through the optional
 * errorCallback instead of being thrown.
 */
package com.oplus.note.repo.note.util

import com.oplus.migrate.backuprestore.plugin.mover.RichNoteMoverGsonStrategy
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.oplus.note.data.CardContact
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.AttachmentExtra
import com.oplus.note.repo.note.entity.AttachmentExtraItem
import com.oplus.note.repo.note.entity.AttachmentFileMetaData
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogExtra
import com.oplus.note.repo.note.entity.getFileFormat
import com.oplus.note.utils.GsonUtils

object RichNoteJsonConverter {
    private const val TAG = "RichNoteJsonConverter"
    /**
     * Plain Gson used only to parse the combinedCard string; output JSON comes from buildMoverGson
     * instead.
     */
    private val gson = Gson()
    /**
     * Codes handed to errorCallback when the combined card JSON fails to parse for a contact (type
     * 7) or schedule (type 8) attachment.
     */
    const val ERROR_FAILD_TO_BACKUP_CONTACT = 122
    const val ERROR_FAILD_TO_BACKUP_SCHEDULE = 123

    /**
     * A note is blank only when title, text and cover are all empty; a raw value of exactly
     * "<div></div>" counts as empty. For example title "", rawTitle "<div></div>", text null,
     * rawText "" and no type-4 attachment gives true, while the same note with a type-4 attachment
     * is kept.
     */
    private fun isBlankNote(it: RichNoteWithAttachments): Boolean {
        val emptyTitle = (it.richNote.title.isNullOrEmpty() &&
                (it.richNote.rawTitle.isNullOrEmpty() || it.richNote.rawTitle == "<div></div>"))
        val emptyText = (it.richNote.text.isNullOrEmpty() &&
                (it.richNote.rawText.isNullOrEmpty() || it.richNote.rawText == "<div></div>"))
        // type 4 is the cover paint attachment
        val emptyCover = (it.attachments?.find { attachment ->
            attachment.type == 4
        } == null)
        val isEmpty = emptyTitle && emptyText && emptyCover
        if (isEmpty) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "isBlankNote note (Title Text CoverPaint) is all empty")
        }
        return isEmpty
    }

    /**
     * Callers' note objects are modified in place by prepareAttachments, and blank notes are left
     * out of the output rather than serialized.
     */
    fun richNoteListToJson(
        context: Context,
        dataList: List<RichNoteWithAttachments>,
        errorCallback: ((Int) -> Unit)?
    ): String {
        val result = ArrayList<RichNoteWithAttachments>()
        for (item in dataList) {
            if (!isBlankNote(item)) {
                result.add(item)
            }
        }
        // When every note was blank, the literal "[]" is returned without building the mover Gson.
        return if (result.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(Log.WARN, TAG, "onBackup RichNoteList.isNullOrEmpty()")
            "[]"
        } else {
            // Preparation has to finish before toJson, since serialization reads the rewritten
            // extra, attachmentExtra and attachments fields.
            for (richNoteWithAttachments in result) {
                prepareAttachments(context, richNoteWithAttachments, errorCallback)
            }
            buildMoverGson().toJson(result)
        }
    }

    /**
     * A new Gson is built on every call; RichNoteMoverGsonStrategy decides which fields are
     * skipped and the registered adapters handle the extra and metadata types.
     */
    private fun buildMoverGson(): Gson {
        return GsonBuilder().setExclusionStrategies(RichNoteMoverGsonStrategy())
            .registerTypeAdapter(
                RichNoteExtra::class.java,
                CommonKeepSourceGsonAdapter(RichNoteExtra::class.java)
            )
            .registerTypeAdapter(AttachmentExtra::class.java, AttachmentExtraGsonAdapter())
            .registerTypeAdapter(AttachmentFileMetaData::class.java, CommonKeepSourceGsonAdapter(AttachmentFileMetaData::class.java))
            .registerTypeAdapter(CommonExtra::class.java, CommonKeepSourceGsonAdapter(
                CommonExtra::class.java))
            .create()
    }

    /**
     * Single-note variant of richNoteListToJson; a blank note yields null rather than "[]".
     */
    fun richNoteToJson(
        context: Context,
        richNote: RichNoteWithAttachments,
        errorCallback: ((Int) -> Unit)?
    ): String? {
        if (isBlankNote(richNote)) {
            return null
        }
        prepareAttachments(context, richNote, errorCallback)
        return buildMoverGson().toJson(richNote)
    }

    /**
     * Does nothing but log when the note has no attachment list.
     */
    private fun prepareAttachments(
        context: Context,
        richNoteWithAttachments: RichNoteWithAttachments,
        errorCallback: ((Int) -> Unit)?
    ) {
        val attachmentsTmp = richNoteWithAttachments.attachments
        if (attachmentsTmp != null) {
            val newCovers = mutableListOf<Attachment>()
            val newSketches = mutableListOf<Attachment>()
            val newReady = mutableListOf<Attachment>()
            val newDoodles = mutableListOf<Attachment>()
            val newAttachmentExtra = mutableListOf<AttachmentExtraItem>()
            // Working copy; minus returns a new list without the first equal element, so iterating
            // attachmentsTmp while shrinking this copy never disturbs the loop.
            var attachments: List<Attachment> = attachmentsTmp
            val speechLogInfo = richNoteWithAttachments.speechLogInfo
            // Ends up holding the nlpHandled flag of the last card parsed by a type 7 or 8
            // attachment.
            var nlpHandled = false
            val cardContacts = mutableListOf<CardContact>()
            val cardSchedules = mutableListOf<CardSchedule>()
            val iterator = attachmentsTmp.iterator()
            while (iterator.hasNext()) {
                val attachment = iterator.next()
                when (attachment.type) {
                    // Types 1 to 4 leave the attachment list and are handed, in separate lists, to
                    // RichNoteExtra.updateAttachmentBackup.
                    1 -> {
                        attachments = attachments.minus(attachment)
                        newCovers.add(attachment)
                    }

                    2 -> {
                        attachments = attachments.minus(attachment)
                        newSketches.add(attachment)
                    }

                    3 -> {
                        attachments = attachments.minus(attachment)
                        newDoodles.add(attachment)
                    }

                    4 -> {
                        attachments = attachments.minus(attachment)
                        newReady.add(attachment)
                    }

                    5 -> {
                        // With a null speechLogInfo the voice id and url are lost, but the
                        // attachment is still removed from the list.
                        speechLogInfo?.voiceAttId = attachment.attachmentId
                        speechLogInfo?.voiceAttUrl = attachment.url
                        attachments = attachments.minus(attachment)
                        // only non-mp3 voice files or voices with ASR/mark attachments get an extra item
                        if ((attachment.getFileFormat().isNotEmpty() && !attachment.getFileFormat().equals("mp3", true)) ||
                            attachment.extra?.asrAttachId != null || attachment.extra?.markAttachId != null
                        ) {
                            // For example format "m4a" adds an item, "MP3" (case ignored) without
                            // ASR or mark ids adds none, and an empty format also adds none unless
                            // one of the ids is set.
                            newAttachmentExtra.add(buildAttachmentExtraItem(context, attachment))
                        }
                    }

                    6 -> {
                        speechLogInfo?.voiceLrcId = attachment.attachmentId
                        speechLogInfo?.voiceLrcUrl = attachment.url
                        attachments = attachments.minus(attachment)
                    }

                    // These types survive only as attachment extra items, not in the attachment
                    // list.
                    9, 10, 11, 12, 21, 22 -> {
                        newAttachmentExtra.add(buildAttachmentExtraItem(context, attachment))
                        attachments = attachments.minus(attachment)
                    }

                    // The extra item is added before parsing, so it is kept even when parsing
                    // throws; in that case the attachment also stays in the list because minus is
                    // skipped. A null combinedCard makes Gson return null and takes the warning
                    // branch.
                    7 -> {
                        newAttachmentExtra.add(buildAttachmentExtraItem(context, attachment))
                        try {
                            val card = gson.fromJson(
                                speechLogInfo?.combinedCard,
                                CombinedCard::class.java
                            )
                            if (card != null) {
                                nlpHandled = card.nlpHandled
                                // Only the contact whose attId matches this attachment is
                                // collected; the card is reparsed for every type 7 attachment.
                                card.cardContacts?.find { it.attId == attachment.attachmentId }?.let {
                                    cardContacts.add(it)
                                }
                            } else {
                                NoteLoggers.defaultLogger.log(Log.WARN, TAG, "combinedCard is null.")
                            }
                            attachments = attachments.minus(attachment)
                        } catch (t: Throwable) {
                            NoteLoggers.brLogger.log(Log.WARN, TAG, "parse combinedCard error:${t.message}.")
                            errorCallback?.invoke(ERROR_FAILD_TO_BACKUP_CONTACT)
                        }
                    }

                    // Same flow as type 7, collecting the matching schedule and reporting failure
                    // with code 123.
                    8 -> {
                        newAttachmentExtra.add(buildAttachmentExtraItem(context, attachment))
                        try {
                            val card = gson.fromJson(
                                speechLogInfo?.combinedCard,
                                CombinedCard::class.java
                            )
                            if (card != null) {
                                nlpHandled = card.nlpHandled
                                card.cardSchedules?.find { it.attId == attachment.attachmentId }?.let {
                                    cardSchedules.add(it)
                                }
                            } else {
                                NoteLoggers.defaultLogger.log(Log.WARN, TAG, "combinedCard is null")
                            }
                            attachments = attachments.minus(attachment)
                        } catch (t: Throwable) {
                            NoteLoggers.brLogger.log(Log.WARN, TAG, "parse combinedCard error.:${t.message}.")
                            errorCallback?.invoke(ERROR_FAILD_TO_BACKUP_SCHEDULE)
                        }
                    }
                }
            }
            // speechMark, when present, is parsed into SpeechLogExtra and stored alongside the
            // moved attachment lists.
            val richNoteExtra =
                RichNoteExtra.updateAttachmentBackup(
                    richNoteWithAttachments.richNote.extra, newCovers, newSketches, newReady,
                    newDoodles, speechLogInfo?.speechMark?.let { GsonUtils.fromJson(it, SpeechLogExtra::class.java) })
            richNoteExtra.updateCombineCards(
                cardContacts, cardSchedules,
                nlpHandled
            )
            val attachmentExtra =
                AttachmentExtra.updateAttachmentBackup(
                    22, richNoteWithAttachments.richNote.attachmentExtra,
                    newAttachmentExtra)
            // Carries moveOutFromPaintFolder over from the note's previous extra, using 0 when
            // that extra is null.
            richNoteExtra.moveOutFromPaintFolder = richNoteWithAttachments.richNote.extra?.moveOutFromPaintFolder ?: 0
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "newAttachmentExtra:${attachmentExtra.attachmentExtra?.size}")
            // The note's extra, speech info and attachment extra are replaced only after all
            // attachments have been sorted.
            richNoteWithAttachments.richNote.extra = richNoteExtra
            richNoteWithAttachments.speechLogInfo = speechLogInfo
            richNoteWithAttachments.richNote.attachmentExtra = attachmentExtra
            // When every attachment was moved out, the note keeps its original attachment list
            // rather than an empty one.
            if (attachments.isNotEmpty()) {
                richNoteWithAttachments.attachments = attachments
            }
        }
        NoteLoggers.defaultLogger.log(Log.WARN, TAG, "onBackup attachments = ${richNoteWithAttachments.attachments}")
    }

    /**
     * relativePath is the url without one leading slash, e.g. "/a/b.png" gives "a/b.png" and
     * "a/b.png" gives null. cloudType is the numeric type as text, e.g. "7". An existing
     * cloudMetaData object is updated in place and reused.
     */
    private fun buildAttachmentExtraItem(
        context: Context,
        attachment: Attachment
    ): AttachmentExtraItem {
        val path = attachment.absolutePath(context)
        val url = attachment.url
        val relativePath = if (url?.startsWith("/") == true) url.removePrefix("/") else null
        val fileHash = attachment.md5
        val cloudType = attachment.type.toString()
        val length = attachment.getFileSize(context)
        val metaData = attachment.cloudMetaData?: AttachmentFileMetaData()
        metaData.updateByAttachment(attachment)
        return AttachmentExtraItem(path, relativePath, attachment.url, fileHash, cloudType, length, metaData)
    }
}
