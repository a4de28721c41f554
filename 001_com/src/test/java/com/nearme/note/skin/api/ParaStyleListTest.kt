/*
 * Runs the paragraph-style flow end to end against a NoteResourceServer. A published font archive
 * is listed through NoteDownloader.fetchSummaryList, which leaves a summary row in paraStyleDao.
 * The editor is then opened through the note trampoline, and the style is picked from the
 * font-style popup. The EditorPage shadow records what the app sends to the web page and lets the
 * test answer as the page would. The first test expects the font call on the page and the row's
 * detail. The second clears NoteDownloader's baseUrl before the pick and expects the
 * download-failure toast. Each test undoes its server, baseUrl and row in finally.
 */
package com.nearme.note.skin.api

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.db.AppDatabase
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.cloud.status.Device
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.server.NoteResourceServer
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.toolbar.itemview.EditItem
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Job 26, paragraph styles: the styles come from the resource server's list (here its stand-in on loopback, which the
 * app's list sync asks, as the start does with its own host). In the editor, the rich-text panel's font style opens
 * the style list; a style picked there is downloaded from the list's file host, stored with its detail and set on the
 * note's page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditorPage::class])
class ParaStyleListTest {

    @Test
    fun styleFromTheEditorsStyleListIsDownloadedStoredAndSetOnTheNote() {
        useVendorBuildDisplay()
        // EditorPage.sent is read through the class and not a per-test instance, so it is cleared
        // first; otherwise messages from an earlier run could satisfy the final check.
        EditorPage.sent.clear()
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val name = "ParaStyleListTest-Serif"
        // The archive holds a single entry, font/<name>.ttf, whose content is the name's bytes.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("font/$name.ttf")); it.write(name.toByteArray()) }
        }.toByteArray()
        val server = NoteResourceServer.start()
        val dao = AppDatabase.getInstance().paraStyleDao()
        val db = Executors.newSingleThreadExecutor()
        // Reads the stored summary for this name under "common" on the db executor and blocks for
        // the answer, so the waits below can poll it from the test thread.
        val row = { db.submit<ParaStyleSummary?> { dao.getStyle(name, "common") }.get() }
        try {
            // The style is published before the list is fetched, so the list that the server
            // returns includes it.
            server.publish("note-paragraph-style-v1", "font", name, zip)
            waitUntil("the device's id, which the list request carries") { !Device.getGuid().isNullOrEmpty() }
            NoteDownloader.getInstance(context).fetchSummaryList(server.url)
            waitUntil("the listed style's row") { row() != null }

            val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
            val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup()
            lateinit var fragment: WVNoteViewEditFragment
            waitUntil("the editor fragment's view") {
                controller.get().supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()
                    ?.takeIf { it.view != null }?.also { fragment = it } != null
            }
            val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
            // These three calls play the page's start-up for the bridge: two mount notices, then a
            // true answer to callInitContentFromJava.
            EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
            EditorPage.page(web, "injectedObject", "onTipTapMounted")
            EditorPage.answer(web, "callInitContentFromJava", "true")

            val toolbar = fragment.mRichEditor!!.absToolbar!!
            (toolbar.toolbarView3!!.findItemView(4) as EditItem).iconView.performClick()
            waitUntil("the rich-text tool panel") { toolbar.richTextPanel?.isShown == true }
            val panel = toolbar.richTextPanel!!
            panel.findViewById<View>(R.id.text_font_style).performClick()
            var list: RecyclerView? = null
            var position = -1
            waitUntil("the style list with the listed style") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the list drops down after a short delay
                val popup = panel.styleListPopWindow?.takeIf { it.isShowing }
                // position stays -1 while the popup is hidden or lacks the style. Because position
                // > 0 is required, the style must not be the list's first entry.
                position = popup?.adapter?.styles?.indexOfFirst { it.id == name } ?: -1
                list = popup?.contentView?.findViewById(R.id.text_style_list)
                list?.takeIf { position > 0 }?.run {
                    // The host lays the shown popup's window out once only: the list is laid out here as a traversal would.
                    scrollToPosition(position)
                    // Measuring with EXACTLY at the current width and height, then laying out at
                    // the same bounds, keeps the list's size. It binds the rows around the
                    // scrolled position.
                    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                    layout(left, top, right, bottom)
                }
                // The wait ends only once the style's row has a view holder, so the click below
                // lands on a bound view.
                position > 0 && list!!.findViewHolderForAdapterPosition(position) != null
            }
            list!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

