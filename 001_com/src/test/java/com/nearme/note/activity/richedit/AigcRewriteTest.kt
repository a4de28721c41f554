package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.nearme.note.activity.richedit.aigc.panel.AIGCTextMenuPreferenceFragment
import com.oplus.richtext.editor.view.toolbar.itemview.AIItem
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.aigc.model.AIGCState
import com.oplus.notes.aikit.manager.KitConnectManager
import com.oplus.notes.webview.container.web.WVJBWebView
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import com.oplus.notes.aikit.manager.AiKitSupportManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * Job 15: AI writing in the editor. The device's AI unit holds the writing unit, so the tool bar's AI item opens the AI
 * writing menu. A writing kit's result, handed back by the AI kit, replaces the selection on the editor page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RichEditNoteTest.EditorPage::class])
class AigcRewriteTest {

    @Test
    fun toolbarAiItemOpensTheWritingMenu() {
        // The app has learned that the device has no AI kit app: asked on the main thread, the check waits 100 ms and then
        // answers "unknown", which sends the AI item to the kit instead; off the main thread it answers and keeps the answer.
        Executors.newSingleThreadExecutor().submit { AiKitSupportManager.checkKitAppSupportSync() }.get()
        // The process keeps the open-notes stack of the split-screen watcher: a note an earlier test left open in it turns the
        // AI click into the "two notes open" toast. This editor is the only note open.
        ReflectionHelpers.getStaticField<MutableList<*>>(SplitScreenWatcher::class.java, "splitNoteStackList").clear()
        val fragment = openEditor()
        mountPage(fragment)
        // The device's AI unit holds the writing unit, so the tool bar has its AI item; it opens the AI writing menu.
        val aiItem = fragment.mRichEditor!!.absToolbar!!.toolbarView3!!.findItemView(10) as AIItem
        assertEquals(View.VISIBLE, aiItem.visibility)
        aiItem.findViewById<View>(com.oplus.richtext.editor.R.id.toolbar_btn).performClick()
        val menu = waitForPreferences(fragment)
        assertTrue(menu.findPreference<Preference>(fragment.getString(R.string.action_polish))!!.isVisible)
    }

    @Test
    fun writingKitResultReplacesTheSelectionOnThePage() {
        val fragment = openEditor()
        val web = mountPage(fragment)

        // The AI kit hands its copy-writing result back from its binder thread and waits for the editor's answer.
        val html = "<p>Spring comes early to the old town.</p>"
        val kit = Executors.newSingleThreadExecutor().submit<Bundle?> {
            KitConnectManager.instance.callback!!.onKitCall("aiCopyWriting", "replaceKitData", Bundle().apply { putString("text", html) })
        }
        val sent = answer(web, "callReplaceAigcTextFromJava", "6")
        assertEquals(html, JSONObject(sent.getString("data")).getString("text"))
        assertTrue(kit.get(10, TimeUnit.SECONDS)!!.getBoolean("result"))
    }

    private var editorController: ActivityController<NoteViewRichEditActivity>? = null

    /** The user leaves the editor, so the next test's editor is the only note open. */
    @After
    fun closeEditor() {
        editorController?.pause()?.stop()?.destroy()
    }

    private fun mountPage(fragment: WVNoteViewEditFragment): WVJBWebView {
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        page(web, "injectedAppVueObject", "onAppVueMounted")
        page(web, "injectedObject", "onTipTapMounted")
        answer(web, "callInitContentFromJava", "true")
        return web
    }

    private fun waitForPreferences(fragment: WVNoteViewEditFragment): AIGCTextMenuPreferenceFragment {
        var menu: AIGCTextMenuPreferenceFragment? = null
        waitUntil("the AI writing menu") {
            val sheet = fragment.childFragmentManager.findFragmentByTag("aigc_text_menu")
            menu = sheet?.let { allFragments(it) }?.filterIsInstance<AIGCTextMenuPreferenceFragment>()?.firstOrNull()
            menu?.preferenceScreen != null
        }
        return menu!!
    }

    private fun allFragments(root: Fragment): List<Fragment> =
        listOf(root) + root.childFragmentManager.fragments.flatMap { allFragments(it) }

    private fun openEditor(): WVNoteViewEditFragment {
        RichEditNoteTest.EditorPage.sent.clear()
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup()
        editorController = controller
        val editor = controller.get()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        return fragment
    }

    /** The page calls the object the app added under [name], from the bridge's own thread, as script does. */
    private fun page(web: WVJBWebView, name: String, method: String, vararg args: Any) {
        val target = shadowOf(web).getJavascriptInterface(name)!!
        val call = target.javaClass.methods.first { it.name == method && it.isAnnotationPresent(JavascriptInterface::class.java) }
        Thread { call.invoke(target, *args) }.apply { start() }.join()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page answers the app's last [handler] message with [data]; returns that message. */
    private fun answer(web: WVJBWebView, handler: String, data: String): JSONObject {
        var message: JSONObject? = null
        waitUntil("the app's $handler message") {
            message = RichEditNoteTest.EditorPage.sent.map { JSONObject(it.substringAfter('(').substringBeforeLast(')')) }
                .lastOrNull { it.optString("handlerName") == handler }
            message != null
        }
        page(web, "WVJBInterface", "notice", JSONObject().put("responseId", message!!.getString("callbackId")).put("responseData", data).toString())
        return message!!
    }
}
