/*
 * Extra note metadata held as JSON. create parses a string with GsonUtils and keeps the raw text
 * in source, and updateExtraInfo builds a new instance by merging another extra's JSON into that
 * source and parsing the result again. The companion update helpers turn Attachment lists into
 * CloudSyncSubAttachmentItem lists through the private extension functions, then pass them to
 * updateExtraInfo. The backup versions keep every attachment, while the cloud versions skip
 * attachments that lack a url or subAttachment. The speech setters create speechLogExtra on first
 * use, and speechType is itself a JSON string that is read back by key.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.oplus.note.data.CardContact
import com.oplus.note.data.CardSchedule
import com.oplus.note.data.CombinedCard
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.GsonUtils
import com.oplus.note.utils.GsonUtils2
import kotlinx.parcelize.Parcelize

/**
 * Backup conversion: every attachment becomes an item, even one with a null url. relateId is the
 * subAttachment's associateAttachmentId, or null when there is no subAttachment.
 */
private fun List<Attachment>.toBackupSyncType(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        items.add(
            CloudSyncSubAttachmentItem(
                id = item.attachmentId,
                url = item.url,
                relateId = item.subAttachment?.associateAttachmentId
            )
        )
    }

    return items
}

/**
 * Cloud conversion keeps only attachments that have both a url and a subAttachment, so three
 * attachments where one lacks a url give two items.
 */
private fun List<Attachment>.toCloudSyncType(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        if (item.url != null && item.subAttachment != null) {
            items.add(
                CloudSyncSubAttachmentItem(
                    id = item.attachmentId,
                    url = item.url!!,
                    relateId = item.subAttachment!!.associateAttachmentId
                )
            )
        }
    }

    return items
}

/**
 * Like toCloudSyncType, but it needs only a url and always leaves relateId null; the companion
 * uses it for coverPictures.
 */
private fun List<Attachment>.toCloudSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        if (item.url != null) {
            items.add(
                CloudSyncSubAttachmentItem(
                    id = item.attachmentId,
                    url = item.url!!,
                    relateId = null
                )
            )
        }
    }

    return items
}

/**
 * Keeps every attachment, including those with a null url, and always leaves relateId null; the
 * backup helpers use it for coverPictures.
 */
private fun List<Attachment>.toBackupSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    val items = mutableListOf<CloudSyncSubAttachmentItem>()
    for (item in this) {
        items.add(
            CloudSyncSubAttachmentItem(
                id = item.attachmentId,
                url = item.url,
                relateId = null
            )
        )
    }

    return items
}

/**
 * Instances reach the database through RichNoteExtraConverters as toString text and come back
 * through create. In this file, source is set only by create, so fields changed afterwards do not
 * show up in it.
 */
