package com.nearme.note.activity.richedit

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.nearme.note.db.AppDatabase
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.toolbar.itemview.EditItem
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Job 1: action.nearme.note.textnote goes through the trampoline to the rich-text editor, which opens a new note and
 * its rich-text tool panel; when the editor is left, the text and HTML typed on the page are stored in the note's row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RichEditNoteTest.EditorPage::class])
class RichEditNoteTest {

    /** The host runs no page script: the web view keeps what the app sends the editor page, and the test answers as the page. */
    @Implements(WebView::class)
    class EditorPage : ShadowWebView() {
        @Implementation
        public override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
            sent += script
            super.evaluateJavascript(script, resultCallback)
        }

        companion object {
            val sent = CopyOnWriteArrayList<String>()

            /** The page calls the object the app added under [name], by method name and from the bridge's own thread, as script does. */
            fun page(web: WebView, name: String, method: String, vararg args: Any) {
                val target = shadowOf(web).getJavascriptInterface(name)!!
                val call = target.javaClass.methods.first { it.name == method && it.isAnnotationPresent(JavascriptInterface::class.java) }
                val bridge = Thread { call.invoke(target, *args) }
                bridge.start()
                bridge.join()
                shadowOf(Looper.getMainLooper()).idle()
            }

            /** The page answers the app's last [handler] message, through the bridge's WVJBInterface.notice. */
            fun answer(web: WebView, handler: String, data: String) {
                var message: JSONObject? = null
                waitUntil("the app's $handler message") {
                    message = EditorPage.sent.map { JSONObject(it.substringAfter('(').substringBeforeLast(')')) }
                        .lastOrNull { it.optString("handlerName") == handler }
                    message != null
                }
                val reply = JSONObject().put("responseId", message!!.getString("callbackId")).put("responseData", data)
                page(web, "WVJBInterface", "notice", reply.toString())
            }
        }
    }

    @Test
    fun textNoteActionOpensTheEditorAndSavesTheTypedText() {
        useVendorBuildDisplay()
        EditorPage.sent.clear()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setPackage(context.packageName)
        val name = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(TransparentToOpenNoteViewRichEditActivity::class.java.name, name)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent.setClassName(context, name)).setup().get()
        val next = shadowOf(trampoline).nextStartedActivity
        assertEquals(NoteViewRichEditActivity::class.java.name, next.component!!.className)

        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, next).setup()
        val editor = controller.get()
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.any { it is WVNoteViewEditFragment && it.view != null }
        }

        // The tool bar's rich-text item opens the rich-text tool panel, inflated from its stub in the editor's layout.
        val fragment = editor.supportFragmentManager.fragments.first { it is WVNoteViewEditFragment } as WVNoteViewEditFragment
        val toolbar = fragment.mRichEditor!!.absToolbar!!
        (toolbar.toolbarView3!!.findItemView(4) as EditItem).iconView.performClick()
        waitUntil("the rich-text tool panel") { toolbar.richTextPanel?.isShown == true }

        // The page: its app and its editor mount, it answers the note's content load, then the user types.
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        EditorPage.answer(web, "callInitContentFromJava", "true")
        EditorPage.page(web, "injectedObject", "onContentJsonUpdate", """{"type":"doc","content":[{"type":"paragraph","content":[{"type":"text","text":"milk and bread"}]}]}""")
        EditorPage.page(web, "injectedObject", "onContentCountChange", 14, 0)

        // The user leaves the editor; on its way out the app asks the page for the note's text and HTML.
        editor.finish()
        controller.pause()
        EditorPage.answer(web, "callGetContentJsonFromJava",
            """{"text":"milk and bread","htmlData":{"title":"","content":"<div>milk and bread</div>"},"textIncludePaint":[{"text":"milk and bread","isPaint":false,"paintId":""}]}""")

        val note = fragment.mViewModel.mRichData!!.metadata
        val rows = Executors.newSingleThreadExecutor()
        val row = { rows.submit<RichNoteWithAttachments?> { AppDatabase.getInstance().richNoteDao().getByLocalId(note.localId) }.get() }
        waitUntil("the note's row with the page's text") { row()?.richNote?.text == "milk and bread" }
        assertTrue(row()!!.richNote.rawText.contains("<div>milk and bread</div>"))
        // The finished editor goes, so a later test's editor is the only note open.
        controller.stop().destroy()
    }

    /**
     * Job 1, undo: the page reports that the typed change can be undone, so the undo button and the menu's undo are
     * enabled; the menu's undo goes to the page, which then has nothing left to undo.
     */
    @Test
    fun undoIsEnabledAfterATypedChangeAndGoesToThePage() {
        useVendorBuildDisplay()
        EditorPage.sent.clear()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup()
        waitUntil("the editor fragment's view") {
            controller.get().supportFragmentManager.fragments.any { it is WVNoteViewEditFragment && it.view != null }
        }
        val fragment = controller.get().supportFragmentManager.fragments.first { it is WVNoteViewEditFragment } as WVNoteViewEditFragment
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        EditorPage.answer(web, "callInitContentFromJava", "true")
        EditorPage.page(web, "injectedObject", "onContentJsonUpdate", """{"type":"doc","content":[{"type":"paragraph","content":[{"type":"text","text":"tea"}]}]}""")
        EditorPage.page(web, "injectedObject", "undoAvailable", true)
        waitUntil("the undo button enabled") { fragment.mUndoBtn!!.isEnabled }
        assertTrue(fragment.mUndoMenu!!.isEnabled)

        fragment.mToolBar!!.menu.performIdentifierAction(R.id.menu_undo, 0)
        waitUntil("the undo sent to the page") { EditorPage.sent.any { it.contains("callUndoFromJava") } }
        EditorPage.page(web, "injectedObject", "undoAvailable", false)
        waitUntil("the undo button disabled") { !fragment.mUndoBtn!!.isEnabled }
        controller.pause().stop().destroy()
    }

    /** Job 1 with a document scanner installed that declares no meta-data: the editor opens, without document scan. */
    @Test
    fun aScannerWithoutMetaDataStillLetsTheEditorOpen() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val scanner = "com.coloros.ocrscanner"
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = scanner
            applicationInfo = ApplicationInfo().apply { packageName = scanner }
        })
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup()
        waitUntil("the editor fragment's view") {
            controller.get().supportFragmentManager.fragments.any { it is WVNoteViewEditFragment && it.view != null }
        }
        assertFalse(WVNoteViewEditFragment.supportDocScan)
        controller.pause().stop().destroy()
    }

    /**
     * Job 1, quick format: the page's slash suggestion for "Todo" marks its first match as the keyboard Enter's choice;
     * once the query is deleted back to empty the menu lists every entry, and Enter applies none of them.
     */
    @Test
    fun enterAfterTheSlashQueryIsDeletedAppliesNoFormat() {
        useVendorBuildDisplay()
        EditorPage.sent.clear()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup()
        waitUntil("the editor fragment's view") {
            controller.get().supportFragmentManager.fragments.any { it is WVNoteViewEditFragment && it.view != null }
        }
        val fragment = controller.get().supportFragmentManager.fragments.first { it is WVNoteViewEditFragment } as WVNoteViewEditFragment
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        EditorPage.answer(web, "callInitContentFromJava", "true")
        val suggestion = { query: String -> """{"query":"$query","clientRect":{"top":100,"right":60,"bottom":120,"left":40}}""" }
        EditorPage.page(web, "injectedObject", "showRichTextFormatMenu", suggestion("Todo"))
        waitUntil("the format menu") { fragment.richTextFormatOptionMenuManager!!.isMenuShowing() }
        EditorPage.page(web, "injectedObject", "showRichTextFormatMenu", suggestion(""))

        val before = EditorPage.sent.size
        web.onCreateInputConnection(EditorInfo())!!.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(EditorPage.sent.drop(before).none { "callSetEditableFromJava" in it })
        controller.pause().stop().destroy()
    }

    /**
     * Job 1, another app's open-note request that names only the note's guid: the trampoline looks up the note's kind
     * and opens the note in the editor.
     */
    @Test
    fun openNoteRequestWithOnlyTheGuidOpensTheNoteInTheEditor() {
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val note = RichNote(text = "tea", rawText = "<div>tea</div>", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        Executors.newSingleThreadExecutor().submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(note, emptyList())) } }.get()
        val intent = Intent("com.oplus.note.action.OPEN_NOTE").setPackage(context.packageName).putExtra("guid", note.localId)
        val name = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        val controller = Robolectric.buildActivity(TransparentNoTaskAffinityActivity::class.java, intent.setClassName(context, name)).create()
        // Android ends a page that finishes in its onCreate before it starts it.
        if (controller.get().isFinishing) {
            controller.destroy()
        }
        waitUntil("the editor started") { shadowOf(context).peekNextStartedActivity() != null }
        val next = shadowOf(context).nextStartedActivity
        assertEquals(NoteViewRichEditActivity::class.java.name to note.localId, next.component!!.className to next.getStringExtra("guid"))
    }
}
