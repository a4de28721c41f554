package com.nearme.note.paint

import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.note.repo.note.entity.PaintAttachment
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/**
 * Job 8: in a new paint note the share menu opens the page list; with all pages chosen, sharing starts the system
 * chooser with an ACTION_SEND of the page's picture as a content uri of the app's file provider, which the receiving
 * app opens. The page's picture is the one the app draws for the page's background; the strokes' picture is the
 * doodle engine's (native, not on this host), so the shared picture holds no strokes.
 * In the rich-text editor, sharing as text sends the note's plain text, read from the HTML that the editor's page gives.
 */
@RunWith(RobolectricTestRunner::class)
class HandPaintShareTest {

    @Test
    fun sharedPageIsAPictureTheReceivingAppCanOpen() {
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        // The device's storage is mounted and has room, which the app checks before it writes a page's picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(context.dataDir, 1 shl 20, 1 shl 19, 1 shl 19)
        // The app's paint folder is fixed at its first use in the process, which may be an earlier test's application.
        ShadowStatFs.registerStats(PaintAttachment.rootDir, 1 shl 20, 1 shl 19, 1 shl 19)
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            .putExtra(TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_KEY, TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val activity = Robolectric.buildActivity(HandPaintNoteActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: HandPaintNoteFragment
        waitUntil("the first page's picture") {
            activity.supportFragmentManager.fragments.filterIsInstance<HandPaintNoteFragment>().firstOrNull()
                ?.takeIf { it.viewModel.isInit }?.also { fragment = it }
                ?.adapter?.dataList?.firstOrNull()?.refreshSkinPicturePath?.let { File(it).exists() } == true
        }
        // A new note gets an id of its own: its pages' files lie in a folder of that name, which backup and restore move.
        assertTrue(fragment.noteId.isNotEmpty())
        fragment.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menu_share, 0)

        var list: Dialog? = null
        waitUntil("the page list") {
            list = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.share_in_pic) != null }
            list?.findViewById<RecyclerView>(R.id.hand_paint_choose_view)?.adapter != null
        }
        list!!.findViewById<View>(R.id.all_choose)!!.performClick()
        list!!.findViewById<View>(R.id.share_in_pic)!!.performClick()

        var chooser: Intent? = null
        waitUntil("the share sheet") {
            chooser = shadowOf(activity).nextStartedActivity
            chooser != null
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.ixlalor.note.fileprovider", uri.authority)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val picture = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        assertTrue(picture.width > 0 && picture.height > 0)
    }

    @Test
    fun textShareSendsTheNotesPlainText() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        val webView = findWebView(fragment.requireView())!!
        // The share dialog's text row (dialog 7, row 0) asks the editor's page for the note's HTML.
        fragment.onDialogClickButton(7, 0)
        var request: WVJBWebView.WVJBMessage? = null
        waitUntil("the request for the note's HTML") {
            request = synchronized(webView.pendingMessages) { webView.pendingMessages.firstOrNull { it.handlerName == "callGetHtmlFromJava" } }
            request != null
        }
        // The test answers as the editor's page does, through the bridge's JavaScript interface.
        val reply = JSONObject().put("responseId", request!!.callbackId).put("responseData", "<div>Milk &amp; honey<br>Eggs</div>")
        val page = shadowOf(webView).getJavascriptInterface("WVJBInterface")
        page.javaClass.getMethod("notice", String::class.java).apply { isAccessible = true }.invoke(page, reply.toString())

        var chooser: Intent? = null
        waitUntil("the share sheet") {
            chooser = generateSequence { shadowOf(editor).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Milk & honey\nEggs", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun findWebView(view: View): WVJBWebView? = when (view) {
        is WVJBWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
