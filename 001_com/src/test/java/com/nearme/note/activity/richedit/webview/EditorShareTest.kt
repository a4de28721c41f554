package com.nearme.note.activity.richedit.webview

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.statement.COUIStatementClickableSpan
import com.garberex.appcompat.statement.COUIUserStatementDialog
import com.ixlalor.note.R
import com.nearme.note.activity.edit.SaveImageAndShare
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.h5Share.H5ShareApiClient
import com.nearme.note.common.Constants
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.shareServer
import com.nearme.note.thirdlog.service.NoteH5ShareService
import com.nearme.note.useShareServer
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webview.container.web.WVJBWebView
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.security.KeyPairGenerator
import java.time.Duration
import java.util.Base64
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Job 8: the editor's share item offers the note as text, a picture or a web link. As a picture, the editor takes its
 * pages from the page and the share screen hands them to the chooser; as a link, the user first agrees to the
 * web-link statement, then the share service hands the note and its pictures to the note-sharing server (the host's
 * replacement) and the chooser gets the link to the note's page there.
 * Job 9: as a document, the AI unit's export writes the note into a Word document that the app hands on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditorPage::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorShareTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var editor: NoteViewRichEditActivity

    @Test
    fun shareAsImageHandsThePictureToTheChooser() {
        val web = openEditorAndPickShareRow(1)
        actAsPage(web, mapOf("callSetWrapFromJava" to "0", "callGetEditorsHeightFromJava" to "[20, 100]")) {
            shadowOf(app).peekNextStartedActivity() != null
        }
        val preview = shadowOf(app).nextStartedActivity
        assertEquals(SaveImageAndShare::class.java.name, preview.component!!.className)
        val screen = Robolectric.buildActivity(SaveImageAndShare::class.java, preview).setup().get()
        screen.findViewById<View>(R.id.share_image_share).performClick()
        waitUntil("the chooser") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", send.type)
        val picture = app.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)
            .use { BitmapFactory.decodeStream(it) }
        assertTrue(picture.width > 0 && picture.height > 0)
    }

    /** Deny in the web-link statement starts nothing; after Allow the chooser gets a link whose page gives back the note's text and picture. */
    @Test
    fun shareAsLinkAfterConsentHandsOverTheLinkToTheNotesPage() {
        useShareServer()
        val (note, png) = storeNoteWithPicture()
        val web = openEditor(NoteViewRichEditActivity.createIntent(app, note.localId, note.folderGuid))
        pickShareRow(web, 2)
        statement().let { dialog -> dialog.texts().first { it.text.toString() == app.getString(R.string.disagree) }.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(startedServices().none { it.component?.className == NoteH5ShareService::class.java.name })

        pickShareRow(web, 2)
        val statement = statement()
        val links = statement.texts().mapNotNull { it.text as? Spanned }.flatMap { text ->
            text.getSpans(0, text.length, COUIStatementClickableSpan::class.java).map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        }
        assertEquals(listOf(app.getString(R.string.privacy_note_policy_person_information), app.getString(R.string.note_user_agreement)).sorted(), links.sorted())
        allowAndStartTheShareService(statement)
        waitUntil("the chooser with the link", 30_000) { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        val link = URL(send.getStringExtra(Intent.EXTRA_TEXT))
        val page = link.readText()
        assertTrue(page, "plums" in page)
        val picture = Regex("<img src=\"([^\"]+)\"").find(page)!!.groupValues[1]
        assertArrayEquals(png, URL(link, picture).readBytes())
    }

    /** A request the share server cannot read (its key sealed for another key than the server's) is refused: the share ends in its failure toast. */
    @Test
    fun shareAsLinkRefusedByTheServerEndsInTheFailureToast() {
        useShareServer()
        val publicKeys = ReflectionHelpers.getStaticField<MutableMap<String, String>>(H5ShareApiClient::class.java, "publicKeys")
        val server = "https://" + shareServer.domain
        publicKeys[server] = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").genKeyPair().public.encoded)
        try {
            openEditorAndPickShareRow(2)
            allowAndStartTheShareService(statement())
            waitUntil("the failure toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.share_link_generate_failed) }
        } finally {
            publicKeys.remove(server)
        }
    }

    @Test
    fun shareAsWordDocumentHandsOverTheDocx() {
        // A device with storage and an app that takes Word documents (neither the document reader nor WPS).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Free space on every path: in a full run the export measured a files folder other than this test's
        // application's (after ShareActivityTest it found none).
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        val receiver = ComponentName("com.example.docs", "com.example.docs.Receive")
        shadowOf(app.packageManager).addActivityIfNotPresent(receiver)
        shadowOf(app.packageManager).addIntentFilterForActivity(receiver,
            IntentFilter(Intent.ACTION_SEND, Constants.MIME_DOCX).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val web = openEditorAndPickShareRow(3)
        actAsPage(web, emptyMap()) { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_SEND }
        val send = shadowOf(app).nextStartedActivity
        assertEquals(Constants.MIME_DOCX, send.type)
        val paragraphs = app.contentResolver.openInputStream(send.data!!)!!.use { stream -> XWPFDocument(stream).paragraphs.map { it.text } }
        assertTrue(paragraphs.toString(), "plums" in paragraphs)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Answers, as the page, each of the app's messages to the [answers]' handlers until [done]; the editor's waits run on the main clock. */
    private fun actAsPage(web: WVJBWebView, answers: Map<String, String>, done: () -> Boolean) {
        val answered = HashSet<String>()
        waitUntil("the share's end") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            EditorPage.sent.map { JSONObject(it.substringAfter('(').substringBeforeLast(')')) }
                .filter { it.optString("handlerName") in answers && answered.add(it.optString("callbackId")) }
                .forEach { message ->
                    val reply = JSONObject().put("responseId", message.getString("callbackId")).put("responseData", answers[message.getString("handlerName")])
                    EditorPage.page(web, "WVJBInterface", "notice", reply.toString())
                }
            done()
        }
    }

    /** Opens a new note in the editor, types in it, taps the share item and picks the share dialog's [row]. */
    private fun openEditorAndPickShareRow(row: Int): WVJBWebView {
        val web = openEditor(Intent("action.nearme.note.textnote").setClass(app, TransparentToOpenNoteViewRichEditActivity::class.java))
        EditorPage.page(web, "injectedObject", "onContentJsonUpdate", """{"type":"doc","content":[{"type":"paragraph","content":[{"type":"text","text":"plums"}]}]}""")
        EditorPage.page(web, "injectedObject", "onContentCountChange", 5, 0)
        return pickShareRow(web, row)
    }

    /** Opens the editor by [intent] (through the new-note trampoline, or on a stored note), its page mounted and its content loaded. */
    private fun openEditor(intent: Intent): WVJBWebView {
        useVendorBuildDisplay()
        EditorPage.sent.clear()
        runStartupInitializers()
        val next = if (intent.component?.className == TransparentToOpenNoteViewRichEditActivity::class.java.name) {
            shadowOf(Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()).nextStartedActivity
        } else intent
        editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, next).setup().get()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()
                ?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        EditorPage.answer(web, "callInitContentFromJava", "true")
        return web
    }

    /** Taps the editor's share item and picks the share dialog's [row]. */
    private fun pickShareRow(web: WVJBWebView, row: Int): WVJBWebView {
        val asked = EditorPage.sent.size
        shadowOf(editor).clickMenuItem(R.id.menu_send_note)
        waitUntil("the page's content asked") { EditorPage.sent.drop(asked).any { "callGetContentJsonFromJava" in it } }
        EditorPage.answer(web, "callGetContentJsonFromJava",
            """{"text":"plums","htmlData":{"title":"","content":"<div>plums</div>"},"textIncludePaint":[{"text":"plums","isPaint":false,"paintId":""}]}""")
        var dialog: AlertDialog? = null
        waitUntil("the share dialog") { dialog = ShadowDialog.getLatestDialog() as? AlertDialog; dialog?.isShowing == true }
        // The device has the AI unit's Word export, so the document row stands last.
        assertEquals(listOf(R.string.share_word_richnote, R.string.share_long_bitmap_richnote, R.string.share_of_link, R.string.share_as_word_document).map { app.getString(it) },
            (0 until dialog!!.listView.adapter.count).map { dialog!!.listView.adapter.getItem(it).toString() })
        dialog!!.listView.performItemClick(dialog!!.listView.getChildAt(row), row, row.toLong())
        return web
    }

    /** The web-link statement the editor shows before a first share as a link. */
    private fun statement(): COUIUserStatementDialog {
        var statement: COUIUserStatementDialog? = null
        waitUntil("the web-link statement") {
            statement = ShadowDialog.getShownDialogs().filterIsInstance<COUIUserStatementDialog>().lastOrNull { it.isShowing }
            statement != null
        }
        return statement!!
    }

    /** Allows the web link in the [statement]; the share service the editor starts then runs, as the system would run it. */
    private fun allowAndStartTheShareService(statement: COUIUserStatementDialog) {
        statement.texts().first { it.text.toString() == app.getString(R.string.permission_sure_use) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val start = startedServices().single { it.component?.className == NoteH5ShareService::class.java.name }
        Robolectric.buildService(NoteH5ShareService::class.java, start).create().startCommand(0, 1)
    }

    private fun startedServices() = generateSequence { shadowOf(app).nextStartedService }.toList()

    private fun COUIUserStatementDialog.texts() = views(window!!.decorView).filterIsInstance<TextView>()

    /** A stored note with a line of text and a picture (a PNG in the picture's place in the app's files); its picture's bytes. */
    private fun storeNoteWithPicture(): Pair<RichNote, ByteArray> {
        val note = RichNote(text = "plums", rawText = "<div>plums</div>", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        val picture = Attachment(richNoteId = note.localId, type = Attachment.TYPE_PICTURE, picture = Picture(40, 30))
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        File(picture.absolutePath(app)).apply { parentFile!!.mkdirs() }.writeBytes(png)
        Executors.newSingleThreadExecutor().submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(note, listOf(picture))) } }.get()
        return note to png
    }
}
