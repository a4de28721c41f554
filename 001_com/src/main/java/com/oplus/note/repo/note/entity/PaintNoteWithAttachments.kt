/*
 * Wraps a paint note row with its related attachment rows and manages the note's serialized
 * content, stored in the attachment whose id equals contentId. Reading content parses that file
 * once and caches it. updateContent writes a new file, repoints contentId and drops the old one.
 * syncAttachments prunes attachments that the parsed content no longer references. All three work
 * on the same attachments list and contentId.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent
import kotlinx.parcelize.Parcelize
import java.io.File
import java.io.FileInputStream
import java.util.UUID

@Parcelize
class PaintNoteWithAttachments(
    @Embedded
    val paintNote: PaintNote,

    @Relation(parentColumn = "id", entityColumn = "paint_note_id")
    internal var attachments: MutableList<PaintAttachment>?,

    ) : Parcelable {

    /**
     * Cache for the parsed content, ignored by Room and left out of the parcel, since only
     * primary-constructor properties are parcelized. An empty fallback from a failed read is
     * cached as well, until updateContent replaces it.
     */
    @Ignore
    private var _content: PaintNoteContent? = null

    val content: PaintNoteContent
        get() = _content ?: createContent().also { _content = it }

    /**
     * Returns an empty PaintNoteContent when contentId is null or empty, when no attachment has
     * that id, or when opening or parsing the file throws; only the thrown case is logged.
     */
    private fun createContent(): PaintNoteContent {
        val exceptionOrContent: Result<PaintNoteContent> = kotlin.runCatching {
            val contentId = paintNote.contentId
            if (contentId.isNullOrEmpty()) {
                return@runCatching PaintNoteContent.newBuilder().build()
            }
            val contentAttachment =
                getContentAttachment() ?: return@runCatching PaintNoteContent.newBuilder().build()
            FileInputStream(File(contentAttachment.absolutePath())).use {
                PaintNoteContent.parseFrom(it)
            }
        }
        val exception = exceptionOrContent.exceptionOrNull()
        if (exception != null) {
            NoteLoggers.untitledLogger.error(
                TAG,
                "getContent error: ${exception.message}"
            )
        }
        return exceptionOrContent.getOrElse { PaintNoteContent.newBuilder().build() }
    }

    /**
     * Matches by id against the current contentId, so its result changes as soon as contentId is
     * reassigned.
     */
    private fun getContentAttachment(): PaintAttachment? {
        return attachments?.firstOrNull {
            it.id == paintNote.contentId
        }
    }

    /**
     * Returns false, after removing any partly written file, if creating the directory or writing
     * fails.
     */
    private fun writeContentToFile(
        attachment: PaintAttachment,
        paintNoteContent: PaintNoteContent
    ): Boolean {
        val file = File(attachment.absolutePath())
        runCatching {
            file.parentFile?.mkdirs()
            file.outputStream().use {
                it.write(paintNoteContent.toByteArray())
                it.flush()
                // Forces the bytes to storage before the caller points contentId at this file.
                it.fd.sync()
            }
        }.onFailure {
            NoteLoggers.paintLogger.errorWithThrowable(TAG, "writeContentToFile failed: ${it.message}", it)
            runCatching {
                if (file.exists()) {
                    file.delete()
                }
            }
            return false
        }
        return true
    }

    fun absolutePath(): String {
        return "${PaintAttachment.rootDirPath}/${paintNote.id}"
    }

    fun clearAttachmentNetworkInfo() {
        attachments?.forEach {
            it.md5 = null
            it.url = null
        }
    }

    override fun describeContents(): Int = 0

    fun getAttachments(): List<PaintAttachment>? {
        return attachments?.toList()
    }

    /**
     * True only when the title is null or empty and there are no attachments; a content attachment
     * alone makes it non-empty.
     */
    fun isEmpty(): Boolean {
        return paintNote.title.isNullOrEmpty() && attachments.isNullOrEmpty()
    }

    fun setAttachment(newAttachments: List<PaintAttachment>?) {
        attachments = newAttachments?.toMutableList()
    }

    /**
     * Reading content here may parse the content file. Example: attachments c, p1 and x, with
     * contentId c and one paint whose paintId is p1, keeps c and p1 and deletes x.
     */
    fun syncAttachments() {
        val currentAttachments = attachments
        if (currentAttachments.isNullOrEmpty()) {
            return
        }

        val contentIdsToKeep: MutableSet<String> = mutableSetOf()
        val paintList = content.paintsList
        // With no paints, keeps just the content attachment or clears the list; in this branch no
        // files are deleted from disk.
        if (paintList.isEmpty()) {
            getContentAttachment()?.let {
                currentAttachments.clear()
                currentAttachments.add(it)
                return
            }
            currentAttachments.clear()
            return
        }
        paintNote.contentId?.let {
            contentIdsToKeep.add(it)
        }
        paintList.forEach {
            it.paintId?.let(contentIdsToKeep::add)
            it.picId?.let(contentIdsToKeep::add)
            it.textId?.let(contentIdsToKeep::add)
            it.mixtureId?.let(contentIdsToKeep::add)
            it.skinPicId?.let(contentIdsToKeep::add)
            if (it.subsList != null) {
                contentIdsToKeep.addAll(it.subsList)
            }
        }

        val attachmentsToDelete = currentAttachments.filter { attachment ->
            attachment.id !in contentIdsToKeep
        }

        if (attachmentsToDelete.isNotEmpty()) {
            var successCount = 0
            var failCount = 0

            attachmentsToDelete.forEach { attachment ->
                val deleted = kotlin.runCatching {
                    val file = File(attachment.absolutePath())
                    if (file.exists()) {
                        file.delete()
                    } else {
                        false
                    }
                }.getOrElse { exception ->
                    NoteLoggers.untitledLogger.error(
                        TAG,
                        "Failed to delete attachment file: ${attachment.absolutePath()}, error: ${exception.message}"
                    )
                    false
                }

                if (deleted) {
                    successCount++
                } else {
                    failCount++
                }
            }

            // Entries are removed even when deleting their file failed or the file was missing,
            // which only raises failCount.
            currentAttachments.removeAll(attachmentsToDelete)

            NoteLoggers.untitledLogger.debug(
                TAG,
                "Sync attachments completed: deleted=$successCount, failed=$failCount"
            )
        }
    }

    /**
     * Returns false and changes nothing if the write fails, since the new file is written before
     * any state is touched.
     */
    fun updateContent(content: PaintNoteContent): Boolean {
        val newAttachment = PaintAttachment(
            id = UUID.randomUUID().toString(),
            paintNoteId = paintNote.id,
            type = 20,
            fileName = ".content"
        )
        if (!writeContentToFile(newAttachment, content)) {
            return false
        }
        // Must run before contentId is reassigned, or it would find the new attachment instead of
        // the old one.
        val oldAttachment = getContentAttachment()
        this._content = content
        attachments?.add(newAttachment)
        paintNote.contentId = newAttachment.id

        // delete old attachment
        if (oldAttachment != null) {
            attachments?.remove(oldAttachment)
            // Old file removal is best effort; any exception is swallowed.
            runCatching {
                val file = File(oldAttachment.absolutePath())
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        return true
    }

    companion object {
        private const val TAG = "PaintNoteWithAttachments"
    }

}
