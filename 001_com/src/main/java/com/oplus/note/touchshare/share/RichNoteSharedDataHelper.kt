/*
 * Packs a rich note into share records and rebuilds it on the receiving side. On send,
 * createRichNoteShareRecord writes the note's JSON to a cache file and lists it with the files of
 * the note's attachment folder. It gives each file a content uri plus a small JSON descriptor from
 * serializeContent. On receive, parseShareRecord reads each descriptor back and maps the sender's
 * noteId to one fresh UUID folder through getOrCreateNoteDir. It copies attachments into that
 * folder after an isInsideDir check and inserts the note with that UUID as its localId.
 */
package com.oplus.note.touchshare.share

import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.google.gson.Gson
import com.nearme.note.paint.SharedRecordFunction
import com.nearme.note.util.FileUtil
import com.nearme.note.util.getAppContext
import com.oplus.interconnect.share.sdk.data.MimeType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.NoteRepo
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.JsonToRichNoteConverter
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.repo.note.util.NoteProtocolVersionUtil
import com.oplus.note.repo.note.util.RichNoteJsonConverter
import com.oplus.note.touchshare.share.util.SerializeUtil
import java.io.File
import java.util.UUID

object RichNoteSharedDataHelper {

    private const val LOG_TAG = "RichNoteSharedDataHelper"
    /**
     * Subfolder of the cache dir where the note JSON is written before sharing; the same file is
     * overwritten on each share.
     */
    private const val SHARE_DIR = "touch_share"
    /**
     * File name that marks a record as note content. serializeContent types any file with exactly
     * this name as noteContent, even one from the attachment folder, and every other name as
     * noteAttach.
     */
    private const val NOTE_CONTENT_FILE = "note_content.json"

    /**
     * Resolved on first use; when it is null, parseShareRecord skips the insert without any error.
     */
    private val noteRepo: NoteRepo? by lazy {
        NoteRepoFactory.noteRepo
    }

    val sharedNoteIds = mutableSetOf<String>()

    /**
     * JSON序列化所需类
     */
    class RichNoteShareRecordContent(type: String, name: String, noteId: String) {

        /**
         * 注意，记录支持任意类型提供，这两种类型仅是一种约束
         */
        companion object {
            const val TYPE_NOTE_CONTENT: String = "noteContent"
            const val TYPE_NOTE_ATTACHMENT: String = "noteAttach"
        }

        var type: String? = null //noteContent or noteAttach
        var name: String? = null //文件名
        var noteId: String? = null

        // 分别记录type、name、noteId上一个有效值；Gson按字段名序列化，名称不可更改
        var a: String? = null
        var b: String? = null
        var c: String? = null

        // Runs correctData once at construction, when a, b and c are still null. An empty argument
        // becomes null and a non-empty one is copied into its fallback field, so
        // RichNoteShareRecordContent("noteAttach", "", "7") ends with name null, a "noteAttach"
        // and c "7".
        init {
            this.type = type
            this.name = name
            this.noteId = noteId
            correctData()
        }

        /**
         * 当某些字段为无效值，则用上一个有效值替换
         */
        fun correctData() {
            // Example: JSON with type "" and a "noteContent" yields type "noteContent". A
            // non-empty type instead overwrites a, so both fields agree when the object is
            // serialized again.
            if (type.isNullOrEmpty()) {
                type = a
            } else {
                a = type
            }
            if (name.isNullOrEmpty()) {
                name = b
            } else {
                b = name
            }
            if (noteId.isNullOrEmpty()) {
                noteId = c
            } else {
                c = noteId
            }
        }
    }

    /**
     * 对所需内容序列化
     * @param srcFile 文件，可能是json和图片
     * @return 序列化后的json内容
     */
    fun serializeContent(srcFile: File, noteId: String): String {
        // The type comes from the file name alone. The name is the bare file name without its
        // folder, which the receiver appends to its own attachment folder.
        val content = RichNoteShareRecordContent(
            if (srcFile.name == NOTE_CONTENT_FILE) RichNoteShareRecordContent.TYPE_NOTE_CONTENT else RichNoteShareRecordContent.TYPE_NOTE_ATTACHMENT,
            srcFile.name, noteId
        )
        var records = ""
        try {
            // On any exception the error is logged and the empty string is returned.
            records = SerializeUtil.gson.toJson(content)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(
                "SerializeUtil",
                "serialize err=${e.localizedMessage}"
            )
        }
        return records
    }

