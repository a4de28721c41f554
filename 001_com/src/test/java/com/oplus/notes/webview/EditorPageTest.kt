package com.oplus.notes.webview

import android.app.Application
import android.text.SpannableStringBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.okhttp.extension.util.HtmlUtils
import com.nearme.note.activity.richedit.webview.HtmlToPlainTextVisitor
import com.oplus.note.repo.note.entity.CardAttr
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
import org.jsoup.Jsoup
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
 * back the note; the HTML goes through the app's own converter and parser. Besides the app's messages, the harness
 * types where the caret stands and taps an element of the page, as a user does.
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
        assertEquals("<div><span class=\"text-weight-bold\">milk</span><br><ul><li class=\"unchecked\">bread</li></ul></div>", html)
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
        assertEquals("<div><div class=\"content-style-Kai\">tea</div></div><img src=\"p1\"><div>jam<br><div class=\"hr-style-dashed\"></div></div><img src=\"p2\" width=\"4\" height=\"4\"><div></div>", html)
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
            "callGetEditorsHeightFromJava" to null,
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

    /**
     * Jobs 1, 8 and 26: two lines typed in a new note come back in the form the app's own writer gives them (one div, a
     * br between the lines). A note stored in that form, typed on at the end of its second line, comes back in the form
     * the writer gives for the new text, so the save check, which compares the first div, sees the change; and the text
     * share's lines stay apart; undo takes the typing back.
     */
    @Test
    fun twoLineNoteEditedOnItsSecondLineComesBackInTheAppsForm() {
        val appForm = { text: String -> HtmlUtils.toHtml(SpannableStringBuilder(text)) }
        val messages = listOf(
            "callAttachTipTapFromJava" to "true",
            "callInitContentFromJava" to Gson().toJson(TiptapContentInfo(guid = "n4", content = "")),
            "callFocusFromJava" to """{"mode":1,"position":"end"}""",
            TYPE to "milk\nbread",
            "callGetHtmlFromJava" to null,
            "callInitContentFromJava" to Gson().toJson(TiptapContentInfo(guid = "n4", content = appForm("milk\nbread"))),
            "callFocusFromJava" to """{"mode":1,"position":"end"}""",
            TYPE to " and jam",
            "callGetContentJsonFromJava" to null,
            "callUndoFromJava" to null,
            "callGetHtmlFromJava" to null,
        )
        val result = runPage(messages)
        val answers = result.getJSONArray("results")
        assertEquals(appForm("milk\nbread"), answers.getJSONArray(4).getString(1))
        val data = Gson().fromJson(answers.getJSONArray(8).getString(1), NoteDataInTipTap::class.java)
        assertEquals(appForm("milk\nbread and jam"), data.htmlData!!.content)
        assertEquals("milk\nbread and jam", data.text)
        val share = HtmlToPlainTextVisitor(null, emptyMap()).also { Jsoup.parse(data.htmlData!!.content!!).body().traverse(it) }
        assertEquals("milk\nbread and jam", share.plainText.trim())
        // Job 1: the typed change makes undo available to the app, and the app's undo gives the old text back.
        val calls = result.getJSONArray("calls").let { c -> (0 until c.length()).map { c.getJSONArray(it) } }
        assertTrue(calls.any { it.getString(0) == "undoAvailable" && it.getBoolean(1) })
        assertEquals(appForm("milk\nbread"), answers.getJSONArray(10).getString(1))
    }

    /**
     * Job 14: with the picture selected by a tap (as when its AI menu opens), the cut-out goes in after it and the picture
     * stays. Job 20: a picture put in after a named one lands after it, one put in inside a line has the rest of the line
     * right after it, and the scroll position is answered. Job 15: select all answers the note. Job 28: web addresses and
     * phone numbers, stored as text or typed, are links ("tel:" and the number for a phone, as the app's Linkify finds
     * it in the locale's region, en-US in headless Chromium) and a date is none, and a tap on one reaches the app's link
     * handler with the address, the tap's place and the position; text typed after a link that ends a line stays out of
     * it (job 1); the link menu's "Show as card" turns the web link into a card, which the app is told of and asked the
     * page's title for, and the app's answer lands in the card.
     */
    @Test
    fun pageInsertsAfterTheSelectedPictureAnswersSelectAllAndTapsOnLinks() {
        val picture = { id: String -> """{"info":{"src":"/n5/${id}_thumb.png","attachId":"$id","width":60,"height":40}}""" }
        // The app's answer for the card the page makes (its first id): UrlContentGetter.getUrlTitle's card, as
        // WebViewContainerImpl.updateCard sends it.
        val answer = CardAttr(url = "http://www.example.org", attachId = "id1", error = "netError", contentLoaded = true)
        val messages = listOf(
            "callAttachTipTapFromJava" to "true",
            "callInitContentFromJava" to Gson().toJson(TiptapContentInfo(guid = "n5",
                content = "<div>tea<br>see www.example.org<br>phone 201 555 0123</div><img src=\"p1\" width=\"120\" height=\"80\"><div>jam 2024-01-15</div>")),
            TAP to "#content img",
            "callGetSelectionInfoFromJava" to null,
            "callInsertImageFromJava" to picture("p2"),
            "callFocusAtFromJava" to """{"nodeId":"p1","position":-1}""",
            "callInsertImageFromJava" to picture("p3"),
            "callGetScrollPositionFromJava" to null,
            "callSelectRangeFromJava" to """{"from":42,"to":42}""",
            "callInsertImageFromJava" to picture("p4"),
            TYPE to "!",
            "callFocusAtFromJava" to """{"nodeId":"","position":22}""",
            TYPE to " and the slipway\nor 201 555 0124",
            TAP to "#content a",
            TAP to "#content a[href='tel:2015550123']",
            TAP to "#content a[href='tel:2015550124']",
            "callSelectAllFromJava" to null,
            "callScrollToAnchorFromJava" to """{"url":"http://www.example.org"}""",
            "callUpdateCardFromJava" to JSONObject().put("attr", JSONObject(Gson().toJson(answer))).put("nodeId", "id1").toString(),
            "callGetHtmlFromJava" to null,
        )
        val result = runPage(messages)
        val answers = result.getJSONArray("results")
        messages.indices.forEach { assertTrue(messages[it].first, !answers.getJSONArray(it).isNull(1)) }
        assertEquals("p1", JSONArray(answers.getJSONArray(3).getString(1)).getJSONObject(0).getString("attachId"))
        assertEquals(0, JSONObject(answers.getJSONArray(7).getString(1)).getInt("y"))
        val pictures = { id: String -> "<img src=\"$id\" width=\"60\" height=\"40\">" }
        assertEquals("<div>tea<br>see <a href=\"http://www.example.org\">www.example.org</a> and the slipway<br>or <a href=\"tel:2015550124\">201 555 0124</a>" +
            "<br>phone <a href=\"tel:2015550123\">201 555 0123</a></div><img src=\"p1\" width=\"120\" height=\"80\"><div></div>" +
            "${pictures("p3")}<div></div>${pictures("p2")}<div>ja</div>${pictures("p4")}<div>!m 2024-01-15</div>", answers.getJSONArray(16).getString(1))
        val calls = result.getJSONArray("calls")
        val taps = (0 until calls.length()).map { calls.getJSONArray(it) }.filter { it.getString(0) == "onLinkClick" }
        assertEquals(listOf("http://www.example.org", "tel:2015550123", "tel:2015550124"), taps.map { it.getString(1) })
        taps.forEach { assertTrue(it.toString(), it.getInt(2) > 0 && it.getInt(3) > 0 && it.getString(4).toInt() > 0 && it.getInt(5) == 0) }
        // "Show as card": the app registers the card node and reads the page's title for the card list it is asked for.
        val asked = (0 until calls.length()).map { calls.getJSONArray(it) }.filter { it.getString(0) in listOf("onNodeAdded", "getUrlTitle") }
        assertEquals(listOf("onNodeAdded", "getUrlTitle"), asked.map { it.getString(0) })
        val card = CardAttr(url = "http://www.example.org", attachId = "id1")
        assertEquals(card, Gson().fromJson(asked[0].getString(2), CardAttr::class.java))
        assertEquals(listOf(card), Gson().fromJson<List<CardAttr>>(asked[1].getString(1), object : TypeToken<List<CardAttr>>() {}.type))
        assertEquals(0, asked[1].getInt(2))
        val html = answers.getJSONArray(19).getString(1)
        assertTrue(html, html.startsWith("<div>tea<br>see <br><div class=\"attachment\" data-kind=\"card\" attachid=\"id1\"") && !html.contains("<a href=\"http"))
        assertEquals(answer, Gson().fromJson(Jsoup.parse(html).selectFirst("div.attachment")!!.attr("data-attrs"), CardAttr::class.java))
    }

    companion object {
        /** Loads the built page with the harness in front of its script, plays [messages] and gives the harness's record. */
        fun runPage(messages: List<Pair<String, String?>>): JSONObject {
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

        /**
         * The user's steps among the messages: typing text where the caret stands (a line break is the Enter key), and a
         * tap on the element a selector names.
         */
        const val TYPE = "type"
        const val TAP = "tap"

        /**
         * The app's side: WVJBInterface keeps the page's answers, the injected objects record the page's calls. Typing goes
         * to the editor the page has focused, or to the content's (its focus waits for a frame that headless Chromium may
         * not have drawn yet), once the editor has put its selection there; each step waits a moment, so the page takes in
         * what was typed. The ids the page makes are id1, id2, ..., so the app's answers can name them.
         */
        private const val HARNESS = """
var calls = [], answers = {}, sent = 0;
window.WVJBInterface = { notice: function (json) { var m = JSON.parse(json); answers[m.responseId] = m.responseData; } };
window.injectedAppVueObject = { onAppVueMounted: function () { calls.push(['onAppVueMounted']); return '{"colorOSVersion":0}'; } };
crypto.randomUUID = (function () { var ids = 0; return function () { return 'id' + (++ids); }; })();
window.injectedObject = new Proxy({}, { get: function (target, name) { return function () { calls.push([name].concat([].slice.call(arguments))); }; } });
async function type(text) {
  if (!document.activeElement.isContentEditable) {
    document.querySelector('#content [contenteditable]').focus();
    await new Promise(function (done) { setTimeout(done, 100); });
  }
  text.split('\n').forEach(function (part, i) {
    if (i) document.activeElement.dispatchEvent(new KeyboardEvent('keydown', { bubbles: true, cancelable: true, key: 'Enter', code: 'Enter', keyCode: 13 }));
    if (part) document.execCommand('insertText', false, part);
  });
}
function tap(element) {
  var r = element.getBoundingClientRect();
  var at = { bubbles: true, cancelable: true, view: window, button: 0, clientX: r.left + r.width / 2, clientY: r.top + r.height / 2 };
  ['mousedown', 'mouseup', 'click'].forEach(function (type) { element.dispatchEvent(new MouseEvent(type, at)); });
}
window.addEventListener('load', async function () {
  var results = [];
  for (var m of harnessMessages) {
    var callbackId = null;
    if (m[0] === 'type') await type(m[1]);
    else if (m[0] === 'tap') tap(document.querySelector(m[1]));
    else {
      callbackId = String(++sent);
      WebViewJavascriptBridge._handleMessageFromJava({ handlerName: m[0], data: m[1], callbackId: callbackId });
    }
    await new Promise(function (done) { setTimeout(done, 100); });
    results.push([m[0], callbackId ? answers[callbackId] : '']);
  }
  document.body.setAttribute('data-result', btoa(unescape(encodeURIComponent(JSON.stringify({ results: results, calls: calls })))));
});
"""
    }
}
