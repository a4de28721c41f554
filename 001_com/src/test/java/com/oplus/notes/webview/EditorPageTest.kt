package com.oplus.notes.webview

import android.app.Application
import com.google.gson.Gson
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.data.BasicCssParams
import com.oplus.notes.webview.data.SkinCssParams
import com.oplus.notes.webview.data.TiptapContentInfo
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.transform.manager.HtmlTransformManager
import java.io.File
import java.nio.file.Files
import java.util.Base64
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The editor's page as the build makes it (assets/tiptap, from 001_com/src/main/web), run by headless Chromium: a
 * harness plays the app's side of the bridge (its objects and its messages, written as WebViewProxy and
 * WebViewContainerImpl write them), loads a note, applies bold and a check list through the app's commands and reads
 * back the note; the HTML goes through the app's own converter and parser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditorPageTest {

    @Test
    fun pageAnswersTheAppsCommandsWithTheNotesStoredHtml() {
        val gson = Gson()
        val params = { value: Any -> JSONObject().put("params", JSONObject(gson.toJson(value))).toString() }
        val skin = SkinCssParams(null, SkinCssParams.ContentSkinCss("start", "#000000", null), null, null, null, false, "#ffffff", 0, null, null)
        val messages = listOf(
            "callAttachTipTapFromJava" to "true",
            "callSetBasicCssParamsFromJava" to params(BasicCssParams(dir = "ltr")),
            "callSetSkinCssParamsFromJava" to params(skin),
            "callInitContentFromJava" to gson.toJson(TiptapContentInfo(guid = "n1", titleHintText = "Title", content = "<head><meta name=\"feature_list\" content=\"\"></head><div>milk</div><div>bread</div>")),
            "callFocusFromJava" to """{"mode":1,"position":"end"}""",
            "callSelectRangeFromJava" to """{"from":0,"to":4}""",
            "callToggleBoldFromJava" to """{"isUserAction":true}""",
            "callFocusFromJava" to """{"mode":1,"position":"end"}""",
            "callSetTaskListFromJava" to """{"enabled":true,"listStyle":null}""",
            "callGetHtmlFromJava" to null,
            "callGetContentJsonFromJava" to null,
            "callInsertImageFromJava" to """{"info":{"src":"/n1/p1_thumb.png","attachId":"p1","width":120,"height":80}}""",
            "callUpdateImageFromJava" to """{"nodeId":"p1","info":{"src":"/n1/p2_thumb.png","attachId":"p2","width":240,"height":160}}""",
            "callGetHtmlFromJava" to null,
        )
        val result = runPage(messages)
        val answers = result.getJSONArray("results")
        val calls = (0 until result.getJSONArray("calls").length()).map { result.getJSONArray("calls").getJSONArray(it) }

        // The page mounts its app and editor, and every command finds its handler and answers.
        assertEquals(listOf("onAppVueMounted", "onTipTapMounted"), calls.map { it.getString(0) }.filter { it.endsWith("Mounted") })
        messages.indices.forEach { assertTrue(messages[it].first, !answers.getJSONArray(it).isNull(1)) }
        assertEquals("true", answers.getJSONArray(3).getString(1))
        assertEquals("milk", answers.getJSONArray(5).getString(1))

        val html = answers.getJSONArray(9).getString(1)
        assertEquals("<div><span class=\"text-weight-bold\">milk</span></div><ul><li class=\"unchecked\">bread</li></ul>", html)
        val data = gson.fromJson(answers.getJSONArray(10).getString(1), NoteDataInTipTap::class.java)
        assertEquals("milk\nbread", data.text)
        assertEquals(html, data.htmlData!!.content)
        assertEquals("milk\nbread", data.textIncludePaint!!.single().text)
        val json = calls.last { it.getString(0) == "onContentJsonUpdate" }.getString(1)
        assertTrue(json, json.contains("\"taskItem\"") && json.contains("\"bold\""))
        // A picture the app replaces (the AI enhance's result) is stored as the new one.
        val replaced = answers.getJSONArray(13).getString(1)
        assertTrue(replaced, replaced.contains("<img src=\"p2\" width=\"240\" height=\"160\">"))

        // The app reads the stored HTML back: bold over "milk", an unchecked check box over "bread".
        val node = HtmlStandardParser.parse(HtmlTransformManager().convertToHtml(html), true).single() as TextNode
        val text = node.toString()
        val bold = node.getSpans(0, node.length, BoldStyleSpan::class.java).single()
        assertEquals("milk", text.substring(node.getSpanStart(bold), node.getSpanEnd(bold)))
        val box = node.getSpans(0, node.length, CheckBoxSpan::class.java).single()
        assertEquals(false, box.checked)
        assertTrue(text, text.substring(node.getSpanStart(box), node.getSpanEnd(box)).contains("bread"))
    }

    /**
     * The jobs' other messages: find in note lists the drawings first (job 3); the style lists set paragraph styles (job
     * 26) and the divider its style (job 1); a picture inserted before its file is saved shows its placeholder until the
     * save's notice (job 20), which is no style.
     */
    @Test
    fun pageKeepsParagraphStylesDividersAndSavedPictures() {
        val messages = listOf(
            "callAttachTipTapFromJava" to "true",
            "callInitContentFromJava" to Gson().toJson(TiptapContentInfo(guid = "n2", content = "<div>tea</div><img src=\"p1\"><div class=\"content-style-Serif\">jam</div>")),
            "callGetPaintAttachmentIdsFromJava" to null,
            "callFocusFromJava" to """{"mode":1,"position":"start"}""",
            "callSetFontFamilyFromJava" to """{"family":"Kai"}""",
            "callFocusFromJava" to """{"mode":1,"position":"end"}""",
            "callSetParagraphStyleFromJava" to """{"style":""}""",
            "callAddHorizontalRuleFromJava" to """{"style":"dashed","text":null}""",
            "callInsertImageFromJava" to """{"info":{"src":"/n2/p2_thumb.png","attachId":"p2","width":4,"height":4,"srcExist":false,"placeholderRelativePath":"/n2/p2_placeholder.png"}}""",
            "callSetFontFamilyFromJava" to """{"family":"p2"}""",
            "callGetHtmlFromJava" to null,
        )
        val result = runPage(messages)
        val answers = result.getJSONArray("results")
        messages.indices.forEach { assertTrue(messages[it].first, !answers.getJSONArray(it).isNull(1)) }
        assertEquals("[\"p1\"]", answers.getJSONArray(2).getString(1))
        val html = answers.getJSONArray(10).getString(1)
        assertEquals("<div class=\"content-style-Kai\">tea</div><img src=\"p1\"><div>jam</div><div class=\"hr-style-dashed\"></div><img src=\"p2\" width=\"4\" height=\"4\"><div></div>", html)
        val calls = result.getJSONArray("calls")
        val json = (0 until calls.length()).map { calls.getJSONArray(it) }.last { it.getString(0) == "onContentJsonUpdate" }.getString(1)
        assertTrue(json, json.contains("/n2/p2_thumb.png") && !json.contains("placeholder"))
        val stored = HtmlTransformManager().convertToHtml(html)
        assertTrue(stored, stored.contains("content-style-Kai") && stored.contains("dashed"))
    }

    /**
     * Share as a picture (job 8) asks the width the tables need and the title's and content's heights; AI writing (job
     * 15) puts the kit's result in the selection's place, told as the change in length, and drops its block.
     */
    @Test
    fun pageAnswersTheShareAndAiWritingMessages() {
        val messages = listOf(
            "callAttachTipTapFromJava" to "true",
            "callInitContentFromJava" to Gson().toJson(TiptapContentInfo(guid = "n3", title = "Walk",
                content = "<div>a cold morning</div><table><tbody><tr><td>${"x".repeat(300)}</td></tr></tbody></table>")),
            "callSetWrapFromJava" to """{"measureTable":true}""",
            "callGetSelectionEndFromJava" to null,
            "callSelectRangeFromJava" to """{"from":2,"to":6}""",
            "callReplaceAigcTextFromJava" to """{"text":"<p>bright</p>"}""",
            "callSetEntityFromJava" to null,
            "callGetContentJsonFromJava" to null,
        )
        val answers = runPage(messages).getJSONArray("results")
        messages.indices.forEach { assertTrue(messages[it].first, !answers.getJSONArray(it).isNull(1)) }
        // The table's 300 letters stand far past the page's 800 dp.
        assertTrue(answers.getJSONArray(2).getString(1), answers.getJSONArray(2).getString(1).toInt() > 1000)
        val heights = JSONArray(answers.getJSONArray(3).getString(1))
        assertTrue(heights.toString(), heights.length() == 2 && heights.getDouble(0) > 0 && heights.getDouble(1) > 0)
        assertEquals("cold", answers.getJSONArray(4).getString(1))
        assertEquals("2", answers.getJSONArray(5).getString(1))
        val text = Gson().fromJson(answers.getJSONArray(7).getString(1), NoteDataInTipTap::class.java).text!!
        assertTrue(text, text.replace("\n", "").startsWith("a bright morning"))
    }

    /** Loads the built page with the harness in front of its script, plays [messages] and gives the harness's record. */
    private fun runPage(messages: List<Pair<String, String?>>): JSONObject {
        val page = File("001_com/src/main/assets/tiptap")
        val dir = Files.createTempDirectory("editor-page").toFile()
        File(page, "editor.js").copyTo(File(dir, "editor.js"))
        val list = JSONArray().apply { messages.forEach { put(JSONArray().put(it.first).put(it.second ?: JSONObject.NULL)) } }
        File(dir, "harness.js").writeText("var harnessMessages = $list;\n$HARNESS")
        File(dir, "harness.html").writeText(
            File(page, "index.html").readText().replace("<script src=\"editor.js\">", "<script src=\"harness.js\"></script><script src=\"editor.js\">")
        )
        val chromium = ProcessBuilder(
            "chromium", "--headless", "--no-sandbox", "--disable-gpu", "--allow-file-access-from-files",
            "--user-data-dir=${File(dir, "profile")}", "--virtual-time-budget=5000", "--dump-dom", File(dir, "harness.html").toURI().toString()
        ).redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(File(dir, "dom.html")).start()
        assertTrue("chromium timed out", chromium.waitFor(120, TimeUnit.SECONDS).also { if (!it) chromium.destroyForcibly() })
        val dom = File(dir, "dom.html").readText()
        dir.deleteRecursively()
        val encoded = Regex("data-result=\"([^\"]*)\"").find(dom)?.groupValues?.get(1) ?: throw AssertionError("no result in $dom")
        return JSONObject(String(Base64.getDecoder().decode(encoded)))
    }

    private companion object {
        /** The app's side: WVJBInterface keeps the page's answers, the injected objects record the page's calls. */
        const val HARNESS = """
var calls = [], answers = {}, sent = 0;
window.WVJBInterface = { notice: function (json) { var m = JSON.parse(json); answers[m.responseId] = m.responseData; } };
window.injectedAppVueObject = { onAppVueMounted: function () { calls.push(['onAppVueMounted']); return '{"colorOSVersion":0}'; } };
window.injectedObject = new Proxy({}, { get: function (target, name) { return function () { calls.push([name].concat([].slice.call(arguments))); }; } });
window.addEventListener('load', function () {
  var results = harnessMessages.map(function (m) {
    var callbackId = String(++sent);
    WebViewJavascriptBridge._handleMessageFromJava({ handlerName: m[0], data: m[1], callbackId: callbackId });
    return [m[0], answers[callbackId]];
  });
  document.body.setAttribute('data-result', btoa(unescape(encodeURIComponent(JSON.stringify({ results: results, calls: calls })))));
});
"""
    }
}
