package com.nearme.note.activity.richedit.coverpaint

import android.util.Log
import com.google.gson.Gson
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The view model of the cover-paint editor. It is the rich-edit view model with what the cover-paint
 * web editor adds: its own container type for reading the page, the picture attachment waiting to
 * be inserted, and the callbacks that container reports through.
 */
class NoteViewRichEditViewModelCoverPaint : NoteViewRichEditViewModel() {

    /** Receives the results the cover-paint web editor reports back. */
    interface RichEditResultCallback

    /** Receives the text and html of the page as one JSON string. */
    interface TextAndHtmlListener : (String) -> Unit

    /** Picture attachment waiting to be inserted into the page once the editor is ready. */
    var picAttachmentId: String? = null

    /** Lyric file of the recording being inserted. */
    var lrcPath: String? = null

    /** Set while a cover paint is being saved, so a second save is not started. */
    var isSaveCoverPaint: Boolean = false

    /** The folder last reported by the folder LiveData the fragment observes (LiveDataObserver 1). */
    var currentFolder: com.oplus.note.repo.note.entity.Folder? = null

    /**
     * Reads the title and content from the cover-paint editor and keeps them as the data before
     * the next edit, as the rich-edit view model does for its own container.
     */
    fun updateTitleAndContentDataFromJS(webContainer: WebEditorContainer?) {
        if (webContainer == null) return
        webContainer.getTextAndHtml(object : TextAndHtmlListener {
            override fun invoke(result: String) {
                val data = runCatching { Gson().fromJson(result, NoteDataInTipTap::class.java) }.getOrNull()
                preTipTapNoteData = data
            }
        })
    }

    /**
     * Keeps the title and content that the cover-paint editor handed back as the data before the
     * next edit, with the text and paint list of the data kept so far.
     */
    fun updateTitleAndContentDataFromJS(data: com.oplus.notes.webviewcoverpaint.container.api.NoteHtmlData) {
        val htmlData = com.oplus.notes.webview.container.api.NoteHtmlData(data.title, data.content)
        preTipTapNoteData = NoteDataInTipTap(preTipTapNoteData?.text, htmlData, preTipTapNoteData?.textIncludePaint)
    }

    companion object {
        private const val TAG = "NoteViewRichEditViewModelCoverPaint"

        /** Removes the note from the database. */
        @JvmStatic
        fun deleteNoteFromDb(richNote: RichNote) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deleteNoteFromDb")
            RichNoteRepository.delete(richNote)
        }

        /** Takes the loaded rich data as the view model's current data. */
        @JvmStatic
        fun handleRichData(viewModel: NoteViewRichEditViewModelCoverPaint, richData: RichData) {
            viewModel.mRichData = richData
        }

        /** Writes the changed note back to the database off the main thread. */
        @JvmStatic
        fun handleRichNote(richNote: RichNote) {
            kotlinx.coroutines.CoroutineScope(Dispatchers.IO).launch { RichNoteRepository.update(richNote) }
        }
    }
}
