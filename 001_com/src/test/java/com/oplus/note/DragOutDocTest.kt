package com.oplus.note

import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.model.RichNoteRepository
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.export.doc.DocUtils
import com.oplus.note.repo.note.entity.RichNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * Job 9: a note dragged out as a document is exported anew when the receiving app opens its uri, by the document
 * exporter that the app's start registers. With no document detector on this host (ExportUnit.checkAvailability:
 * unavailable), that exporter tells the drag that documents are not supported and refuses the export: the receiving
 * app gets no stream and no document is written.
 */
@RunWith(RobolectricTestRunner::class)
class DragOutDocTest {

    @Test
    fun draggedNoteDocumentIsRefusedWithoutTheDetector() {
        val context = RuntimeEnvironment.getApplication()
        // What the notes list's drag asks first (NoteListDragHelper.checkCanDrag).
        assertFalse(runBlocking { NoteXmlParser.docExporter!!.isSupported(context, true) })
        val note = RichNote(text = "Trip plan", rawText = "Trip plan", folderGuid = "00000000_0000_0000_0000_000000000000")
        val worker = Executors.newSingleThreadExecutor()
        val item = worker.submit<RichNoteItem> {
            RichNoteRepository.insert(note)
            RichNoteItem(data = RichNoteRepository.queryByLocalId(note.localId))
        }.get()
        val uri = NoteFileProvider.createNoteUri(context, item, false)
        assertEquals(NoteFileProvider.getDragAndDropAuthority(), uri.authority)
        // The receiving app's open reaches the provider on a binder thread, not the main one.
        assertNull(worker.submit<InputStream?> { context.contentResolver.openInputStream(uri) }.get())
        assertFalse(File(DocUtils.getDocDir(context), uri.lastPathSegment!!).exists())
    }
}