@Parcelize
data class RichNoteExtra(
    var paints: List<CloudSyncSubAttachmentItem>? = null,
    var voices: List<CloudSyncSubAttachmentItem>? = null,
    var coverPaints: List<CloudSyncSubAttachmentItem>? = null,
    var coverPictures: List<CloudSyncSubAttachmentItem>? = null,
    var pageResults: MutableList<PageResult>? = mutableListOf(),
    var packageName: String? = null,
    var speechLogExtra: SpeechLogExtra? = null,
    var editInfos: MutableMap<String, Long>? = null,
    var sourcePackage: SourcePackage? = null,
    var encryptStatus: Int = -1, // 加密状态
    var moveOutFromPaintFolder: Int = 0, // 是否从画图文件夹移出
    var featureList: List<String> = listOf(),
    var scaleType: Int? = null
) : KeepSourceBean(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null and empty count as equal for paints, voices, packageName, coverPaints, coverPictures,
     * editInfos and speechLogExtra's entityGroup and markList, so paints = null matches paints =
     * emptyList(). encryptStatus, moveOutFromPaintFolder and scaleType must match exactly.
     * pageResults, sourcePackage, featureList and the other speechLogExtra fields are not
     * compared. When a compared field differs, the result comes from super.equals rather than
     * false.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RichNoteExtra) {
            val paintsEqual = other.paints.isNullOrEmpty() && paints.isNullOrEmpty() ||
                (other.paints != null && other.paints == paints)
            val voicesEqual = other.voices.isNullOrEmpty() && voices.isNullOrEmpty() ||
                (other.voices != null && other.voices == voices)
            val packageNameEqual = other.packageName.isNullOrEmpty() && packageName.isNullOrEmpty() ||
                (other.packageName != null && other.packageName == packageName)
            val coverPaintsEqual = other.coverPaints.isNullOrEmpty() && coverPaints.isNullOrEmpty() ||
                (other.coverPaints != null && other.coverPaints == coverPaints)
            val coverPicturesEqual = other.coverPictures.isNullOrEmpty() && coverPictures.isNullOrEmpty() ||
                (other.coverPictures != null && other.coverPictures == coverPictures)
            val entityGroupEqual = other.speechLogExtra?.entityGroup.isNullOrEmpty() && speechLogExtra?.entityGroup.isNullOrEmpty() ||
                (other.speechLogExtra?.entityGroup == speechLogExtra?.entityGroup)
            val markListEqual = other.speechLogExtra?.markList.isNullOrEmpty() && speechLogExtra?.markList.isNullOrEmpty() ||
                (other.speechLogExtra?.markList == speechLogExtra?.markList)
            val editInfosEqual = other.editInfos.isNullOrEmpty() && editInfos.isNullOrEmpty() ||
                (other.editInfos != null && other.editInfos == editInfos)
            val encryptStatusEqual = other.encryptStatus == encryptStatus
            val moveOutFromPaintFolderEqual = other.moveOutFromPaintFolder == moveOutFromPaintFolder
            val scaleTypeEqual = other.scaleType == scaleType
            if (paintsEqual && voicesEqual && packageNameEqual && coverPaintsEqual && coverPicturesEqual &&
                entityGroupEqual && markListEqual && editInfosEqual && encryptStatusEqual && moveOutFromPaintFolderEqual &&
                scaleTypeEqual
            ) {
                return true
            }
        }
        return super.equals(other)
    }

    /**
     * Reads the speechType key from the JSON object that setSpeechType stores in
     * speechLogExtra.speechType. Returns null when nothing is stored, when the text is not a JSON
     * object, or when the key is absent.
     */
    fun getArticleSummaryType(): String? {
        return if (speechLogExtra?.speechType.isNullOrEmpty()) {
            null
        } else {
            (JsonParser.parseString(speechLogExtra?.speechType) as? JsonObject)?.get("speechType")?.asString
        }
    }

    /**
     * Starts from source's hash, or 0 when source is null, then folds in paints, voices,
     * packageName, coverPaints, coverPictures and scaleType with the factor 31; a null field adds
     * 0.
     */
    override fun hashCode(): Int {
        var result = source?.hashCode() ?: 0
        result = 31 * result + paints.hashCode()
        result = 31 * result + voices.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + coverPaints.hashCode()
        result = 31 * result + coverPictures.hashCode()
        result = 31 * result + scaleType.hashCode()
        return result
    }

    /**
     * Returns the stored edited flag. It returns true whenever there is no text, the text is not a
     * JSON object, or the key is missing.
     */
    fun isSummaryEdited(): Boolean {
        if (speechLogExtra?.speechType.isNullOrEmpty()) {
            return true
        }
        return (JsonParser.parseString(speechLogExtra?.speechType) as? JsonObject)?.get("edited")?.asBoolean
            ?: true
    }

    /**
     * This setter and the next three share one pattern. When speechLogExtra is null, they create
     * it holding only this value; otherwise they overwrite the single field. A null appInfo is
     * stored as an empty string.
     */
    fun setAppInfo(appInfo: SpeechAppInfo?) {
        val appInfoStr = appInfo?.toString() ?: ""
        if (speechLogExtra == null) {
            speechLogExtra = SpeechLogExtra(appInfo = appInfoStr)
        } else {
            speechLogExtra!!.appInfo = appInfoStr
        }
    }

    fun setAudioInfo(audioInfo: SpeechAudioInfo?) {
        val audioInfoStr = audioInfo?.toString() ?: ""
        if (speechLogExtra == null) {
            speechLogExtra = SpeechLogExtra(audioInfo = audioInfoStr)
        } else {
            speechLogExtra!!.audioInfo = audioInfoStr
        }
    }

    fun setNewLrc(newLrc: Boolean?) {
        if (speechLogExtra == null) {
            speechLogExtra = SpeechLogExtra(newLrc = newLrc)
        } else {
            speechLogExtra!!.newLrc = newLrc
        }
    }

    fun setSpeechMarkInfo(speechMarkInfo: String?) {
        if (speechLogExtra == null) {
            speechLogExtra = SpeechLogExtra(markList = speechMarkInfo)
        } else {
            speechLogExtra!!.markList = speechMarkInfo
        }
    }

    /**
     * 音频类型
     */
    fun setSpeechType(speechType: String, edited: Boolean = false) {
        // Wraps the type and the edited flag in EditInfo and stores its Gson JSON.
        // getArticleSummaryType, isSummaryEdited and setSummaryEdit later read this JSON by the
        // speechType and edited keys. Each call resets edited, to false by default.
        val speeType = Gson().toJson(EditInfo(speechType, edited))
        if (speechLogExtra == null) {
            speechLogExtra = SpeechLogExtra(speechType = speeType)
        } else {
            speechLogExtra!!.speechType = speeType
        }
    }

    /**
     * Rewrites the stored JSON with edited set to true and all other keys kept, so isSummaryEdited
     * then returns true. Does nothing when no speechType text is stored.
     */
    fun setSummaryEdit() {
        if (speechLogExtra?.speechType.isNullOrEmpty()) {
            return
        }
        val editInfo = JsonParser.parseString(speechLogExtra?.speechType) as? JsonObject
        editInfo?.addProperty("edited", true)
        speechLogExtra?.speechType = editInfo.toString()
    }

    /**
     * Delegates to KeepSourceBean. RichNoteExtraConverters stores this string and reads it back
     * with create, so changing the format changes what the database holds.
     */
    override fun toString(): String {
        return super.toString()
    }


    /**
     * When speechLogExtra is null, a new one holds the card's toString as entityGroup. Otherwise
     * the card is serialized with GsonUtils2, and its top-level keys overwrite those of the
     * entityGroup JSON found in source. Keys present only in the old group survive: old
     * {"a":1,"b":2} and new {"b":3,"c":4} give {"a":1,"b":3,"c":4}. With no source, the new card's
     * JSON is used as it is. Any parse error is logged and leaves an empty string.
     */
    fun updateCombineCards(cardsContact: List<CardContact>, cardsSchedule: List<CardSchedule>, nlpHand: Boolean) {
        if (speechLogExtra == null) {
            speechLogExtra = SpeechLogExtra(
                entityGroup = CombinedCard(cardsContact, cardsSchedule, nlpHand).toString()
            )
        } else {
            val oldSource = source
            val updateCard = JsonParser.parseString(GsonUtils2.gson.toJson(CombinedCard(cardsContact, cardsSchedule, nlpHand)))?.asJsonObject
            val newCard = if (oldSource == null) {
                GsonUtils2.gson.toJson(CombinedCard(cardsContact, cardsSchedule, nlpHand))
            } else {
                runCatching {
                    val convertedElement = JsonParser.parseString(oldSource)
                    val oldSourceJson = convertedElement.asJsonObject
                    var oldCardJson: JsonObject? = null
                    // Only the "speechLogExtra" entry is read. If it is absent, oldCardJson stays
                    // null and the result holds only the new card's keys.
                    for ((key) in oldSourceJson.entrySet()) {
                        if (key == "speechLogExtra") {
                            val extra = oldSourceJson[key].asJsonObject
                            val oldCards = extra?.get("entityGroup")?.asString
                            // An empty old group starts from an empty object, so the merge yields
                            // only the new card's keys.
                            oldCardJson = if (oldCards.isNullOrEmpty()) {
                                JsonObject()
                            } else {
                                JsonParser.parseString(oldCards)?.asJsonObject
                            }
                            updateCard?.entrySet()?.forEach {
                                oldCardJson?.add(it.key, it.value)
                            }
                        }
                    }
                    (oldCardJson ?: updateCard).toString()
                }.onFailure {
                    NoteLoggers.untitledLogger.error("SpeechLogExtraHelper", "Error ${it.message}")
                }.getOrDefault("")
            }
            speechLogExtra!!.entityGroup = newCard
        }
    }

    /**
     * The first call makes an insertion-ordered copy instead of keeping the caller's map, so later
     * puts never write into that map. Later calls overwrite repeated keys and append new ones:
     * {a=1} followed by {a=2,b=3} gives {a=2,b=3}.
     */
    fun updateEditInfos(map: Map<String, Long>) {
        if (this.editInfos == null) {
            this.editInfos = LinkedHashMap<String, Long>().apply { putAll(map) }
        } else {
            map.entries.forEach {
                this.editInfos?.put(it.key, it.value)
            }
        }
    }

    /**
     * Returns a new object and leaves this one unchanged. updateExtra is serialized with
     * GsonUtils.gson and merged into source by GsonUtils.mergeJsonStrings, with replaceMarks
     * passed on. create then parses the merged text, which becomes the result's source. This
     * object's values are read only through source, not through its fields.
     */
    fun updateExtraInfo(
        updateExtra: RichNoteExtra,
        replaceMarks: Boolean = true
    ): RichNoteExtra {
        return RichNoteExtra.create(
            GsonUtils.mergeJsonStrings(
                source,
                GsonUtils.gson.toJson(updateExtra),
                replaceMarks
            )
        )
    }

    companion object {

        /**
         * Null or empty text gives a default instance with no source. Otherwise GsonUtils parses
         * the text and the parsed object keeps the exact input in source. A parse failure prints
         * the stack trace and, like a null parse result, ends in a default instance.
         */
        @JvmStatic
        fun create(extra: String?): RichNoteExtra {
            return if (extra.isNullOrEmpty()) {
                RichNoteExtra()
            } else {
                runCatching {
                    GsonUtils.fromJson(extra, RichNoteExtra::class.java)?.apply {
                        source = extra
                    }
                }.onFailure {
                    it.printStackTrace()
                    RichNoteExtra()
                }.getOrNull() ?: RichNoteExtra()
            }
        }

        /**
         * 过滤掉关联附件不存在的子附件
         */
        @JvmStatic
        fun filterInvalid(
            attachments: List<Attachment>,
            subAttachments: List<CloudSyncSubAttachmentItem>
        ): List<CloudSyncSubAttachmentItem> {
            // Keeps, in their order, only the sub-items whose relateId equals the attachmentId of
            // some attachment; every attachment is checked for each item.
            return subAttachments.filter {
                attachments.any { attachment ->
                    it.relateId == attachment.attachmentId
                }
            }
        }

        /**
         * Backup update without voices. paints and coverPaints keep attachments without a url,
         * coverPictures get no relateId, and pageResults are copied from the current extra instead
         * of the empty default.
         */
        @JvmStatic
        fun updateAttachmentBackup(
            source: RichNoteExtra?,
            paints: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>
        ): RichNoteExtra {
            val originSource = source ?: RichNoteExtra()
            return originSource.updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toBackupSyncType(),
                    coverPaints = coverPaints.toBackupSyncType(),
                    coverPictures = coverPictures.toBackupSyncTypeSub(),
                    pageResults = originSource.pageResults
                )
            )
        }

        /**
         * Cloud update. paints, voices and coverPaints keep only attachments with both a url and a
         * subAttachment, and coverPictures keep only those with a url. packageName and the current
         * pageResults are passed along.
         */
        @JvmStatic
        fun updateAttachmentProperty(
            source: RichNoteExtra?,
            paints: List<Attachment>,
            voices: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>,
            packageName: String?
        ): RichNoteExtra {
            val originSource = source ?: RichNoteExtra()
            return originSource.updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toCloudSyncType(),
                    voices = voices.toCloudSyncType(),
                    coverPaints = coverPaints.toCloudSyncType(),
                    coverPictures = coverPictures.toCloudSyncTypeSub(),
                    pageResults = originSource.pageResults,
                    packageName = packageName
                )
            )
        }

        /**
         * Same as updateAttachmentProperty but without voices, and pageResults is not copied, so
         * the update object brings the default empty list into the merge.
         */
        @JvmStatic
        fun updatePaintsProperty(
            source: RichNoteExtra?,
            paints: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>,
            packageName: String?
        ): RichNoteExtra {
            return (source ?: RichNoteExtra()).updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toCloudSyncType(),
                    coverPaints = coverPaints.toCloudSyncType(),
                    coverPictures = coverPictures.toCloudSyncTypeSub(),
                    packageName = packageName
                )
            )
        }

        /**
         * Backup overload that also converts voices and passes speechLogExtra. It copies
         * featureList from the current extra; pageResults stays at its empty default in the update
         * object.
         */
        @JvmStatic
        fun updateAttachmentBackup(
            source: RichNoteExtra?,
            paints: List<Attachment>,
            voices: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>,
            speechLogExtra: SpeechLogExtra?
        ): RichNoteExtra {
            val originSource = source ?: RichNoteExtra()
            return originSource.updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toBackupSyncType(),
                    voices = voices.toBackupSyncType(),
                    coverPaints = coverPaints.toBackupSyncType(),
                    coverPictures = coverPictures.toBackupSyncTypeSub(),
                    speechLogExtra = speechLogExtra,
                    featureList = originSource.featureList
                )
            )
        }
    }
}
