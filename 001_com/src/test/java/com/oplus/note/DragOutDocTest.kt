package com.oplus.note

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Editable
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.export.ExportPdfActivity
import com.nearme.note.export.ExportPdfArgs
import com.nearme.note.model.RichNoteRepository
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.export.doc.ExportNoteData
import com.oplus.note.repo.note.entity.RichNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * Job 9: a note dragged out as a document is exported anew when the receiving app opens its uri, by the document
 * exporter that the app's start registers. The device's AI unit holds the document export unit, so the drag is offered
 * and the receiving app reads a Word document holding the note's text.
 */
@RunWith(RobolectricTestRunner::class)
class DragOutDocTest {

    @Test
    fun draggedNoteOpensAsAWordDocumentWithItsText() {
        val context = RuntimeEnvironment.getApplication()
        // What the notes list's drag asks first (NoteListDragHelper.checkCanDrag).
        assertTrue(runBlocking { NoteXmlParser.docExporter!!.isSupported(context, true) })
        val note = RichNote(text = "Trip plan", rawText = "Trip plan", folderGuid = "00000000_0000_0000_0000_000000000000")
        val worker = Executors.newSingleThreadExecutor()
        val item = worker.submit<RichNoteItem> {
            RichNoteRepository.insert(note)
            RichNoteItem(data = RichNoteRepository.queryByLocalId(note.localId))
        }.get()
        val uri = NoteFileProvider.createNoteUri(context, item, false)
        assertEquals(NoteFileProvider.getDragAndDropAuthority(), uri.authority)
        // The receiving app's open reaches the provider on a binder thread, not the main one.
        val paragraphs = worker.submit<List<String>> {
            context.contentResolver.openInputStream(uri)!!.use { stream -> XWPFDocument(stream).paragraphs.map { it.text } }
        }.get()
        assertTrue(paragraphs.toString(), "Trip plan" in paragraphs)
    }

    /**
     * The editor's PDF share: the export starts ExportPdfActivity, which prints the note into the file and, when done,
     * signals the finish uri and kills its own process; so it runs in a process of its own, and the export hands back
     * the file once the signal comes.
     */
    @Test
    fun pdfExportPrintsInItsOwnProcessAndHandsBackTheFile() {
        val context = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(context.filesDir, 100_000, 100_000, 100_000)
        val note = ExportNoteData(Editable.Factory.getInstance().newEditable("Trip plan"), "pdf-note", 1L, null, null)
        val wrapper = ExportModelWrapper(context)
        wrapper.exportPdfFile(ExportPdfArgs(note, 0, true), null, noteIntent = Intent())
        // The export runs on a worker, which starts the activity and then waits for its finish signal.
        var started: Intent? = null
        repeat(500) { if (started == null) started = shadowOf(context).nextStartedActivity ?: null.also { Thread.sleep(10) } }
        val intent = started!!
        assertEquals(ExportPdfActivity::class.java.name, intent.component?.className)
        val processName = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.processName
        assertNotEquals(context.applicationInfo.processName, processName)
        context.contentResolver.notifyChange(Uri.parse("content://${context.packageName}.exportpdf/finish"), null)
        repeat(500) { if (wrapper.exportResultWrapper.value == null) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) } }
        val path = intent.getStringExtra(ExportPdfActivity.EXTRA_FILE)!!
        assertEquals(Pair(0, path), wrapper.exportResultWrapper.value)
        assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path))
        assertTrue(File(path).exists())
    }
}
