/*
 * Fetches link-card details for URLs by loading each page in an off-screen WebView, reading the
 * page's HTML back through JavaScript and extracting the title, description and icon with Jsoup.
 * Cards wait in a queue shared by every instance. loadNextUrl takes one card at a time, and
 * startLoadUrl loads it on the UI thread under a timeout. The page-finished, error or timeout path
 * then reports the card and any queued cards with the same URL, clears isRunning and calls
 * loadNextUrl again. Results reach UrlContentCallback, and counts of rich-data items cap how many
 * cards are accepted, with a toast when the cap is passed.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.getPageResults
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.notes.webview.container.api.UrlContentCallback
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.internal.StringUtil
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

/**
 * The fragment supplies the handler for timeouts, the coroutine scope for reporting and the rich
 * data counted against the cap; the callback receives every finished card.
 */
class UrlContentGetter(private val fragment: WVNoteViewEditFragment, private val callback: UrlContentCallback) {

    companion object {
        private const val TAG = "UrlContentGetter"

        private const val ERROR_NET = "netError"
        private const val ERROR_EMPTY_TITLE = "emptyTitleError"
        private const val ERROR_TOO_MANY_LINKS = "copyTooManyLinks"

        private const val FAVICON_ICO_END = "favicon.ico"
        private const val ERROR_CODE_UNKNOWN_URL_SCHEME = -10
        private const val ERROR_CODE_CONNECTION_RESET = -6

        private const val KEY_DESCRIPTION_TAG = "meta[name=description]"
        private const val KEY_CONTENT = "content"
        private const val KEY_ICON_TAG = "link[rel=icon],link[rel=shortcut icon],link[rel=apple-touch-icon],link[rel=apple-touch-icon-precomposed],link[rel=mask-icon]"
        private const val KEY_ICON = "href"

        /**
         * FROM_TYPE_ENTER narrows which item types getAttachmentAndCardSize counts.
         */
        private const val FROM_TYPE_ENTER = 0
        private const val FROM_TYPE_PASTE = 1

        private const val JAVASCRIPT_HTML = "document.getElementsByTagName('html')[0].innerHTML"
        /**
         * Each page gets 10 seconds before timeoutRunnable reports it as a network error.
         */
        private const val URL_LOAD_TIMEOUT = 10000L
        private const val DELAY_GET_HTML = 800L

        private const val MIN_LEGAL_HTML_LENGTH = 10
        private const val DELAY_NOTIFY_TIME: Long = 100
        private const val MAX_TASK_SIZE = 50

        private const val TOAST_INTERVAL = 1000L

        /**
         * The queue lives in the companion, so it is shared by all instances, and onDestroy of any
         * instance clears it for all of them.
         */
        private val pendingTaskList = LinkedBlockingQueue<CardAttr>()

        /**
         * Reads the card's title, description and icon from the page's HTML (which
         * evaluateJavascript hands over as a JSON string), reports the card and the queued cards of
         * the same URL, and starts the next URL.
         */
        private suspend fun processFinishedHtml(html: String, attr: CardAttr, getter: UrlContentGetter) {
            // evaluateJavascript delivers innerHTML as a JSON string literal, so it is decoded
            // back to raw HTML. A decoding failure or a JSON null yields an empty page, which
            // getCardAttrFromDocument then flags with emptyTitleError.
            val page = runCatching { Gson().fromJson(html, String::class.java) }.getOrNull() ?: ""
            val card = getter.getCardAttrFromDocument(attr, page)
            // isRunning is cleared here on the main thread, the same thread startLoadUrl sets it
            // on.
            withContext(Dispatchers.Main) {
                getter.notifyResult(card, card.fromType)
                getter.tryNotifySameUrl(card)
                getter.isRunning = false
                getter.loadNextUrl()
            }
        }

        /** Hands the card to the editor on the main thread. */
        private suspend fun notifyResultTask(isLocalData: Boolean, getter: UrlContentGetter, card: CardAttr) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "notifyResultTask local=$isLocalData attachId=${card.attachId}")
            withContext(Dispatchers.Main) { getter.callback.onGetUrlContent(card) }
        }

        @JvmStatic
        fun onUrlFinishedHtml(attr: CardAttr, getter: UrlContentGetter, html: String) {
            // The scope is created per call and not tied to the fragment, so parsing can still
            // finish after destruction; notifyResult then checks whether the fragment's scope is
            // still active.
            CoroutineScope(Dispatchers.IO).launch {
                processFinishedHtml(html, attr, getter)
            }
        }

        /**
         * Runs on the UI thread through loadUrl. isRunning stays true until the page's result, a
         * handled error or the timeout resets it, which keeps loadNextUrl from starting a second
         * page while this one is in flight.
         */
        private fun startLoadUrl(getter: UrlContentGetter, currentCard: CardAttr) {
            getter.isRunning = true
            getter.currentCard = currentCard
            getter.webView?.loadUrl(currentCard.url)
            getter.fragment.mHandler.postDelayed(getter.timeoutRunnable, URL_LOAD_TIMEOUT)
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "start loadUrl")
        }
    }

    /**
     * Created on the UI thread by initWebViewIFNeeded and destroyed in onDestroy; every load goes
     * through this single instance.
     */
    private var webView: WebView? = null
    private var isRunning = false
    /**
     * The card most recently handed to startLoadUrl; timeouts and WebView errors act on it.
     */
    private var currentCard: CardAttr? = null
    private var isWebViewLoaded = false
    private var lastToastTime = 0L

    private fun checkAttachSize(size: Int): Boolean {
        // Example: 51 items with the last toast more than 1000 ms ago shows the limit toast and
        // returns true; 50 items returns false, because the cap is passed only above
        // MAX_TASK_SIZE.
        if (size > MAX_TASK_SIZE && abs(System.currentTimeMillis() - lastToastTime) > TOAST_INTERVAL) {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // The toast runs in the fragment's lifecycle scope, so it is dropped if that scope
                // is cancelled first; MAX_TASK_SIZE serves as both the plural quantity and the
                // format argument.
                val text = fragment.context?.resources?.getQuantityString(
                    R.plurals.attachment_limit_reached,
                    MAX_TASK_SIZE,
                    MAX_TASK_SIZE
                )
                Toast.makeText(fragment.context, text, Toast.LENGTH_SHORT).show()
            }
            return true
        }
        return false
    }

    /**
     * Entries with FROM_TYPE_ENTER count only items of type 2, and every other fromType counts
     * types 2 and 4. Example: items of types 2, 4, 2 give 2 for enter and 3 otherwise; missing
     * rich data gives 0.
     */
    private fun getAttachmentAndCardSize(fromType: Int): Int {
        var contentItemCount = 0
        this@UrlContentGetter.fragment.mViewModel.mRichData?.webItems?.forEach { span ->
            val shouldCount = when (fromType) {
                FROM_TYPE_ENTER -> span.type == 2
                else -> span.type == 2 || span.type == 4
            }
            if (shouldCount) {
                contentItemCount++
            }
        }
        return contentItemCount
    }

    /**
     * The timeout stops the WebView, drops the pending HTML read, reports the card as a network
     * error and starts the next URL.
     */
    private var timeoutRunnable = Runnable {
        fragment.mHandler.removeCallbacks(delayRunnable)
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "timeoutRunnable attachId=${currentCard?.attachId}")
        webView?.stopLoading()
        onCurrentCardNetError()
    }

    /**
     * Reads the current card's HTML the same way onLoadUrlFinished does; the timeout and error
     * paths remove it from the handler so no read follows a card already reported.
     */
    private var delayRunnable = Runnable {
        currentCard?.let {
            if (!it.contentLoaded) {
                webView?.evaluateJavascript(JAVASCRIPT_HTML) { html ->
                    onUrlFinishedHtml(it, this, html)
                }
            }
        }
    }

    /**
     * Returns a copy of the card filled from the first local result with the same URL that is
     * already loaded. A null list, no match or only unloaded matches give null.
     */
    private fun getCardAttrFromRichData(cardAttr: CardAttr, localList: List<PageResult>?): CardAttr? {
        return if (localList != null) {
            for (localData in localList) {
                if (localData.url == cardAttr.url && localData.contentLoaded) {
                    val updateAttr = cardAttr.copy(
                        title = localData.title, content = localData.content,
                        cover = localData.cover, contentLoaded = localData.contentLoaded
                    )
                    return updateAttr
                }
            }
            null
        } else {
            null
        }
    }

    private fun getLocalPageResults(): List<PageResult>? {
        val localList = this@UrlContentGetter.fragment.mViewModel.mRichData?.let { richData ->
            richData.getPageResults()
        }
        return localList
    }

    /**
     * On ON_DESTROY the WebView, pending handler posts, the fragment's coroutine scope and the
     * shared queue are all released.
     */
    init {
        this@UrlContentGetter.fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroy()
            }
        })
    }

    fun onDestroy() {
        webView?.destroy()
        webView = null
        fragment.mHandler.removeCallbacks(timeoutRunnable)
        fragment.mHandler.removeCallbacks(delayRunnable)
        // After this cancel the scope's isActive is false, so any later notifyResult reports
        // nothing.
        fragment.lifecycleScope.cancel()
        pendingTaskList.clear()
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onDestroy")
    }

    /**
     * Each parsed card is reported at once as a network error with contentLoaded set, without
     * loading any page. An empty string returns before parsing, and malformed JSON yields no
     * cards.
     */
    fun getUrlTitle(cardList: String, fromType: Int) {
        if (cardList.isEmpty()) return
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getUrlTitle cardList length=${cardList.length}")
        val list = parseCardAttrListJson(cardList)
        for (attr in list) {
            attr.error = ERROR_NET
            attr.contentLoaded = true
            notifyResult(attr, fromType)
        }
    }

    private fun parseCardAttrListJson(cardList: String): List<CardAttr> {
        return runCatching {
            // This return leaves parseCardAttrListJson directly from inside runCatching; only a
            // thrown parse error reaches the logging and the empty-list fallback.
            return Gson().fromJson(cardList, object : TypeToken<List<CardAttr>>() {}.type)
        }.onFailure { error ->
            NoteLoggers.DEFAULT.log(Log.ERROR, TAG, "parseCardAttrListJson error:$error")
        }.getOrElse { emptyList() }
    }

    /**
     * Sets fromType on the card before launching the report. Returns 1 when the fragment's scope
     * was active and the report launched, 0 otherwise; isLocalData is only logged.
     */
    private fun notifyResult(card: CardAttr, fromType: Int, isLocalData: Boolean = true): Int {
        var count = 0
        if (fragment.lifecycleScope.isActive) {
            count++
            card.fromType = fromType
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                notifyResultTask(isLocalData, this@UrlContentGetter, card)
            }
        }
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "notifyResult attachId=${card.attachId}")
        return count
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewIFNeeded() {
        // isWebViewLoaded is set inside the posted UI block, so this check skips creation only
        // after that block has run.
        if (isWebViewLoaded) {
            return
        }
        fragment.activity?.runOnUiThread {
            this@UrlContentGetter.webView = WebView(MyApplication.appContext)
            val webViewClient = object : WebViewClient() {
                // A null URL from onPageFinished is ignored and leaves the timeout pending.
                override fun onPageFinished(view: WebView?, url: String?) {
                    if (url != null) {
                        onLoadUrlFinished(url)
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    onLoadUrlError(request?.url?.toString(), error)
                }
            }
            // JavaScript must be on for the innerHTML read in onLoadUrlFinished.
            this@UrlContentGetter.webView?.settings?.javaScriptEnabled = true
            this@UrlContentGetter.webView?.settings?.domStorageEnabled = true
            this@UrlContentGetter.webView?.webViewClient = webViewClient
            this@UrlContentGetter.isWebViewLoaded = true
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "initWebViewIFNeeded new  webView=${this@UrlContentGetter.webView}")
        }
    }

    private fun loadUrl(card: CardAttr) {
        // startLoadUrl uses the WebView and the handler, so it is posted to the UI thread; without
        // an activity nothing loads and isRunning stays false.
        fragment.activity?.runOnUiThread {
            startLoadUrl(this, card)
        }
    }

    private fun loadNextUrl() {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "loadNextUrl isRunning=$isRunning size=${pendingTaskList.size}")
        // The isEmpty check must come first because take blocks on an empty queue; isRunning keeps
        // a second page from starting before the current one reports.
        if (isRunning || pendingTaskList.isEmpty()) {
            return
        }
        val taskAttr = pendingTaskList.take()
        val currentCardSize = getAttachmentAndCardSize(taskAttr.fromType)
        // Example: 51 counted items reports the taken card and every queued card as
        // copyTooManyLinks and shows the toast, while 50 items still loads the card.
        if (currentCardSize > MAX_TASK_SIZE) {
            taskAttr.error = ERROR_TOO_MANY_LINKS
            notifyResult(taskAttr, taskAttr.fromType)
            for (pendingTask in pendingTaskList) {
                pendingTask.error = ERROR_TOO_MANY_LINKS
                notifyResult(pendingTask, pendingTask.fromType)
            }
            checkAttachSize(currentCardSize)
        } else {
            loadUrl(taskAttr)
        }
    }

    private fun getCardAttrFromDocument(card: CardAttr, html: String): CardAttr {
        val document = Jsoup.parse(html)
        val title = document.title().trim()
        // Only the first meta description is read. When it is missing or empty, the description
        // falls back to about 100 characters of visible body text.
        var description = document.select(KEY_DESCRIPTION_TAG).first()?.attr(KEY_CONTENT) ?: ""
        if (description.isEmpty()) {
            description = getBodyText(document)
        }
        // The last non-empty icon link wins.
        var iconLink = ""
        for (element in document.select(KEY_ICON_TAG)) {
            val href = element.attr(KEY_ICON)
            if (href.isNotEmpty()) {
                iconLink = href
            }
        }
        // Example: a page at /a/b with no icon link gets favicon.ico resolved to /a/favicon.ico on
        // the same host. An href of /i.png resolves to the host root, and an absolute href is
        // kept.
        val iconUrl = if (isIllegalLink(iconLink)) {
            makeAbsoluteUrl(card.url, FAVICON_ICO_END)
        } else {
            makeAbsoluteUrl(card.url, iconLink)
        }
        // A page with neither title nor description is still reported, but flagged with
        // emptyTitleError on the incoming card.
        if (title.isEmpty() && description.isEmpty()) {
            card.error = ERROR_EMPTY_TITLE
        }
        val attr = card.copy(title = title, content = description, cover = iconUrl)
        attr.contentLoaded = true
        return attr
    }

    private fun getBodyText(doc: Document): String {
        // Matches inline styles that hide an element.
        val regex = Regex("display:( )*none")
        val body = doc.body()
        // The builder comes from Jsoup's pool and must go back through releaseBuilder, which also
        // produces the string.
        val builder = StringUtil.borrowBuilder()
        for (node in body.childNodes()) {
            // The limit is checked before each child, so the text can run past 100 characters by
            // one whole text node: an 80-character node followed by a 50-character one gives 130.
            if (builder.length > 100) {
                break
            }
            getNodeText(node, builder, regex)
        }
        return StringUtil.releaseBuilder(builder).trim { it <= ' ' }
    }

    private fun getNodeText(node: Node, builder: StringBuilder, regex: Regex) {
        // Hidden elements are dropped with all their children. The pattern allows spaces only
        // after the colon, so display: none matches but display :none does not.
        val style = node.attr("style")
        if (regex.containsMatchIn(style)) {
            return
        }
        // Collection stops once more than 100 characters have been gathered.
        if (node is TextNode) {
            if (builder.length > 100) {
                return
            }
            builder.append(node.text())
        } else if (node is Element) {
            if (node.tagName().contentEquals("noscript", true)) {
                return
            }
            // A single space separates block elements and br from earlier text. It is added only
            // when text exists and does not already end in a space, so words from adjacent blocks
            // stay apart.
            if (builder.isNotEmpty() && (node.isBlock || node.normalName() == "br") && builder[builder.length - 1] != ' ') {
                builder.append(' ')
            }
            for (child in node.childNodes()) {
                if (builder.length > 100) {
                    return
                }
                getNodeText(child, builder, regex)
            }
        }
    }

    private fun isIllegalLink(iconLink: String): Boolean {
        return iconLink.isEmpty()
    }

    /**
     * If either URL is malformed, the raw strings are joined as they stand.
     */
    private fun makeAbsoluteUrl(baseUrl: String, relativeUrl: String): String {
        return runCatching {
            val url = URL(baseUrl)
            URL(url, relativeUrl).toString()
        }.onFailure { error ->
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "makeAbsoluteUrl error=${error.message}")
        }.getOrElse { baseUrl + relativeUrl }
    }

    /**
     * Only errors on the current card's own URL, while that card is unloaded, with one of the two
     * listed codes are handled. A null error reads as code 0 and is ignored, as are errors from
     * resources with other URLs.
     */
    private fun shouldDealError(url: String?, error: WebResourceError?): Boolean {
        val errorCode = error?.errorCode ?: 0
        val sameUrl = url == currentCard?.url
        val isNormalError = errorCode == ERROR_CODE_UNKNOWN_URL_SCHEME || errorCode == ERROR_CODE_CONNECTION_RESET
        return sameUrl && currentCard?.contentLoaded == false && isNormalError
    }

    private fun onLoadUrlError(url: String?, error: WebResourceError?) {
        // The timeout is removed for every reported error, including ones shouldDealError
        // declines; a declined error leaves the card to onPageFinished.
        fragment.mHandler.removeCallbacks(timeoutRunnable)
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onLoadUrlError sameUrl=${url == currentCard?.url} errorCode=${error?.errorCode} desc=${error?.description}")
        if (shouldDealError(url, error)) {
            fragment.mHandler.removeCallbacks(delayRunnable)
            onCurrentCardNetError()
        }
    }

    /** Reports the current card as a network error and starts the next URL. */
    private fun onCurrentCardNetError() {
        currentCard?.let {
            it.error = ERROR_NET
            it.contentLoaded = true
            notifyResult(it, it.fromType)
            tryNotifySameUrl(it)
        }
        // isRunning must be cleared before loadNextUrl, which returns early while it is true.
        isRunning = false
        loadNextUrl()
    }

    private fun onLoadUrlFinished(url: String) {
        fragment.mHandler.removeCallbacks(timeoutRunnable)
        // The HTML callback captures the card as it, so the parsed result belongs to that card
        // even if currentCard changes before evaluateJavascript answers.
        currentCard?.let {
            if (!it.contentLoaded) {
                webView?.evaluateJavascript(JAVASCRIPT_HTML) { html ->
                    onUrlFinishedHtml(it, this, html)
                }
            }
        }
    }

    /**
     * Queued cards with the finished card's URL are answered from its result instead of loading
     * again. Each takes the card's error until the count reaches MAX_TASK_SIZE, then
     * copyTooManyLinks. Example: 49 counted items and two matches give the first the card's error
     * and the second copyTooManyLinks, then checkAttachSize(51) shows the toast.
     */
    private fun tryNotifySameUrl(card: CardAttr) {
        var count = 0
        val currentSize = getAttachmentAndCardSize(card.fromType)
        val iterator = pendingTaskList.iterator()
        // LinkedBlockingQueue's iterator is weakly consistent, so removing matched tasks by value
        // during the loop does not throw.
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (task.url == card.url) {
                if (currentSize + count >= MAX_TASK_SIZE) {
                    task.error = ERROR_TOO_MANY_LINKS
                } else {
                    task.error = card.error
                }
                task.contentLoaded = card.contentLoaded
                // The callback is called directly rather than through notifyResult, so it runs on
                // the caller's thread with no scope check. error, contentLoaded and fromType are
                // set on the copy afterwards, so it carries them whatever copy itself includes.
                callback.onGetUrlContent(task.copy(title = card.title, content = card.content, cover = card.cover).also {
                    it.error = task.error
                    it.contentLoaded = task.contentLoaded
                    it.fromType = task.fromType
                })
                count++
                pendingTaskList.remove(task)
            }
        }
        checkAttachSize(currentSize + count)
    }
}