            waitUntil("the style set on the note's page") {
                // The call name and the style name must appear in the same recorded message, so a
                // font call for another style does not count.
                EditorPage.sent.any { "callSetFontFamilyFromJava" in it && name in it }
            }
            // The detail is checked only after the page got the style, by which point the pick has
            // stored it with the row.
            assertTrue(row()!!.hasDetail())
            controller.pause().stop().destroy()
        } finally {
            server.stop()
            // The static file host is reset so that no later test reaches this stopped server
            // through it.
            ReflectionHelpers.setStaticField(NoteDownloader::class.java, "baseUrl", null)
            // The row is deleted on the same executor and awaited before the executor shuts down.
            db.submit { dao.deleteStyle(name, "common") }.get()
            db.shutdown()
        }
    }

    @Test
    fun styleStoredFromAnEarlierListWithNoFileHostYetReportsTheFailedDownload() {
        useVendorBuildDisplay()
        EditorPage.sent.clear()
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val name = "ParaStyleListTest-Mono"
        val server = NoteResourceServer.start()
        val dao = AppDatabase.getInstance().paraStyleDao()
        val db = Executors.newSingleThreadExecutor()
        try {
            // The payload here is a single byte, since this test expects the download to fail.
            server.publish("note-paragraph-style-v1", "font", name, byteArrayOf(1))
            waitUntil("the device's id, which the list request carries") { !Device.getGuid().isNullOrEmpty() }
            NoteDownloader.getInstance(context).fetchSummaryList(server.url)
            waitUntil("the listed style's row") { db.submit<ParaStyleSummary?> { dao.getStyle(name, "common") }.get() != null }
            // The row stays stored, while this run has no file host yet, as when the list has not been fetched again.
            ReflectionHelpers.setStaticField(NoteDownloader::class.java, "baseUrl", null)

            val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
            val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup()
            lateinit var fragment: WVNoteViewEditFragment
            waitUntil("the editor fragment's view") {
                controller.get().supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()
                    ?.takeIf { it.view != null }?.also { fragment = it } != null
            }
            val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
            EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
            EditorPage.page(web, "injectedObject", "onTipTapMounted")
            EditorPage.answer(web, "callInitContentFromJava", "true")
            // From here to the tap, the steps match the first test; only the outcome differs.
            val toolbar = fragment.mRichEditor!!.absToolbar!!
            (toolbar.toolbarView3!!.findItemView(4) as EditItem).iconView.performClick()
            waitUntil("the rich-text tool panel") { toolbar.richTextPanel?.isShown == true }
            val panel = toolbar.richTextPanel!!
            panel.findViewById<View>(R.id.text_font_style).performClick()
            var list: RecyclerView? = null
            var position = -1
            waitUntil("the style list with the stored style") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                val popup = panel.styleListPopWindow?.takeIf { it.isShowing }
                position = popup?.adapter?.styles?.indexOfFirst { it.id == name } ?: -1
                list = popup?.contentView?.findViewById(R.id.text_style_list)
                list?.takeIf { position > 0 }?.run {
                    scrollToPosition(position)
                    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                    layout(left, top, right, bottom)
                }
                position > 0 && list!!.findViewHolderForAdapterPosition(position) != null
            }
            list!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

            // The toast is matched against the app's own string resource rather than literal text.
            waitUntil("the failed download's toast") {
                ShadowToast.getTextOfLatestToast() == context.getString(R.string.doodle_start_download_failure_toast)
            }
            controller.pause().stop().destroy()
        } finally {
            server.stop()
            // baseUrl is already null by this point. Resetting it again in finally keeps it null
            // even when the test failed before the earlier reset.
            ReflectionHelpers.setStaticField(NoteDownloader::class.java, "baseUrl", null)
            db.submit { dao.deleteStyle(name, "common") }.get()
            db.shutdown()
        }
    }
}
