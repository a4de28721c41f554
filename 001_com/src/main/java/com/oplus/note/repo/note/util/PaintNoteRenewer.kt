/*
 * Makes a fresh local copy of a received paint note: the note and each attachment get new random
 * UUIDs, and every reference to the old ids is rewritten. reNewPaintNote drives the flow. It
 * copies attachment files to their new locations and builds an old-to-new attachment id map. It
 * then uses that map to rewrite firstImg and the ids inside the note's protobuf content. With a
 * sourceDir, files and content are read from under that directory and kept inside it; without one,
 * the old attachments' absolute paths and the already loaded content are used. Failures are logged
 * through PaintNoteRenewerLogger and never abort the copy.
 */
package com.oplus.note.repo.note.util

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import java.io.File
import java.io.FileInputStream
import java.util.UUID

object PaintNoteRenewer {

    private const val TAG = "PaintNoteRenewer"

    /**
     * Falls back to the paint logger when no logger is passed. The result keeps every other field
     * of remoteData, but its creation time is now, its updateTime is 0 and its sysVersion is null.
     */
    fun reNewPaintNote(
        remoteData: PaintNoteWithAttachments,
        sourceDir: File? = null,
        loggerTag: String = TAG,
        logger: PaintNoteRenewerLogger? = null
    ): PaintNoteWithAttachments {
        val realLogger = logger ?: PaintNoteRenewerLogger { tag, msg, error ->
            NoteLoggers.paintLogger.warnWithThrowable(tag, msg, error)
        }
        val oldPaintNoteId = remoteData.paintNote.id
        val newPaintNoteId = UUID.randomUUID().toString()
        val paintNote = remoteData.paintNote.run {
            copy(
                id = newPaintNoteId,
                createTime = System.currentTimeMillis(),
                updateTime = 0,
                sysVersion = null,
            )
        }

        // Maps each old attachment id to its new one, for example att1 to a fresh UUID. The map is
        // later used for firstImg and the content.
        val attachmentsSize = remoteData.getAttachments()?.size ?: 0
        val attachmentIdMap = HashMap<String, String>(attachmentsSize)
        val newAttachmentsMayNull = remoteData.getAttachments()?.map {
            val newAttachmentId = UUID.randomUUID().toString()
            attachmentIdMap[it.id] = newAttachmentId

            // Each copy points to the new note id and has its state reset to 0. Its file is copied
            // from the old attachment's location to the new attachment's path before mapping
            // continues.
            it.copy(
                id = newAttachmentId,
                paintNoteId = newPaintNoteId,
                state = 0,
            ).also { new ->
                copyAttachmentFromSource(it, new, sourceDir, loggerTag, realLogger)
            }
        }
        val newAttachments = newAttachmentsMayNull ?: emptyList()

        val newFirstImg = remapFirstImg(remoteData.paintNote.firstImg, oldPaintNoteId, newPaintNoteId, attachmentIdMap)
        paintNote.firstImg = newFirstImg

        // type 20 is the attachment holding the note content
        val updateContentId = newAttachments.find {
            it.type == 20
        }?.id
        // Without a type 20 attachment, the copy keeps the old contentId, which then matches none
        // of its new attachments.
        if (updateContentId != null) {
            paintNote.contentId = updateContentId
        } else {
            realLogger.w(loggerTag, "reNewPaintNote: updateContentId is null", null)
        }
        val newRichNote = PaintNoteWithAttachments(paintNote, newAttachments.toMutableList())

        // Content is read from remoteData, not the new note, because with a sourceDir the content
        // file lies at the old attachment's relative path.
        val content = readContentFromSource(remoteData, sourceDir, loggerTag, realLogger)
        val renewedContent = replaceContentAttachmentIds(content, attachmentIdMap)
        val contentStatus = newRichNote.updateContent(renewedContent)
        if (!contentStatus) {
            realLogger.w(loggerTag, "reNewPaintNote: update content failed", null)
        }
        return newRichNote
    }

    /**
     * Uses plain substring replacement: first the note id, then each attachment id in map order.
     * With note old→new and att1→x, "old/att1.png" becomes "new/x.png".
     */
    private fun remapFirstImg(
        firstImg: String?,
        oldPaintNoteId: String,
        newPaintNoteId: String,
        idMap: Map<String, String>
    ): String? {
        if (firstImg.isNullOrEmpty()) {
            return firstImg
        }
        val v1 = firstImg.replace(oldPaintNoteId, newPaintNoteId)
        return idMap.entries.fold(v1) { acc, entry ->
            acc.replace(entry.key, entry.value)
        }
    }