    /**
     * The records that share one note: the note as JSON in note_content.json, then each file of the
     * note's attachment folder; each record carries [serializeContent] of its file and a uri that the
     * app's file provider grants. A blank note gives no records.
     */
    fun createRichNoteShareRecord(data: RichNoteWithAttachments): MutableList<SharedRecord> {
        val context = getAppContext()
        val noteId = data.richNote.localId
        val records = mutableListOf<SharedRecord>()
        // A null JSON ends here, before any file is written.
        val json = RichNoteJsonConverter.richNoteToJson(context, data, null) ?: return records
        val shareDir = File(context.cacheDir, SHARE_DIR).apply { mkdirs() }
        val contentFile = File(shareDir, NOTE_CONTENT_FILE).apply { writeText(json) }
        // The content file comes first. listFiles gives null when filesDir/noteId is missing,
        // which leaves only the content file, and subfolders are left out because only plain files
        // pass the filter.
        val files = listOf(contentFile) + (File(context.filesDir, noteId).listFiles()?.filter { it.isFile } ?: emptyList())
        files.forEach { file ->
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            records.add(SharedRecord(MimeType.FILE, serializeContent(file, noteId), uri.toString()))
        }
        return records
    }

    /**
     * 获取对应ID的文件夹，如果没有则创建
     * @param content json，里面包括noteid
     * @param noteId2Dir 原noteId到新目录名的映射
     * @return 对应的目录名
     */
    private fun getOrCreateNoteDir(
        content: RichNoteShareRecordContent,
        noteId2Dir: MutableMap<String, String>?
    ): String {
        // A null noteId is keyed as the empty string, so all such records share one folder. The
        // map must be non-null. The first lookup of a noteId creates a random UUID folder under
        // filesDir, and later records with the same noteId reuse it.
        val noteId = content.noteId ?: ""
        val newNoteId = noteId2Dir!![noteId] ?: run {
            UUID.randomUUID().toString().apply {
                noteId2Dir[noteId] = this
                val dir = File(getAppContext().filesDir, this)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
        }
        return newNoteId
    }

    /**
     * 判断文件规范路径是否位于指定目录之下
     */
    private fun isInsideDir(file: File, dirPath: String): Boolean {
        // The separator appended to the dir path keeps sibling paths out: for dir /f/u1, the path
        // /f/u1x/a.png fails. A name of ../u2/a.png canonicalizes to /f/u2/a.png and fails too.
        // The dir itself also fails, and any exception gives false.
        return runCatching {
            val dir = File(dirPath).canonicalFile
            file.canonicalFile.path.startsWith(dir.path + File.separator)
        }.getOrDefault(false)
    }

    /**
     * 读取uri对应的文本内容，失败时返回空字符串
     */
    fun getStringFromUri(uri: Uri): String {
        // A null stream makes the reader null and the result empty; a thrown exception is logged
        // and also yields the empty string.
        return runCatching {
            getAppContext().contentResolver.openInputStream(uri)?.bufferedReader().use { reader ->
                reader?.readText()
            } ?: ""
        }.onFailure {
            NoteLoggers.untitledLogger.errorWithThrowable(
                LOG_TAG,
                "getStringFromUri failed. type=${it.javaClass.name}, msg=${it.message}",
                it
            )
        }.getOrDefault("")
    }

    /**
     * 解析获取到的数据，包括：
     * 1、解析json，得到事项和附件信息，并入库
     * 2、拷贝附件图片
     * @param recordList 文件列表
     * @return newNoteId 返回解析后的noteId，如果为null则表示导入失败
     */
    fun parseShareRecord(recordList: List<SharedRecord>): String? {

        // 原noteId -> 新目录名
        val noteId2Dir = mutableMapOf<String, String>()
        // 新目录名 -> 附件目录绝对路径
        val noteId2Images = mutableMapOf<String, String>()

        var newNoteId = ""

        // Records are handled in list order. An attachment and the note content with the same
        // original noteId land in the same UUID folder, whichever comes first.
        for (record in recordList) {
            NoteLoggers.untitledLogger.debug(LOG_TAG, "parseShareRecord, record=$record,")
            // Content that parses to null ends the loop at once, returning newNoteId as it stands.
            val content = Gson().fromJson(
                record.content,
                RichNoteShareRecordContent::class.java
            ) ?: return newNoteId

            // Fills any empty type, name or noteId from a, b or c read from the same JSON.
            content.correctData()

            if (content.type == RichNoteShareRecordContent.TYPE_NOTE_ATTACHMENT) {
                NoteLoggers.untitledLogger
                    .debug(LOG_TAG, "parseShareRecord, content type is attachment")
                val curNoteIdDir = getOrCreateNoteDir(content, noteId2Dir)

                // Caches the absolute path for each folder, so each folder is resolved only once.
                val attachmentDirPath = noteId2Images[curNoteIdDir] ?: run {
                    val attachmentDir = File(getAppContext().filesDir, curNoteIdDir)
                    if (!attachmentDir.exists()) attachmentDir.mkdirs()
                    noteId2Images[curNoteIdDir] = attachmentDir.absolutePath
                    attachmentDir.absolutePath
                }

                val targetPath = attachmentDirPath + "/" + content.name
                // A name that resolves outside the folder, or an empty name, skips only this
                // record.
                if (!isInsideDir(File(targetPath), attachmentDirPath)) {
                    NoteLoggers.untitledLogger.log(Log.WARN, 
                        LOG_TAG,
                        "parseShareRecord, attachment path outside note dir, name=${content.name}"
                    )
                    continue
                }

                NoteLoggers.untitledLogger.debug(
                    LOG_TAG,
                    "parseShareRecord, newNoteId=$curNoteIdDir, filePath=$targetPath, record.uri=${record.uri}"
                )
                FileUtil.copyFileFromUri(getAppContext(), record.uri?.toUri(), targetPath)
            } else if (content.type == RichNoteShareRecordContent.TYPE_NOTE_CONTENT) {
                // The folder is made for content records too, because its UUID becomes the note's
                // localId and must match the folder the attachments are copied into.
                val noteDir = getOrCreateNoteDir(content, noteId2Dir)
                NoteLoggers.untitledLogger
                    .debug(LOG_TAG, "parseShareRecord, content type is json")

                if (record.uri.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger
                        .i(LOG_TAG, "parseShareRecord, but record.uri is null")
                    continue
                }

                // An unreadable uri yields an empty string, which is still passed to the
                // converter.
                val jsonNote = record.uri?.let { getStringFromUri(it.toUri()) } ?: continue
                NoteLoggers.untitledLogger
                    .debug(LOG_TAG, "parseShareRecord, jsonNote=$jsonNote")
                val rtn = JsonToRichNoteConverter.jsonToRichNote(
                    jsonNote,
                    { SharedRecordFunction(1).invoke(it) }
                )
                if (rtn != null) {
                    val protocolVersion = rtn.richNote.sysProtocolVersion
                    NoteLoggers.untitledLogger.debug(
                        LOG_TAG,
                        "parseShareRecord RichNote curr sysProtocolVersion = $protocolVersion"
                    )
                    val isSupport =
                        NoteProtocolVersionUtil.isProtocolVersionSupport(true, protocolVersion)
                    // An unsupported protocol version aborts the whole import with null. Files
                    // copied and notes inserted for earlier records stay in place.
                    if (!isSupport) {
                        NoteLoggers.untitledLogger.log(Log.WARN, 
                            LOG_TAG,
                            "parseShareRecord RichNote curr sysProtocolVersion not support $protocolVersion"
                        )
                        return null
                    }
                    val ei = rtn.richNote.extra
                    // A note with newer features is still imported after its unsupported features
                    // are recorded.
                    if (NoteFeatureUtil.isHighVersion(ei?.featureList)) {
                        NoteProtocolVersionUtil.addNotSupportFeatureList(
                            true,
                            NoteFeatureUtil.filterNotSupportFeature(rtn.richNote)
                        )
                        NoteLoggers.untitledLogger.log(Log.WARN, 
                            LOG_TAG,
                            "parseShareRecord RichNote isHighVersion ${ei?.featureList}"
                        )
                    }
                }
                // A note the converter cannot build is skipped, and the loop goes on.
                if (rtn == null) continue

                NoteLoggers.untitledLogger
                    .debug(LOG_TAG, "parseShareRecord, RichNoteWithAttachment=$rtn")

                // With several content records, the last one inserted decides the returned id.
                newNoteId = noteDir
                // The copy swaps in the new localId. Attachments and the speech log are pointed at
                // it so they link to the inserted note.
                val received = rtn.copy(richNote = rtn.richNote.copy(localId = newNoteId))
                received.attachments?.forEach { attachment ->
                    attachment.richNoteId = newNoteId
                }
                received.speechLogInfo?.let { info ->
                    info.richNoteId = newNoteId
                }
                noteRepo?.insert(received)
            }
        }

        NoteLoggers.untitledLogger
            .i(LOG_TAG, "parseShareRecord, insertRichNote and copyAttachment end")
        // An empty id means no note was built and inserted, because every record was an attachment
        // or was skipped; this is reported as null.
        return newNoteId.ifEmpty { null }
    }
}
