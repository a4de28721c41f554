/*
 * insertData walks a NoteData group by group and builds two outputs at once. Text items and line
 * breaks go to the plain text. The same items, styled with the NoteStyle StringBuilder extensions,
 * go to the markup, and images are set aside. Each group's markup is wrapped according to its
 * kind: list, check box, table, alignment or plain div. Adjacent list groups that share a groupId
 * are gathered and closed together. insertRichNote then creates the note through RichNoteFactory
 * at the current time, adds one picture attachment per image, and saves it through
 * RichNoteRepository.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

import android.text.TextUtils
import android.util.Log
import com.nearme.note.model.RichNoteRepository
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.align
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.bold
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.br
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.check
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.div
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.highlight
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.img
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.italic
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.list
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.listEnd
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.strikeThrough
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.table
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.td
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.textColor
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.textSize
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.tr
import com.oplus.migrate.backuprestore.plugin.third.analyze.NoteStyle.underline
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * Base of the analyzers of other brands' note exports: turns what they read into rich notes of
 * this app and saves them.
 */
abstract class NoteAnalyzer : Analyzer {

    /** A file name too long for the note title goes into the body instead. */
    fun isNameLong(name: String): Boolean = name.length > TITLE_MAX_LENGTH

    /**
     * Without a distinct JVM name, this extension would compile to the same isNameLong(String)
     * signature as the member above and clash with it.
     */
    @JvmName("isNameLongOf")
    fun String.isNameLong(): Boolean = isNameLong(this)

    /** Saves [data]: its paragraphs become the note's markup and plain text, its images attachments. */
    fun insertData(data: NoteData) {
        // rawText collects the markup and text the plain text; both keep the same order of
        // content.
        val rawText = StringBuilder()
        val text = StringBuilder()
        val images = ArrayList<ImageItem>()
        // list holds the items of the list still open and listGroup the group that opened it; both
        // are null when no list is open.
        var list: StringBuilder? = null
        var listGroup: DataGroup? = null
        for (group in data.getGroups()) {
            val paragraph = StringBuilder()
            for (item in group.getItems()) {
                when (item) {
                    is TextItem -> {
                        paragraph.append(styledText(item))
                        // The plain text gets the raw characters, while the markup gets the
                        // escaped and styled form from styledText.
                        text.append(item.text)
                    }
                    is ImageItem -> {
                        paragraph.img(item.id, item.width.toString(), item.height.toString())
                        images.add(item)
                    }
                    is WrapItem -> if (!group.isTable()) {
                        paragraph.br()
                        text.append('\n')
                    }
                }
            }
            // Items of one list, however many paragraphs they span, share one <ol> or <ul>.
            if (listGroup != null && !(group.isList() && group.groupId == listGroup.groupId)) {
                // For example, list groups A and B with groupId 3, then a text group C: A and B
                // share one builder, which is closed here and appended before C's div.
                rawText.append(list!!.listEnd(listGroup.type))
                list = null
                listGroup = null
            }
            when {
                group.isList() -> {
                    // List items build up outside rawText and reach it only when the list is
                    // closed.
                    list = (list ?: StringBuilder()).append(paragraph.list(group.type))
                    listGroup = group
                }
                group.isCheckBox() -> rawText.append(paragraph.check(group.type, group.lvlText))
                group.isTable() -> rawText.append(paragraph.table(group.type))
                // Alignment applies only to groups that are not lists, check boxes or tables,
                // since the earlier branches win.
                group.alignment.isNotEmpty() -> rawText.append(paragraph.align(group.alignment))
                // A plain group with nothing in it adds no empty div.
                paragraph.isNotEmpty() -> rawText.append(paragraph.div())
            }
        }
        if (listGroup != null) {
            // A list still open after the last group is closed here; otherwise its items would
            // never reach rawText.
            rawText.append(list!!.listEnd(listGroup.type))
        }
        // When titleUseLongData is set, the note gets an empty title, so insertRichNote stores no
        // rawTitle for it.
        val title = if (data.titleUseLongData) "" else data.title
        insertRichNote(data.id, title, text.toString(), rawText.toString(), images)
    }

    private fun styledText(item: TextItem): StringBuilder {
        // The text is HTML-escaped before the style wrappers are added, so characters such as < in
        // the note can't be read as tags.
        val sb = StringBuilder(TextUtils.htmlEncode(item.text))
            .textSize(item.fontLevel)
            .bold(item.isBold)
            .italic(item.isItalic)
            .underline(item.underline)
            .strikeThrough(item.isStrikeThrough)
            .textColor(ConvertUtils.convertTextColorToColorType(item.textColor))
            .highlight(item.textHighlight || item.isTextColorHighlight())
        // A table cell is wrapped in td, then in tr according to isTr.
        return if (item.isTd) sb.td(true).tr(item.isTr) else sb
    }

    /** Saves one imported note; the pictures' files already lie under the note's id. */
    fun insertRichNote(id: String, title: String, text: String, rawText: String, images: List<ImageItem>) {
        val now = System.currentTimeMillis()
        val richNote = RichNoteFactory.createRichNote(id, now)
        richNote.title = title
        // An empty title stores a null rawTitle; any other title is escaped and wrapped in one
        // div.
        richNote.rawTitle = if (title.isEmpty()) null else "<div>${TextUtils.htmlEncode(title)}</div>"
        richNote.text = text
        // An empty body is stored as a single line break, as the editor keeps it.
        richNote.rawText = rawText.ifEmpty { "<br>" }
        richNote.updateTime = now
        // Each attachment takes its image's id as attachmentId and points to the note through
        // richNoteId.
        val attachments = images.map { image ->
            Attachment(
                attachmentId = image.id,
                richNoteId = id,
                type = Attachment.TYPE_PICTURE,
                picture = Picture(image.width, image.height),
            )
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "insertRichNote $id, text ${text.length}, pictures ${attachments.size}")
        RichNoteRepository.insert(RichNoteWithAttachments(richNote, attachments))
    }

    companion object {
        private const val TAG = "NoteAnalyzer"
        /**
         * A name of 51 characters counts as long; one of exactly 50 does not.
         */
        private const val TITLE_MAX_LENGTH = 50
    }
}