    private fun copyAttachmentFromSource(
        sourceAttachment: PaintAttachment,
        targetAttachment: PaintAttachment,
        sourceDir: File?,
        loggerTag: String,
        logger: PaintNoteRenewerLogger
    ) {
        // With no sourceDir, the old attachment's absolute path is the source. Otherwise its
        // relative path is resolved under sourceDir and refused if it escapes that directory.
        val sourceFile = if (sourceDir == null) {
            File(sourceAttachment.absolutePath())
        } else {
            val relativePath = sourceAttachment.relativePath()
            resolveInside(sourceDir, relativePath) ?: run {
                logger.w(loggerTag, "reNewPaintNote: source path outside source dir $relativePath", null)
                return
            }
        }
        if (!sourceFile.exists()) {
            logger.w(loggerTag, "reNewPaintNote: source file missing ${sourceFile.absolutePath}", null)
            return
        }
        val targetFile = File(targetAttachment.absolutePath())
        targetFile.parentFile?.mkdirs()
        // copyRecursively does not overwrite by default, so a target that already exists fails
        // here and is only logged.
        runCatching {
            sourceFile.copyRecursively(targetFile)
        }.onFailure {
            logger.w(loggerTag, "reNewPaintNote: copy file failed ${sourceFile.absolutePath}", it)
        }
    }

    private fun readContentFromSource(
        remoteData: PaintNoteWithAttachments,
        sourceDir: File?,
        loggerTag: String,
        logger: PaintNoteRenewerLogger
    ): PaintNoteContent {
        // Each failure path below returns an empty PaintNoteContent instead of throwing, so the
        // renewed note still gets built.
        if (sourceDir == null) {
            return remoteData.content
        }
        val contentAttachment = remoteData.getAttachments()?.firstOrNull {
            it.type == 20
        } ?: return PaintNoteContent.newBuilder().build()
        val relativePath = contentAttachment.relativePath()
        val file = resolveInside(sourceDir, relativePath) ?: run {
            logger.w(loggerTag, "reNewPaintNote: content path outside source dir $relativePath", null)
            return PaintNoteContent.newBuilder().build()
        }
        return runCatching {
            FileInputStream(file).use { input ->
                PaintNoteContent.parseFrom(input)
            }
        }.onFailure {
            logger.w(loggerTag, "reNewPaintNote: read content failed ${file.absolutePath}", it)
        }.getOrElse {
            PaintNoteContent.newBuilder().build()
        }
    }

    /**
     * Both paths are canonicalized, so ".." and symlinks are resolved before the check.
     * Path.startsWith compares whole components, so base /a/src rejects "../x" (which resolves to
     * /a/x) and also /a/src2.
     */
    private fun resolveInside(baseDir: File, relativePath: String?): File? {
        val base = baseDir.canonicalFile
        val file = File(baseDir, relativePath).canonicalFile
        return if (file.toPath().startsWith(base.toPath())) file else null
    }

    private fun replaceContentAttachmentIds(
        content: PaintNoteContent,
        idMap: Map<String, String>
    ): PaintNoteContent {
        // Paints are rebuilt rather than edited in place: the builder's list is cleared and each
        // paint is re-added with its mapped ids.
        if (idMap.isEmpty() || content.paintsCount == 0) {
            return content
        }
        val builder = content.toBuilder()
        builder.clearPaints()
        content.paintsList.forEach { paint ->
            val paintBuilder = paint.toBuilder()
            // Each id field is replaced only when its value is a key in the map; other values stay
            // as they are.
            paint.paintId?.let { idMap[it]?.let(paintBuilder::setPaintId) }
            paint.picId?.let { idMap[it]?.let(paintBuilder::setPicId) }
            paint.skinId?.let { idMap[it]?.let(paintBuilder::setSkinId) }
            paint.textId?.let { idMap[it]?.let(paintBuilder::setTextId) }
            paint.mixtureId?.let { idMap[it]?.let(paintBuilder::setMixtureId) }
            paint.skinPicId?.let { idMap[it]?.let(paintBuilder::setSkinPicId) }

            val subsList = paint.subsList
            if (subsList != null && subsList.isNotEmpty()) {
                // Sub ids are mapped one by one, keeping their order and leaving unknown ids
                // unchanged.
                val updatedSubs = subsList.map { idMap[it] ?: it }
                paintBuilder.clearSubs()
                paintBuilder.addAllSubs(updatedSubs)
            }

            builder.addPaints(paintBuilder)
        }
        return builder.build()
    }
}
