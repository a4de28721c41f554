/*
 * Drives ShareActivity with an ACTION_SEND intent under Robolectric, waits until the share edit
 * panel's view model holds the shared item, taps the panel's save and reads the database for the
 * note it added. shareAndSave records the folder's note ids before launch, so the saved note is
 * found by difference rather than by content. collectionNotes runs the DAO query on its own
 * executor and blocks for the result. For the image case, SharedImageProvider answers only the
 * name and size query, while the image bytes come from the input stream supplier registered on the
 * shadow content resolver.
 */
package com.nearme.note.activity.richedit

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.OpenableColumns
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors

/**
 * Text or an image that another app shares into notes (ACTION_SEND) opens the share edit panel; the panel's save stores
 * them as a new note in the collection folder and ends the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareActivityTest {

    @Test
    fun sharedTextSavedFromPanelBecomesCollectionNote() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy lemons and flour")
        // The predicate tells shareAndSave when the panel has taken in the shared text, so save is
        // not tapped on a panel that is still empty.
        val saved = shareAndSave(send) { data -> data.any { it.text?.toString() == "Buy lemons and flour" } }
        // trim lets the stored text carry whitespace before or after the shared string.
        assertEquals("Buy lemons and flour", saved.richNote.text.trim())
    }

    @Test
    fun sharedImageSavedFromPanelBecomesPictureAttachment() {
        // A 40 by 30 solid yellow bitmap encoded as PNG; the 100 quality value has no effect,
        // since PNG is lossless.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Registers the provider under the authority "gallery.shared" and sets its size to the
        // PNG's byte count, which its query reports in the SIZE column.
        Robolectric.setupContentProvider(SharedImageProvider::class.java, "gallery.shared").size = png.size.toLong()
        val image = Uri.parse("content://gallery.shared/lemons.png")
        // The provider only answers the metadata query; the bytes the app reads for this uri come
        // from this supplier.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(image) { ByteArrayInputStream(png) }
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)
        val saved = shareAndSave(send) { data -> data.any { it.mediaFile?.uri == image } }
        // The one picture attachment must keep the source's 40 by 30 size; orEmpty turns a null
        // list into an empty one, so the comparison fails instead of throwing.
        assertEquals(listOf(40 to 30), saved.attachments.orEmpty().mapNotNull { it.picture }.map { it.width to it.height })
    }

    /** Starts the share screen, waits for its panel to show the share, saves it there and returns the one new note in the collection folder. */
    private fun shareAndSave(send: Intent, shown: (List<ShareData>) -> Boolean): RichNoteWithAttachments {
        // Ids of notes already in the folder, so notes saved by earlier tests are not taken for
        // this one.
        val before = collectionNotes().map { it.richNote.localId }
        val activity = Robolectric.buildActivity(ShareActivity::class.java, send).setup().get()
        var panel: ShareEditPanelFragment? = null
        // The sheet is found by its tag and the panel is the first child fragment of the sheet's
        // child fragment manager; the check passes only when the panel has a view and its shared
        // data satisfies the caller's predicate.
        waitUntil("the share edit panel with the share") {
            val sheet = activity.supportFragmentManager.findFragmentByTag("ShareEditPanelFragment") as? COUIBottomSheetDialogFragment
            panel = sheet?.childFragmentManager?.fragments?.firstOrNull() as? ShareEditPanelFragment
            panel?.view != null && panel?.shareEditViewModel?.shareDatas?.value?.let(shown) == true
        }
        panel!!.toolbar.menu.performIdentifierAction(R.id.menu_save, 0)
        var saved = emptyList<RichNoteWithAttachments>()
        // Passes only when exactly one new note exists and the activity is finishing; two new rows
        // would keep it waiting until waitUntil gives up.
        waitUntil("the shared note's row and the screen's end") {
            saved = collectionNotes().filter { it.richNote.localId !in before }
            saved.size == 1 && activity.isFinishing
        }
        return saved[0]
    }

    /**
     * Each call makes a new single-thread executor, runs the DAO query there and blocks on get for
     * the list.
     */
    private fun collectionNotes() = Executors.newSingleThreadExecutor().submit<List<RichNoteWithAttachments>> {
        AppDatabase.getInstance().richNoteDao().getAllRichNoteWithAttachments("00000000_0000_0000_0000_000000000005", 0)
    }.get()

    /** Another app's provider that shares one PNG image, as a gallery does: its type, name and size. */
    class SharedImageProvider : ContentProvider() {
        // Set after setupContentProvider returns the instance; until then the query reports a size
        // of 0.
        var size = 0L
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>(uri.lastPathSegment!!, size)) }
        // Writes do nothing: insert returns null and delete and update report 0 rows.
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
