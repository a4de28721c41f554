package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.google.gson.Gson
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.db.AppDatabase
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.tapPopupItem
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webview.EditorPageTest
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.notes.webview.data.TiptapContentInfo
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Jobs 1 and 26: a note whose two lines were typed on the editor's page is stored; the user opens it from the notes
 * list, types at the end of its second line and leaves, and the note's row holds the new text. Job 28: a tap on the
 * phone number on its first line opens the app's phone link menu, whose call item dials the number. The page is the
 * built one, run in Chromium with the messages the app sent it; the app hears what the page gave back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditorPage::class])
class StoredNoteEditTest {

    @Test
    fun typingOnTheSecondLineOfAStoredNoteIsStoredOnLeaving() {
        useVendorBuildDisplay()
        runStartupInitializers()
        val app = RuntimeEnvironment.getApplication()
        val typed = EditorPageTest.runPage(listOf(
            "callAttachTipTapFromJava" to "true",
            "callInitContentFromJava" to Gson().toJson(TiptapContentInfo(content = "")),
            "callFocusFromJava" to """{"mode":1,"position":"end"}""",
            EditorPageTest.TYPE to "ring 201 555 0123\nbread",
            "callGetHtmlFromJava" to null,
        ))
        val note = RichNote(text = "ring 201 555 0123\nbread", rawText = typed.getJSONArray("results").getJSONArray(4).getString(1), folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        rows.submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(note, null)) } }.get()

        // The launcher's notes list: a tap on the note's row opens it in the editor. The page loads the note the app
        // sends, the user taps the phone number and types at the end of the second line, and the app reads it back on
        // leaving.
        val (controller, fragment) = open(note)
        val (content, calls) = play(fragment, EditorPageTest.TAP to "#content a[href^='tel:']",
            "callFocusFromJava" to """{"mode":1,"position":"end"}""", EditorPageTest.TYPE to " and jam")

        // The tap on the number, which focuses the web view: with a dialer there, the phone menu reads Call and Copy, and
        // its Call dials the number.
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        val dialer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dialer"; name = "Dialer" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "", null)), dialer)
        shadowOf(controller.get()).setCurrentFocus(web)
        hand(web, calls, "onLinkClick")
        waitUntil("the phone link menu") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(app).latestPopupWindow is COUIPopupListWindow }
        assertEquals(listOf("Call", "Copy"), (shadowOf(app).latestPopupWindow as COUIPopupListWindow).itemList.map { it.title })
        tapPopupItem("Call")
        val dial = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_DIAL }
        assertEquals("tel:2015550123", dial.dataString)

        leave(controller, fragment, content)
        waitUntil("the note's new text in its row") { stored(note).text == "ring 201 555 0123\nbread and jam" }
        assertTrue(stored(note).rawText, stored(note).rawText.contains("<div>ring <a href=\"tel:2015550123\">201 555 0123</a><br>bread and jam</div>"))
        assertEquals(note.localId, fragment.mViewModel.mRichData!!.metadata.localId)
        controller.stop().destroy()
    }

    /**
     * Job 14: a stored note with two lines and a picture, opened from the list and left with no change, is not written.
     * Changes past its first div are stored on leaving: a line typed after the picture, there when the note is opened
     * again, and then the subject that the picture's AI cut-out inserts after it.
     */
    @Test
    fun lineAndCutOutAfterAStoredNotesPictureAreStoredOnLeaving() {
        useVendorBuildDisplay()
        runStartupInitializers()
        val note = RichNote(text = "milk\nbread", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        val picture = Attachment(richNoteId = note.localId, picture = Picture(120, 80))
        note.rawText = "<div>milk<br>bread</div><img src=\"${picture.attachmentId}\"><div></div>"
        File(picture.absolutePath(RuntimeEnvironment.getApplication())).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        rows.submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(note, listOf(picture))) } }.get()
        val written = stored(note).updateTime
        open(note).let { (controller, fragment) -> play(fragment); leave(controller, fragment, null); controller.stop().destroy() }

        // The user types at the end, on the line after the picture. By now the unchanged note's leaving is long
        // decided.
        open(note).let { (controller, fragment) ->
            val (content) = play(fragment, "callFocusFromJava" to """{"mode":1,"position":"end"}""", EditorPageTest.TYPE to "jam")
            assertEquals("the note left with no change was written", written, stored(note).updateTime)
            leave(controller, fragment, content)
            waitUntil("the line in the note's row") { "<div>jam</div>" in stored(note).rawText }
            controller.stop().destroy()
        }

        // Opened again, the line is there; the picture's cut-out goes in after the picture.
        open(note).let { (controller, fragment) ->
            AiPictureToolsTest.pickAiTool(fragment, fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView, picture.attachmentId, R.string.ai_matting_new)
            AiPictureToolsTest.insertCutout()
            var insert: JSONObject? = null
            waitUntil("the subject sent to the page") { insert = messages().lastOrNull { it.optString("handlerName") == "callInsertImageFromJava" }; insert != null }
            val (content) = play(fragment, EditorPageTest.TAP to "#content img", "callInsertImageFromJava" to insert!!.getString("data"))
            assertTrue(content, "jam</div>" in content)
            leave(controller, fragment, content)
            val subject = JSONObject(insert!!.getString("data")).getJSONObject("info").getString("attachId")
            waitUntil("the subject in the note's row") { "<img src=\"$subject\"" in stored(note).rawText }
            assertTrue(stored(note).rawText, "<img src=\"${picture.attachmentId}\"><div></div><img src=\"$subject\"" in stored(note).rawText)
            controller.stop().destroy()
        }
    }

    /**
     * A tap on a stored note's video plays it in the system's player, which is told the app's name for its way back
     * (its navigate-up title) beside the app's package.
     */
    @Test
    fun aTapOnAStoredNotesVideoPlaysItWithTheAppsNameForTheWayBack() {
        useVendorBuildDisplay()
        runStartupInitializers()
        val app = RuntimeEnvironment.getApplication()
        val note = RichNote(text = "trip", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        val video = Attachment(richNoteId = note.localId, type = Attachment.TYPE_VIDEO, fileName = "trip.mp4")
        File(video.absolutePath(app)).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(16))
        rows.submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(note, listOf(video))) } }.get()
        val (controller, fragment) = open(note)

        // The page's call for the tap names the video's path under the app's files, its length in ms and its name.
        EditorPage.page(fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView, "injectedObject", "onVideoClick", video.relativePath(), "3000", "trip.mp4")
        val play = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("video/*", play.type)
        assertEquals(R.string.app_name, play.getIntExtra("navigate_title_id", 0))
        assertEquals(app.packageName, play.getStringExtra("navigate_parent_package"))
        controller.pause().stop().destroy()
    }

    private val rows = Executors.newSingleThreadExecutor()

    private fun stored(note: RichNote) = rows.submit<RichNoteWithAttachments?> { AppDatabase.getInstance().richNoteDao().getByLocalId(note.localId) }.get()!!.richNote

    private fun messages() = EditorPage.sent.map { JSONObject(it.substringAfter('(').substringBeforeLast(')')) }

    /** From the launcher's notes list, a tap on [note]'s row opens it in the editor, whose page mounts. */
    private fun open(note: RichNote): Pair<ActivityController<NoteViewRichEditActivity>, WVNoteViewEditFragment> {
        EditorPage.sent.clear()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var row: NoteViewHolder? = null
        waitUntil("the note's row") {
            val list = main.findViewById<RecyclerView>(R.id.note_list)
            row = list?.let { (0 until it.childCount).map { i -> it.getChildViewHolder(it.getChildAt(i)) } }
                ?.filterIsInstance<NoteViewHolder>()?.firstOrNull { it.mGuid == note.localId }
            row != null || false.also { list?.scrollBy(0, list.height / 2) }
        }
        row!!.mRoot.performClick()
        waitUntil("the editor started") { shadowOf(main).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the editor's view") {
            controller.get().supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()
                ?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        return controller to fragment
    }

    /**
     * The built page, run in Chromium, loads the note the app sent and plays the user's [steps]; the app hears the page's
     * answer to the load and its content calls. Gives the page's content, as the app asks it on leaving, and its calls.
     */
    private fun play(fragment: WVNoteViewEditFragment, vararg steps: Pair<String, String?>): Pair<String, List<JSONArray>> {
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        var load: JSONObject? = null
        waitUntil("the app's content load") { load = messages().lastOrNull { it.optString("handlerName") == "callInitContentFromJava" }; load != null }
        val page = EditorPageTest.runPage(listOf("callAttachTipTapFromJava" to "true", "callInitContentFromJava" to load!!.getString("data")) +
            steps + ("callGetContentJsonFromJava" to null))
        val answers = page.getJSONArray("results")
        EditorPage.answer(web, "callInitContentFromJava", answers.getJSONArray(1).getString(1))
        val calls = page.getJSONArray("calls").let { c -> (0 until c.length()).map { c.getJSONArray(it) } }
        hand(web, calls, "onContentJsonUpdate", "onContentCountChange")
        return answers.getJSONArray(answers.length() - 1).getString(1) to calls
    }

    /** The app hears the page's [calls] named [names], in their order. */
    private fun hand(web: WVJBWebView, calls: List<JSONArray>, vararg names: String) = calls.filter { it.getString(0) in names }
        .forEach { call -> EditorPage.page(web, "injectedObject", call.getString(0), *(1 until call.length()).map { call.get(it) }.toTypedArray()) }

    /** The user leaves the editor; a changed note's [content] is the page's answer when the app asks for it. */
    private fun leave(controller: ActivityController<NoteViewRichEditActivity>, fragment: WVNoteViewEditFragment, content: String?) {
        controller.get().finish()
        controller.pause()
        content?.let { EditorPage.answer(fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView, "callGetContentJsonFromJava", it) }
    }
}
