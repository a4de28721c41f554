package com.nearme.note.activity.richedit.aigc

import android.content.Context
import androidx.annotation.PluralsRes
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

object SummaryVisitorUtils {
    private const val IMG_SUMMARY = "assets/images/ic_summary.png"
    private const val IMG_TODO = "assets/images/ic_todo.png"
    private const val IMG_SCHEDULE = "assets/images/ic_schedule.png"
    private const val IMG_CONTACT = "assets/images/ic_contact.png"
    private const val IMG_AUDIO = "assets/images/ic_audio.png"
    private const val LIST_SIZE = 3

    @JvmStatic
    private fun addIfNeed(
        listPairs: MutableList<Pair<String, String>>,
        context: Context,
        number: Int,
        @PluralsRes stringRes: Int,
        imagePath: String
    ) {
        // Zero or negative counts add nothing, so a missing category leaves no gap in the list.
        if (number <= 0) return
        val text = context.resources.getQuantityString(stringRes, number, number)
        listPairs.add(Pair(text, imagePath))
    }

    @JvmStatic
    fun getSummaryList(
        context: Context,
        note: RichNoteWithAttachments
    ): List<Pair<String, String>> {
        val listPairs = mutableListOf<Pair<String, String>>()
        val visitor = SummaryVisitor(note.attachments)
        val html = note.richNote.rawText
        visitor.parse(html)
        addIfNeed(listPairs, context, visitor.summaryKeyNum, R.plurals.summary_key_n, IMG_SUMMARY)
        addIfNeed(listPairs, context, visitor.todoNum, R.plurals.to_do_n, IMG_TODO)
        addIfNeed(listPairs, context, visitor.scheduleNum, R.plurals.schedule_n, IMG_SCHEDULE)

        if (listPairs.size < LIST_SIZE) {
            addIfNeed(listPairs, context, visitor.contactNum, R.plurals.contact_n, IMG_CONTACT)
            if (listPairs.size < LIST_SIZE) {
                addIfNeed(listPairs, context, visitor.audioNum, R.plurals.audio_n, IMG_AUDIO)
            }
        }
        return listPairs
    }
}
