/*
 * Turns a note record into the title, abstract, cover path and image list that a note card shows.
 * Both builders follow one pipeline. If the title is blank, they take the title and body from the
 * content, or use a default label. Next they pick a first image unless the text takes priority.
 * Last they fill fallback labels and cut the abstract to 700 characters. Image paths pass through
 * the caller's onAuthor, and a null result counts as no image.
 */
package com.oplus.note.card.note.utils

import android.content.Context
import com.nearme.note.util.TitleContentShowHelper
import com.oplus.note.baseres.R
import com.oplus.note.card.note.entity.NoteContentEntity
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.RichNoteTitleHelper

/**
 * 卡片数据工厂：组装笔记卡片使用的标题、摘要和图片数据。
 */
object NoteCardFactory {

    /**
     * Abstract cap in characters: text of 900 characters keeps only its first 700.
     */
    private const val MAX_ABSTRACT_COUNT = 700

    @JvmStatic
    fun buildFolderNoteCard(
        context: Context,
        folderWithAttachments: FolderWithRichNote,
        note: RichNoteWithAttachments?,
        needVoice: Boolean,
        isSingle: Boolean,
        onAuthor:(Context, String)->String?
    ): NoteContentEntity {
        // A null note gives an empty NoteContentEntity instead of throwing.
        if (note == null) return NoteContentEntity()

        val rawTitle = note.richNote.title ?: ""
        val rawText = note.richNote.text
        var title = rawTitle
        var text = rawText
        // The blank checks drop newlines and whitespace, so a text made only of line breaks and
        // spaces counts as empty.
        var isContentEmpty = rawText.replace("\n", "").trim().isEmpty()
        var isTitleEmpty = rawTitle.replace("\n", "").trim().isEmpty()

        if (isTitleEmpty) {
            if(isContentEmpty) {
                title = RichNoteTitleHelper.generateDefaultTitle(context, note)
            } else {
                // Table notes split their title and body from rawText with getTableContentPair.
                // Other notes use getSuitablePair, which is told whether the trimmed text is a
                // single line and whether the card is single.
                if (note.isTableNote()) {
                    val contentPair = TitleContentShowHelper.getTableContentPair(note.richNote.rawText, note.richNote.text)
                    text = contentPair.second
                    title = contentPair.first
                } else {
                    val contentPair =
                        TitleContentShowHelper.getSuitablePair(
                            rawText.trim(),
                            !rawText.trim().contains("\n"),
                            isSingle
                        )
                    text = contentPair.second
                    title = contentPair.first
                }
            }
        }

        // The first image is looked up when voice is not needed, or when the body is blank even
        // with voice. Otherwise the card stays text-only.
        var pathPair: Pair<String, Boolean>?
        if (!needVoice || text.trim().replace("\n", "").isEmpty()) {
            val firstImgMap =
                folderWithAttachments.firstImgMap
            // The map is keyed by the note's localId. A missing map or entry becomes an empty
            // string, which means no image.
            val tmpPair = firstImgMap?.get(note.richNote.localId)?:""
            pathPair = if (tmpPair.isNotEmpty()) { //add first image,
                Pair(onAuthor(context,tmpPair)?:"", true)
            } else {
                Pair("", false)
            }
            // When onAuthor returns null or empty, the image flag is reset, so a failed lookup
            // counts as no image.
            if (pathPair.first.isEmpty()) {
                pathPair = Pair("", false)
            }
        } else {
            pathPair = Pair("", false)
        }
        // A card with an image and a blank title is labelled memo_picture.
        if ((pathPair?.second == true) &&
            (title.trim().replace("\n", "").isEmpty())) {
            title = context.resources.getString(R.string.memo_picture)
        }
        if(text.replace("\n", "").trim().isEmpty()) {
            text = ""
        }
        // If both are still empty after the fallbacks, note_no_title fills the title.
        if (title.isEmpty() && text.isEmpty()) {
            title = context.resources.getString(R.string.note_no_title)
        }
        if (text.length > MAX_ABSTRACT_COUNT) {
            text = text.substring(0, MAX_ABSTRACT_COUNT)
        }
        // Each attachment path goes through onAuthor and mapNotNull drops the nulls. A missing map
        // entry leaves the list null.
        val imgList = folderWithAttachments.imgMap?.get(note.richNote.localId)?.mapNotNull { onAuthor(context,it) }
        return NoteContentEntity(title, text, pathPair?.first?:"", imgList?.toMutableList())
    }

    @JvmStatic
    fun buildPaintNoteCard(
        context: Context,
        paintNoteWithFolderName: PaintNoteSearchItem?,
        noImg: Boolean,
        isSingle: Boolean,
        onAuthor:(Context, String)->String?
    ): NoteContentEntity {
        // Paint notes use the same pipeline. The default title is memo_handwriting, firstImg is
        // the only image, and no image list is built.
        if (paintNoteWithFolderName == null) return NoteContentEntity()
        val rawTitle = paintNoteWithFolderName.title ?: ""
        val rawText = paintNoteWithFolderName.text ?: ""
        var title = rawTitle
        var text = rawText
        var isContentEmpty = rawText.replace("\n", "").trim().isEmpty()
        var isTitleEmpty = rawTitle.replace("\n", "").trim().isEmpty()
        if (isTitleEmpty) {
            if(isContentEmpty) {
                title = context.resources.getString(R.string.memo_handwriting)
            } else {
                val contentPair = TitleContentShowHelper.getSuitablePair(
                    rawText.trim(),
                    !rawText.trim().contains("\n"),
                    isSingle
                )
                text = contentPair.second
                title = contentPair.first
            }
        }

        //指定过的纯文本且定好的纯文本就纯文本,无图
        var pathPair: Pair<String, Boolean>?
        if (!noImg || text.trim().replace("\n", "").isEmpty()) {
            // noImg plays the part that needVoice plays above: the image is looked up only when
            // noImg is false or the body is blank.
            val tmpPair = paintNoteWithFolderName.firstImg?: ""
            pathPair = if (tmpPair.isNotEmpty()) { //add first image,
                Pair(onAuthor(context, tmpPair)?:"", true)
            } else {
                Pair("", false)
            }
        } else {
            pathPair = Pair("", false)
        }
        if ((pathPair.second) &&
            (title.trim().replace("\n", "").isEmpty())) {
            title = context.resources.getString(R.string.memo_picture)
        }
        if(text.replace("\n", "").trim().isEmpty()) {
            text = ""
        }
        if (title.isEmpty() && text.isEmpty()) {
            title = context.resources.getString(R.string.note_no_title)
        }
        // Here the path is not reset when onAuthor yields nothing, so the flag checked next can be
        // true with an empty path.
        if (text.length > MAX_ABSTRACT_COUNT) {//大于700裁到700
            text = text.substring(0, MAX_ABSTRACT_COUNT)
        }

        return NoteContentEntity(title, text, pathPair?.first?:"")
    }
}
