/*
 * Converts a stored paint note (protobuf content plus attachment list) into in-memory
 * HandPaintItem pages, and writes edited pages back into the same note object. transform resolves
 * each protobuf Paint entry's ids against the note's attachments on the Default dispatcher.
 * transformForUpdate mutates the passed note in place: it updates the title, then the content. The
 * content is either rebuilt in full when page count or order no longer matches, or patched for new
 * and changed pages only. When content changes, the attachment list and content are replaced
 * together, followed by syncAttachments.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNoteContentProto
import com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HandPaintPbDataHelper {
    companion object {
        private const val TAG = "HandPaintPbDataHelper"
    }

    /**
     * Catches Throwable, not just Exception, so any failure while mapping becomes a logged null
     * result instead of reaching the caller.
     */
    suspend fun transform(note: PaintNoteWithAttachments?) =
        withContext(Dispatchers.Default) {
            try {
                transformInternal(note)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Transform failed", e)
                null
            }
        }

    /**
     * Both helpers are evaluated into separate vals before combining, so the content update still
     * runs when the title has already changed; the result is true if either changed.
     */
    suspend fun transformForUpdate(
        data: PaintNoteWithAttachments,
        title: String?,
        items: List<HandPaintItem>
    ) = withContext(Dispatchers.Default) {
        val titleChanged = updateTitleIfNeeded(data, title)
        val contentChanged = updateContentIfNeeded(data, items)
        NoteLoggers.untitledLogger.log(Log.INFO, 
            TAG,
            "transformForUpdate: ${data.paintNote.id}, $titleChanged, $contentChanged"
        )
        titleChanged || contentChanged
    }

    /**
     * Copies refreshed ids from item into builder and appends each referenced attachment to
     * attachments. Picture, mixture, text and sub-image ids are written only when refreshPaint is
     * non-null, while skin and skin picture are handled independently. Sub-images replace the
     * builder's existing subs, deduplicated by id; for example, images with ids a, b, a yield subs
     * a, b and two appended attachments.
     */
    private fun fillFrom(
        builder: PaintNoteContentProto.PaintNoteContent.Paint.Builder,
        item: HandPaintItem,
        attachments: MutableList<PaintAttachment>
    ): PaintNoteContentProto.PaintNoteContent.Paint.Builder {
        item.refreshPaint?.let {
            builder.paintId = it.id
            attachments.add(it)
            item.refreshPicture?.let {
                builder.picId = it.id
                attachments.add(it)
            }
            // Unlike its neighbours, mixture is read without a null check, so its id and
            // attachment are written whenever refreshPaint is set.
            item.refreshMixture.let {
                builder.mixtureId = it.id
                attachments.add(it)
            }
            item.refreshText?.let {
                builder.textId = it.id
                attachments.add(it)
            }
            item.getRefreshImages()?.let {
                builder.clearSubs()
                val distinctImages = it.distinctBy { image -> image.id }
                distinctImages.forEach { builder.addSubs(it.id) }
                attachments.addAll(distinctImages)
            }
        }
        item.refreshSkin?.let {
            builder.skinId = it
        }
        item.refreshSkinPicture?.let {
            builder.skinPicId = it.id
            attachments.add(it)
        }
        return builder
    }

    /**
     * Returns true when there are fewer items than stored paints, or when any stored position
     * holds a different paint id. Empty ids on either side are treated as null, so a stored empty
     * page matches an item without a paint. Example: stored [p1, p2] with items [p1, p2, p3] gives
     * false (append only), while items [p2, p1] gives true.
     */
    private fun needsRebuild(
        oldPaints: List<PaintNoteContentProto.PaintNoteContent.Paint>,
        items: List<HandPaintItem>
    ): Boolean {
        if (items.size < oldPaints.size) {
            return true
        }

        for (index in oldPaints.indices) {
            val oldIdFromData: String? =
                oldPaints[index].paintId.ifEmpty { null }

            val itemIdFromRAM: String? = items.getOrNull(index)
                ?.paint
                ?.id
                ?.ifEmpty { null }
            if (oldIdFromData != itemIdFromRAM) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null for a null note, for null or empty attachments, or when no page survives. A
     * page with no paintId becomes an empty item that keeps its skin. A page whose paint, pic or
     * mixture attachment is missing is dropped, so output indices can have gaps while each item
     * keeps its protobuf index.
     */
    private fun transformInternal(note: PaintNoteWithAttachments?): List<HandPaintItem>? {
        if (note == null) {
            return null
        }
        val attachments = note.attachments?.takeIf { it.isNotEmpty() } ?: return null
        val c = note.content
        // If two attachments share an id, associateBy keeps the last one.
        val attachmentDic = attachments.associateBy { it.id }
        val list = c.paintsList?.mapIndexedNotNull { index, contentPaint ->
            if (contentPaint.paintId.isNullOrEmpty()) {
                return@mapIndexedNotNull HandPaintItem.createEmptyItem(
                    index,
                    note.paintNote.id,
                    contentPaint.skinId,
                    attachmentDic[contentPaint.skinPicId]
                )
            }
            // 1. Retrieve the core Paint object (Mandatory)
            val paintAtt = attachmentDic[contentPaint.paintId] ?: run {
                NoteLoggers.untitledLogger.warn(
                    TAG,
                    "Could not find paint attachment: ${contentPaint.paintId}"
                )
                return@mapIndexedNotNull null
            }

            // 2. Retrieve mandatory non-null attachments
            val picAtt = attachmentDic[contentPaint.picId] ?: run {
                NoteLoggers.untitledLogger.warn(
                    TAG,
                    "Could not find pic attachment: ${contentPaint.picId}"
                )
                return@mapIndexedNotNull null
            }

            val mixtureAtt = attachmentDic[contentPaint.mixtureId] ?: run {
                NoteLoggers.untitledLogger.warn(
                    TAG,
                    "Could not find mixture attachment: ${contentPaint.mixtureId}"
                )
                return@mapIndexedNotNull null
            }

            // 3. Retrieve optional attachments; a missing one stays null
            val skinPicAtt = attachmentDic[contentPaint.skinPicId]
            val textAtt = attachmentDic[contentPaint.textId]
            // Sub ids with no matching attachment are skipped silently, and duplicates collapse to
            // one entry.
            val subAtts = contentPaint.subsList?.mapNotNull {
                attachmentDic[it]
            }?.distinctBy { it.id }

            return@mapIndexedNotNull HandPaintItem(
                index = index,
                noteId = note.paintNote.id,
                paint = paintAtt,
                pic = picAtt,
                skinPic = skinPicAtt,
                skin = contentPaint.skinId,
                text = textAtt,
                mixture = mixtureAtt,
                images = subAtts,
                isEditing = false
            )
        }
        if (list.isNullOrEmpty()) {
            return null
        }
        return list
    }

    /**
     * A null or empty title never overwrites the stored one.
     */
    private fun updateTitleIfNeeded(data: PaintNoteWithAttachments, title: String?): Boolean {
        if (title?.isNotEmpty() == true && data.paintNote.title != title) {
            data.paintNote.title = title
            return true
        }
        return false
    }

    private fun updateContentIfNeeded(
        data: PaintNoteWithAttachments,
        items: List<HandPaintItem>
    ): Boolean {
        // firstImg is written directly here, before change detection, so that update is not
        // reflected in the returned flag.
        updateHomePage(data, items)
        val originalContent = data.content
        val oldPaintList = originalContent.paintsList ?: emptyList()

        val isStructuralChange: Boolean = needsRebuild(oldPaintList, items)
        var localContentChange = false
        val newContentBuilder = originalContent.toBuilder()
        // Initialize a MutableList from the existing attachments.
        val finalAttachments = data.attachments?.toMutableList() ?: mutableListOf()
        if (isStructuralChange) {
            newContentBuilder.clearPaints()
            finalAttachments.clear()
            items.forEach {
                val newP = Paint.newBuilder()
                fillFrom(newP, it, finalAttachments)
                newContentBuilder.addPaints(newP.build())
            }
            localContentChange = true
        } else {
            items.forEachIndexed { i, it ->
                val needNew = i >= oldPaintList.size
                // Only items with a non-null newItem are rewritten; an unchanged existing page
                // keeps its stored entry untouched.
                val itemChanged = it.newItem != null
                if (needNew || itemChanged) {
                    val pb = if (needNew) {
                        Paint.newBuilder()
                    } else {
                        // An existing page starts from its stored builder, so fields that fillFrom
                        // does not set keep their old values.
                        originalContent.paintsList.getOrNull(i)?.toBuilder()
                    }

                    if (pb != null) {
                        // fillFrom adds the item's attachments to finalAttachments
                        fillFrom(pb, it, finalAttachments)

                        if (needNew) {
                            // Because no rebuild was needed, the items cover every stored page
                            // first, so appending here places the page at index i.
                            newContentBuilder.addPaints(pb.build())
                        } else {
                            newContentBuilder.setPaints(i, pb.build())
                        }
                    }
                    localContentChange = true
                }
            }
        }
        val contentChanged = isStructuralChange || localContentChange
        if (contentChanged) {
            // Assign the calculated attachments back to the object
            data.attachments = finalAttachments
            // Attachments are assigned before the new content is set and syncAttachments runs
            // last.
            data.updateContent(newContentBuilder.build())
            data.syncAttachments()
        }
        return isStructuralChange || localContentChange
    }

    private fun updateHomePage(
        data: PaintNoteWithAttachments?,
        items: List<HandPaintItem>?
    ) {
        updateFirstImg(data, items)
    }

    private fun updateFirstImg(
        data: PaintNoteWithAttachments?,
        items: List<HandPaintItem>?
    ) {
        if (data == null || items.isNullOrEmpty()) {
            return
        }
        // Only the first item's skin picture path is used; a null path leaves firstImg unchanged.
        items.firstOrNull()?.refreshSkinPicturePath?.let {
            data.paintNote.firstImg = it
        }
    }
}
