/*
 * Turns an HTML note, as SAX events, into an ordered list of nodes: TextNode runs carrying
 * formatting spans, and MediaNode entries for media tags. startElement decides where one text node
 * ends and the next begins, then hands formatting tags to applyStartTag, which opens spans at the
 * current end of the node. characters collapses whitespace and appends text, and endElement closes
 * spans, recording several of them in cacheSpans. finishNode resolves nested lists through the
 * shared HtmlListTracker state, inserts list labels, re-sets the cached spans and appends the node
 * to the output. The callbacks share many flags and pending-newline markers, so each event depends
 * on the ones before it, and getNodes is read once parsing is over.
 */
package com.oplus.richtext.core.html

import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import androidx.core.text.TextDirectionHeuristicsCompat
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.node.DataProvider
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.AttributedSpan
import com.oplus.richtext.core.spans.AttributesSpan
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.BulletListSpan
import com.oplus.richtext.core.spans.CheckboxGroupSpan
import com.oplus.richtext.core.spans.ItalicStyleSpan
import com.oplus.richtext.core.spans.NoteURLSpan
import com.oplus.richtext.core.spans.NumberListSpan
import com.oplus.richtext.core.spans.OrderedListSpan
import com.oplus.richtext.core.spans.ParagraphSpan
import com.oplus.richtext.core.spans.StrikethroughSpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.spans.UnderlineSpan
import com.oplus.richtext.core.spans.UnorderedListSpan
import com.oplus.richtext.core.spans.background.BackgroundSpan
import com.oplus.richtext.core.spans.background.TextBackgroundSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.core.utils.ColorConverter
import org.xml.sax.Attributes
import org.xml.sax.ext.DefaultHandler2
import java.util.Locale
import java.util.regex.Pattern

/**
 * flags is a bit mask read when lists, list items and checkbox groups open, where a set bit asks
 * for one trailing newline instead of two. The listener gets the first chance at every start and
 * end tag, and source is only kept as a property.
 */
internal class HtmlContentHandler(
    private val flags: Int,
    tagListener: HeadingTagHandler?,
    val source: String
) : DefaultHandler2() {

    /**
     * Kept as the wider TagHandler type. When handleTag returns true, this handler skips its own
     * span logic for that tag.
     */
    private val tagListener: TagHandler? = tagListener

    companion object {
        /**
         * Used with matches(), so the whole collapsed text of a div's first run must be one
         * URL-like token. It can be a scheme URL, a host with one of the listed prefixes, or a
         * bare host ending in one of the listed suffixes.
         */
        private val URL_PATTERN: Pattern = Pattern.compile("((http[s]{0," + "1}|ftp|rtsp[u]{0,1}|news|file)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,6})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/|=<>]*)?)|((www.|wap.|blog.|bbs.|alm.|news.)[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/|=<>]*)?)|[a-zA-Z0-9-]{1,200}\\.(com|net|cn|me|tw|fr|org|hk|aero|arpa|biz|coop|edu|gov|info|int|jobs|mil|nato|pro)", 2)
    }

    /**
     * Set when div text matched URL_PATTERN and was moved into its own level-2 node. The next div
     * end finishes that node and clears the flag.
     */
    var linkified = false
    /**
     * Holds codes for the span tags that are open. Each span start pushes -1 followed by one code
     * per span it opened, and the span end pops back to the -1.
     */
    private val styleStack = ArrayList<Int>()
    /**
     * Set when an input tag became media, so the matching input end adds currentMedia to nodes.
     */
    private var inCheckboxInput = false
    /**
     * True from an hr start to its end, and while it is set, new text nodes get level 4.
     */
    private var afterHorizontalRule = false
    /**
     * Spans closed by end tags, each held with its start and end. finishNode sets them again with
     * SPAN_EXCLUSIVE_INCLUSIVE once the node is complete. The list is cleared whenever a new
     * TextNode starts, because the ranges belong to one node.
     */
    private val cacheSpans = ArrayList<Triple<Any, Int, Int>>()
    /**
     * Ignored at both start and end, so their children go straight into the surrounding nodes.
     */
    private val skipTags = arrayOf("html", "body", "head")
    /**
     * Output in the order nodes are finished or media is emitted.
     */
    private val nodes = ArrayList<DataProvider<*>>()
    /**
     * Table text gathers here, with cells joined by a space and rows by a newline. At the table
     * end it becomes one level-1 TextNode.
     */
    private val tableBuilder = SpannableStringBuilder()
    private var firstRow = true
    private var firstCell = true
    /**
     * While inside a media-attachment div, characters are dropped and the div end emits
     * currentMedia.
     */
    private var inMediaBlock = false
    /**
     * Number of open ol tags, while ulDepth counts open ul tags. Their sum is the nesting depth:
     * depth 1 uses spans on the node directly, and deeper levels go through HtmlListTracker.
     */
    private var listDepth = 0
    private var ulDepth = 0
    private var inCheckboxGroup = false
    private var inCheckboxLabel = false
    /**
     * Set when a div with text-align opened an AlignSpan, and the next div end that reaches this
     * branch closes it.
     */
    private var hasAlign = false
    private var inTable = false
    private var inTitle = false
    private var inSummary = false
    /**
     * Counts divs opened inside the summary, including the summary div itself. The summary ends
     * when this returns to 0.
     */
    private var summaryDepth = 0
    /**
     * True only when a checkbox-text label follows a CheckBoxSpan inside a group, so that the
     * label end closes the CheckBoxSpan.
     */
    private var checkboxTextActive = false
    /**
     * A newline owed after a checkbox group or a top-level list. It is paid before the next text
     * or start tag, unless that tag is br, table or a media div.
     */
    private var pendingNewline = false
    /**
     * Set after a br appended "\n". If a table or media div follows, that trailing newline is
     * removed, because the new block gets its own node.
     */
    private var pendingBreak = false
    /**
     * A newline deferred when a pending newline met a br. It is paid at the next text, or at the
     * next start tag that is not br, table or a media div.
     */
    private var pendingTableBreak = false
    /**
     * Running number of the items in the top-level ordered list.
     */
    private var olItemIndex = 0
    /**
     * True only from a div start until the next start tag or characters call, which limits the URL
     * check to a div's first text run.
     */
    private var inDivBlock = false

    /**
     * Returns the live list, not a copy. A node still held in currentNode is only added once
     * finishNode runs, and finishNode is public so the caller can flush it.
     */
    fun getNodes() : ArrayList<DataProvider<*>> {
        return nodes
    }
    /**
     * The text node being filled. It is null between nodes and is created lazily by startElement
     * or characters.
     */
    private var currentNode: TextNode? = null
    /**
     * Media parsed from the last img, audio, video or input tag, waiting to be added at its div or
     * input end.
     */
    private var currentMedia: MediaNode? = null

    /**
     * Settles pending newlines first, then node boundaries (hr, media div, table, title, summary),
     * then makes sure a current node exists, and finally dispatches on the tag. Tags that are not
     * table-structural or media fall through to applyStartTag.
     */
    override fun startElement(
        uri: String?,
        localName: String?,
        qName: String?,
        attributes: Attributes?
    ) {
        if (localName in skipTags) return


        // This is reset on every start tag, so it is true only when this tag is itself a div.
        this.inDivBlock = localName == "div"

        // A div with class media-attachment. Its contents are swallowed and it produces no span.
        val lazyDivMedia = inDivBlock && localName?.let {
            attributes?.getValue("class") == "media-attachment" && localName == "div"
        } ?: false

        val isBr = localName == "br"
        val isTable = localName == "table"
        val attr = attributes?.let { HtmlAttributes(it) } ?: HtmlAttributes()
        val hasClass = attr.hasAttribute("class")
        val summaryComparison = attr.getValue("class") == "summary"
        val enteringSummary = inDivBlock && hasClass && summaryComparison

        val enteringHorizontalRule = localName.equals("hr", ignoreCase = true)
        // The next tag is a media div, a br or a table, so the owed newline is not appended now.
        val shouldIgnoreNewline = pendingNewline && (lazyDivMedia || isBr || isTable)

        // A br turns the owed newline into a deferred one, which is paid later. A table or media
        // div drops it, because those start new nodes.
        if (shouldIgnoreNewline) {
            this.pendingTableBreak = isBr
        }

        // The owed newline is appended only to nodes of level 1 or 3.
        if (pendingNewline && !shouldIgnoreNewline)
            currentNode?.let {
                if (it.level == 1 || it.level == 3) {
                    it.appendNewline()
                }
            }

        pendingNewline = false

        // Example: "text<br><table>" leaves "text\n" with pendingBreak set. The table start then
        // deletes that "\n", so the text node ends at "text".
        if (pendingBreak && !pendingTableBreak && (lazyDivMedia || isTable)) {
            currentNode?.let {
                if (it.level == 1 || it.level == 3) {
                    val len = it.length
                    if (len != 0 && it[len - 1] == '\n') {
                        it.delete(len - 1, len)
                    }
                }
            }
        }

        // The node before the rule is closed first, so the rule sits between nodes.
        if (enteringHorizontalRule) {
            this.afterHorizontalRule = true
            finishNode()
        }

        // A break deferred by an earlier br is paid here, as long as this tag is not itself a br,
        // table or media div. It is cleared in every case except when a newline was ignored above.
        if (!shouldIgnoreNewline) {
            if (this.pendingTableBreak && !(lazyDivMedia || isTable || isBr)) {
                currentNode?.let {
                    if (it.level == 1 || it.level == 3) {
                        it.appendNewline()
                    }
                }
            }
            this.pendingTableBreak = false
        }

        // A br's trailing newline can only be removed by the very next start tag.
        this.pendingBreak = false


        // The text node is closed before the media. The return skips applyStartTag, so this div
        // gets no span and no summary counting.
        if (lazyDivMedia) {
            finishNode()
            inMediaBlock = true
            return
        }

        // Table text goes to tableBuilder, not to currentNode, until the table ends.
        if (isTable) {
            finishNode()
            inTable = true
        } else {
            if (localName == "title") {
                finishNode()
                inTitle = true
            }
            // An empty level-1 node opened before the summary is dropped without being added to
            // nodes, so a fresh level-3 node is created for the summary.
            if (enteringSummary) {
                val cur = currentNode
                if (cur?.level == 1 && TextUtils.isEmpty(cur)) {
                    currentNode = null
                }
                inSummary = true
            }
            // Every div start inside the summary increments the depth, and the div end decrements
            // it.
            if (inSummary && inDivBlock) {
                summaryDepth++
            }
            // Title wins over summary, which wins over hr, and the default is level 1. For
            // example, a div inside a summary while an hr is open gets level 3.
            if (currentNode == null) {
                val level = when {
                    inTitle -> 0
                    inSummary -> 3
                    afterHorizontalRule -> 4
                    else -> 1
                }
                // Cached span ranges belong to the previous node, so they are discarded for the
                // new one.
                currentNode = TextNode(level = level).also {
                    cacheSpans.clear()
                }
            }
        }

        if (localName == null) return

        when (localName.lowercase(Locale.ROOT)) {
            "hr" -> return
            "td" -> {
                if (!firstCell) tableBuilder.append(" ")
                firstCell = false
            }

            "tr" -> {
                if (!firstRow) tableBuilder.append("\n")
                firstRow = false
                firstCell = true
            }

            "table" -> {
                // Each table starts with an empty builder.
                tableBuilder.clear()
            }

            "img" -> {
                // Each media tag passes its own type code. The MediaNode waits in currentMedia
                // until a media div end or an input end adds it.
                parseMedia(0, attributes)
            }

            "audio" -> {
                parseMedia(1, attributes)
            }

            "video" -> {
                parseMedia(2, attributes)
            }

            "input" -> {
                // Inputs of type file or audio become media, and the flag tells the input end to
                // emit them. Every other input goes to applyStartTag and clears the flag.
                when {
                    attributes?.getValue("type") == "file" -> {
                        parseMedia(3, attributes)
                        inCheckboxInput = true
                    }

                    attributes?.getValue("type") == "audio" -> {
                        parseMedia(1, attributes)
                        inCheckboxInput = true
                    }

                    else -> {
                        applyStartTag(currentNode, localName.lowercase(Locale.ROOT), attributes)
                        inCheckboxInput = false
                    }
                }
            }

            else -> applyStartTag(currentNode, localName.lowercase(Locale.ROOT), attributes)
        }
    }

    /**
     * Block-level ends (headings, table, tr, td, hr) are handled first and return early. Any other
     * tag goes to the listener, and then to the span-closing logic below.
     */
    override fun endElement(uri: String?, localName: String?, qName: String?) {
        if (localName in skipTags) return
        if (localName == null) return

        when (localName.lowercase(Locale.ROOT)) {
            "h1", "h2", "h3" -> {
                pendingBreak = false
                finishNode()
                return
            }

            "table" -> {
                // The collected table text becomes a level-1 node and is emitted immediately.
                inTable = false
                firstRow = true
                currentNode = TextNode(tableBuilder, 1)
                finishNode()
                return
            }

            "tr", "td" -> return

            "hr" -> {
                // A level-4 node holding the literal "<hr />" text is emitted for the rule.
                this.afterHorizontalRule = false
                currentNode = TextNode("<hr />", 4)
                finishNode()

                return
            }
        }

        // The listener sees end tags with empty attributes. When it returns true, no span is
        // closed here.
        currentNode?.let { node ->
            val finished = tagListener != null && tagListener.handleTag(
                false,
                localName.lowercase(Locale.ROOT),
                node,
                HtmlAttributes()
            )
            if (!finished) {
                when (localName.lowercase(Locale.ROOT)) {
                    "strong", "b" -> node.finishSpan(BoldStyleSpan::class.java)?.let { triple -> addCachedSpan(triple) }

                    "strike" -> node.finishSpan(StrikethroughSpan::class.java)?.let { triple -> addCachedSpan(triple) }

                    "i" -> node.finishSpan(ItalicStyleSpan::class.java)
                        ?.let { triple -> addCachedSpan(triple) }

                    "u" -> node.finishSpan(UnderlineSpan::class.java)
                        ?.let { triple -> addCachedSpan(triple) }

                    "a" -> node.finishSpan(NoteURLSpan::class.java)


                    "span" -> {
                        // Codes pushed at span start are 0 attributes, 1 background, 2 foreground
                        // colour, 3 em size and 4 px size, after a -1 marker. Each span end pops
                        // codes back to its marker, closing one span type per code.
                        do {
                            // Example: a span with style "color:red;font-size:2em" pushed -1, 2,
                            // 3. Its end closes TextSizeSpan, then ForegroundColorSpan, then stops
                            // at -1. An empty stack yields null and also stops the loop.
                            val code = styleStack.removeLastOrNull()
                            when (code) {
                                0 -> node.finishSpan(AttributesSpan::class.java)

                                1 -> node.finishSpan(BackgroundSpan::class.java)
                                    ?.let { triple -> addCachedSpan(triple) }

                                2 -> node.finishSpan(ForegroundColorSpan::class.java)
                                    ?.let { triple -> addCachedSpan(triple) }

                                3 -> node.finishSpan(TextSizeSpan::class.java)
                                    ?.let { triple -> addCachedSpan(triple) }

                                4 -> node.finishSpan(AbsoluteSizeSpan::class.java)
                                    ?.let { triple -> addCachedSpan(triple) }
                            }
                        } while (code != null && code != -1)
                    }

                    "label" -> {
                        // The label flag is cleared here. The CheckBoxSpan is closed only when the
                        // label start found one to attach to.
                        if (inCheckboxLabel) {
                            inCheckboxLabel = false
                        }
                        if (checkboxTextActive) {
                            node.finishSpan(CheckBoxSpan::class.java)
                            checkboxTextActive = false
                        }
                    }

                    "div" -> {
                        // The summary depth drops first, and then only the first matching branch
                        // runs: media, link, checkbox group, alignment, summary end, else
                        // paragraph. Example: a summary holding one inner div goes to depth 2,
                        // then 1 at the inner end, which closes a ParagraphSpan, then 0 at the
                        // outer end, which closes the summary.
                        if (inSummary) summaryDepth--
                        if (inMediaBlock) {
                            currentMedia?.let { nodes.add(it) }
                            currentMedia = null
                            inMediaBlock = false
                        } else if (linkified) {
                            // The URL node is finished, so text after this div starts a new node.
                            finishNode()
                            linkified = false
                        } else if (inCheckboxGroup) {
                            // A checkbox group ends with a newline owed to whatever follows.
                            node.finishSpan(CheckboxGroupSpan::class.java)
                            pendingNewline = true
                            inCheckboxGroup = false
                        } else if (hasAlign) {
                            node.finishSpan(AlignSpan::class.java)
                            hasAlign = false
                        } else if (inSummary && summaryDepth == 0) {
                            inSummary = false
                            summaryDepth = 0
                        } else node.finishSpan(ParagraphSpan::class.java)
                    }

                    "br" -> {
                        // a line break inside a checkbox label outside a group is dropped
                        if (!inCheckboxLabel || inCheckboxGroup) {
                            // The break is real text, and pendingBreak lets a following table or
                            // media div remove it again.
                            node.append("\n")
                            pendingBreak = true
                        }
                    }

                    "li" -> {
                        // At depth 1 this closes the placeholder list span at the node's end.
                        // Deeper items close the tracker's open item at the current length.
                        node.ensureTrailingNewlines(if (flags and 4 != 0) 1 else 2)
                        val total = listDepth + ulDepth
                        when {
                            listDepth > 0 -> {
                                if (total > 1) HtmlListTracker.closeItem(node, node.length)
                                else node.finishSpan(NumberListSpan::class.java)
                            }

                            ulDepth > 0 -> {
                                if (total > 1) HtmlListTracker.closeItem(node, node.length)
                                else node.finishSpan(BulletListSpan::class.java)
                            }
                        }
                    }

                    "ol", "ul" -> {
                        // The trailing newline of the last item is removed. total is read before
                        // the decrement, so 1 means the outermost list. Example: a ul holding an
                        // ol gives total 2 at the ol end, which calls markRestart and skips
                        // pendingNewline. The ul end then has total 1, which closes the span and
                        // sets pendingNewline.
                        val len = node.length
                        if (len != 0 && node[len - 1] == '\n') node.delete(len - 1, len)
                        val total = listDepth + ulDepth
                        when (localName.lowercase(Locale.ROOT)) {
                            "ol" -> {
                                listDepth--
                                if (total <= 1) olItemIndex = 0
                                if (total > 1) {
                                    HtmlListTracker.markRestart(total, localName.lowercase(Locale.ROOT))
                                    return@let
                                } else node.finishSpan(OrderedListSpan::class.java)
                            }

                            "ul" -> {
                                ulDepth--
                                if (total > 1) {
                                    HtmlListTracker.markRestart(total, localName.lowercase(Locale.ROOT))
                                    return@let
                                } else node.finishSpan(UnorderedListSpan::class.java)
                            }
                        }
                        pendingNewline = true
                    }

                    "input" -> {
                        // For type 1 the text node is finished first, so the media follows the
                        // text in nodes. For other types the media is added while currentNode
                        // stays open, so it comes before that text in the output.
                        if (inCheckboxInput) {
                            currentMedia?.also { m ->
                                if (m.type == 1) finishNode()
                                nodes.add(m)
                            }
                            currentMedia = null
                            inCheckboxInput = false
                        }
                    }

                    else -> node.finishSpan(AttributesSpan::class.java)
                }
            }
        }

        // The first end tag reached inside a title finishes the level-0 node and leaves the title.
        if (inTitle) {
            finishNode()
            inTitle = false
        }
    }

    /**
     * Reads namespace-less attributes, and a missing src or alt becomes "". If width fails to
     * parse, height stays 0 because parsing stops there. If height fails, the parsed width is
     * kept. When attr is null, currentMedia is left unchanged.
     */
    private fun parseMedia(
        type: Int,
        attr: Attributes?
    ) {
        attr?.let {
            val src = it.getValue("", "src") ?: ""
            val alt = it.getValue("", "alt") ?: ""
            var width = 0
            var height = 0
            try {
                width = it.getValue("", "width")?.toInt() ?: 0
                height = it.getValue("", "height")?.toInt() ?: 0
            } catch (e: NumberFormatException) {
                NoteLoggers.notesLogger.error("OplusContentHandler", "start media " + e.message)
            }
            currentMedia = MediaNode(type, width, height, src, alt)
        }
    }

    /**
     * Owed newlines are paid here to a node of any level, unlike in startElement, which pays them
     * only to levels 1 and 3. The text is then collapsed and appended to the table, to the current
     * node, or to a new link node.
     */
    override fun characters(ch: CharArray?, start: Int, length: Int) {
        if (inMediaBlock) return

        if (pendingTableBreak) {
            currentNode?.let {
                it.appendNewline()
            }
            pendingTableBreak = false
        }
        if (pendingNewline) {
            currentNode?.let {
                it.appendNewline()
            }
            pendingNewline = false
        }

        ch?.let {
            val sb = StringBuilder()
            val spans = cacheSpans
            // Inside a table all text goes to tableBuilder. Otherwise the current node is used, or
            // a new one is made with the same level rule as startElement.
            val builder = if (inTable) tableBuilder else {
                currentNode ?: TextNode(level = when {
                        inTitle -> 0
                        inSummary -> 3
                        afterHorizontalRule -> 4
                        else -> 1
                    }).also {
                    spans.clear()
                    currentNode = it
                }
            }
            // Spaces and newlines collapse to one space, and whitespace right after a space or
            // newline is dropped. An empty builder counts as ending in '\n'. Example: " a \n b"
            // into an empty node gives "a b". Other whitespace, such as tabs, is kept.
            for (i in 0 until length) {
                when (val char = ch[start + i]) {
                    '\n', ' ' -> {
                        val last = if (sb.isEmpty()) if (builder.isEmpty()) '\n' else builder[builder.length - 1] else sb[sb.length - 1]
                        if (last != ' ' && last != '\n') sb.append(' ')
                    }

                    else -> sb.append(char)
                }
            }
            // The cast relies on TextNode being a SpannableStringBuilder.
            var contentBuilder: SpannableStringBuilder = builder as SpannableStringBuilder
            // Only the first run after a div start is checked. If the whole collapsed text
            // matches, the current node is finished and a new level-2 node takes the text.
            // finishNode always leaves currentNode null, so a new node is always created here.
            if (inDivBlock) {
                val text = sb.toString()
                if (!TextUtils.isEmpty(text)) {
                    val m = URL_PATTERN.matcher(text)
                    if (m.matches()) {
                        linkified = true
                        finishNode()
                        contentBuilder = (currentNode ?: TextNode(level = 2).also {
                            spans.clear()
                            currentNode = it
                        }) as SpannableStringBuilder
                    }
                }
            }
            // Later runs in the same div are not checked again.
            inDivBlock = false
            contentBuilder.append(sb)
        }
    }

    /**
     * Does nothing to nodes when currentNode is null, but always clears it. Nested list items
     * recorded under key 2 in the tracker get their spans and text labels. The node is then added,
     * and its cached spans are set again.
     */
    fun finishNode() {
        currentNode?.let { node ->
            val spanTuples: ArrayList<Triple<Any, Int, Int>> = cacheSpans
            val levelMap = HtmlListTracker.listChildrenByLevel
            // Nested list handling runs only when the tracker holds items for key 2.
            if (levelMap.isNotEmpty() && levelMap[2] != null) {
                val items = levelMap[2]!!
                HtmlListTracker.applyItemSpans(node, items)
                if (items.isNotEmpty()) {
                    val inserts = ArrayList<InsertData>()
                    HtmlListTracker.generateListLabels(items, inserts)
                    if (inserts.isNotEmpty()) {
                        // StyleSpan ranges are recorded before the labels go in, so they can be
                        // moved by hand afterwards.
                        val allSpans = node.getSpans(0, node.length, Any::class.java)
                        val styleInfo = ArrayList<SpanInfo>()
                        for (sp in allSpans) {
                            if (sp is StyleSpan) {
                                val s = node.getSpanStart(sp)
                                val e = node.getSpanEnd(sp)
                                val f = node.getSpanFlags(sp)
                                styleInfo.add(SpanInfo(sp, s, e, f))
                            }
                        }
                        // Inserting from the highest offset down keeps the lower offsets valid.
                        // For example, text inserted at 10 does not move position 4.
                        inserts.sortWith(StartDescendingComparator())
                        for (entry in inserts) {
                            // A label at or past the end of the node is skipped.
                            if (entry.start >= node.length) continue
                            val insText = entry.text
                            val insAt = entry.start
                            node.insert(insAt, insText)
                            entry.end += insText.length
                            // Every recorded span that starts at or after the insert point shifts
                            // by the label length. Example: a span at 5..9 with a 3-character
                            // label at 5 becomes 8..12.
                            for (si in styleInfo) {
                                if (si.startIndex >= insAt) {
                                    si.startIndex += insText.length
                                    si.endIndex += insText.length
                                }
                            }
                        }
                        if (styleInfo.isNotEmpty()) {
                            for (si in styleInfo) {
                                // The comparison uses the node length after all labels are in.
                                if (si.startIndex >= node.length) continue
                                val sp = si.span
                                node.removeSpan(sp)
                                node.setSpan(sp, si.startIndex, si.endIndex, si.flags)
                                // the span now sits at its shifted range, so its cached entry is dropped
                                spanTuples.removeIf { it.first == si.span }
                            }
                        }
                    }
                }
                // The tracker state is shared, not per node, so it is emptied before the next
                // node's lists begin.
                HtmlListTracker.itemStack.clear()
                HtmlListTracker.listChildrenByLevel.clear()
                HtmlListTracker.listTypes.clear()
            }
            // The node is added before the cached spans are set. It is the same object, so the
            // spans still land on the node in the list.
            nodes.add(node)
            for (st in spanTuples) {
                // Ranges outside the final text are skipped. With SPAN_EXCLUSIVE_INCLUSIVE, text
                // inserted at a span's end extends the span and text inserted at its start does
                // not. A setSpan failure is logged and the rest go on.
                if (st.second >= 0 && st.third <= node.length) {
                    runCatching {
                        node.setSpan(st.first, st.second, st.third, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    }.onFailure { e ->
                        NoteLoggers.untitledLogger.errorWithThrowable(
                            "OplusContentHandler",
                            "fixSpanFlags",
                            e
                        )
                    }
                }
            }
            spanTuples.clear()
        }
        currentNode = null
    }

    /**
     * Records a span closed by an end tag so finishNode can set it again.
     */
    fun addCachedSpan(tuple: Triple<Any, Int, Int>) {
        cacheSpans.add(tuple)
    }

    /**
     * Called from startElement with the current node. It does nothing when that node is null, and
     * the listener gets the tag first.
     */
    fun applyStartTag(nd: TextNode?, tag: String?, attrs: Attributes?) {
        val attributes = attrs?.let { HtmlAttributes(it) } ?: HtmlAttributes()
        nd?.let { node ->
            if (tagListener != null && tagListener.handleTag(true, tag ?: "", node, attributes)) {
                // handled
            } else {
                when (tag) {
                    "b", "strong" -> node.setSpanAtEnd(BoldStyleSpan(attributes))
                    "strike" -> node.setSpanAtEnd(StrikethroughSpan(attributes))
                    "i" -> node.setSpanAtEnd(ItalicStyleSpan(attributes))
                    "u" -> node.setSpanAtEnd(UnderlineSpan(attributes = attributes))
                    "a" -> {
                        // A link without href gets an empty target.
                        val href = attributes.getValue("href") ?: ""
                        node.setSpanAtEnd(NoteURLSpan(
                                href,
                                attributes = attributes
                            ))
                    }

                    "ul", "ol" -> {
                        // Newlines are ensured first, then the depth is incremented. At total
                        // depth 1 a span opens on the node; deeper lists only record their type
                        // for that depth in the tracker.
                        node.ensureTrailingNewlines(if (flags and 8 != 0) 1 else 2)
                        if (tag == "ol") {
                            val total = ++listDepth + ulDepth
                            if (total > 1) HtmlListTracker.listTypes.put(total, tag)
                            else node.setSpanAtEnd(OrderedListSpan(attributes = attributes))
                        } else if (tag == "ul") {
                            val total = ++ulDepth + listDepth
                            if (total > 1) HtmlListTracker.listTypes.put(total, tag)
                            else node.setSpanAtEnd(UnorderedListSpan(attributes = attributes))
                        }
                    }

                    "li" -> {
                        node.ensureTrailingNewlines(if (flags and 4 != 0) 1 else 2)
                        val total = listDepth + ulDepth
                        when {
                            listDepth > 0 -> {
                                // The item number counts from 1 within the top-level ordered list.
                                // It is reset when that ol ends.
                                val idx = if (total > 1) olItemIndex else ++olItemIndex
                                // listDepth is tested first, so an item in a ul nested inside an
                                // ol also takes this branch. Below depth 1 both branches call
                                // openItem the same way.
                                if (total > 1) HtmlListTracker.openItem(total, node.length, attributes)
                                else node.insertPlaceholderSpan(NumberListSpan(idx, attributes = attributes))
                            }

                            ulDepth > 0 -> {
                                if (total > 1) HtmlListTracker.openItem(total, node.length, attributes)
                                else node.insertPlaceholderSpan(BulletListSpan(attributes = attributes))
                            }
                        }
                    }

                    "div" -> {
                        // A checkbox-group div opens a group span instead of a paragraph or
                        // alignment span.
                        if (attributes.hasAttribute("id") && "checkbox-group" == attributes.getValue("id")) {
                            node.ensureTrailingNewlines(if (flags and 16 != 0) 1 else 2)
                            inCheckboxGroup = true
                            node.setSpanAtEnd(CheckboxGroupSpan(attributes = attributes))
                        } else {
                            val cssAlign = extractStyleValue(attributes, "text-align")
                            if (cssAlign.isNotEmpty()) {
                                // Direction comes from the first strong character of the text
                                // already in the node, so an empty node counts as left-to-right.
                                // Example: "right" in right-to-left text gives ALIGN_NORMAL, while
                                // "start", "left" or any other value gives the normal side.
                                val rtl = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR.isRtl(node, 0, node.length)
                                val alignType = when (cssAlign) {
                                    "center" -> Layout.Alignment.ALIGN_CENTER
                                    "end", "right" -> if (rtl) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE
                                    else -> if (rtl) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
                                }
                                node.insertPlaceholderSpan(AlignSpan(alignType))
                                hasAlign = true
                            } else {
                                node.setSpanAtEnd(ParagraphSpan(attributes, tag))
                            }
                        }
                    }

                    "span" -> {
                        // The size is taken after the marker is pushed, so it can show whether any
                        // style code was pushed.
                        styleStack.add(-1)
                        if (attributes.hasAttribute("style")) {
                            val size = styleStack.size
                            val bg = extractStyleValue(attributes, "background-color")
                            if (bg.isNotBlank()) {
                                styleStack.add(1)
                                // The background also replaces every TextBackgroundSpan with one
                                // covering the whole node. SPAN_INCLUSIVE_INCLUSIVE lets that span
                                // grow with text added at either end.
                                node.setSpanAtEnd(BackgroundSpan(attributes = attributes))
                                val bgSpans = node.getSpans(0, node.length, TextBackgroundSpan::class.java)
                                for (tbs in bgSpans) node.removeSpan(tbs)
                                node.setSpan(TextBackgroundSpan(), 0, node.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                            }
                            val color = extractStyleValue(attributes, "color")
                            if (color.isNotBlank()) {
                                val colorInt = ColorConverter.getColorInt(color)
                                // A converted value of -1 pushes no code and opens no colour span.
                                if (colorInt != -1) {
                                    styleStack.add(2)
                                    node.setSpanAtEnd(ForegroundColorSpan((colorInt)))
                                }
                            }
                            val fontSize = extractStyleValue(attributes, "font-size")
                            // px is checked before em. Example: "16px" gives AbsoluteSizeSpan(16,
                            // dip) with code 4, and "1.5em" gives TextSizeSpan(1.5) with code 3. A
                            // value that fails to parse falls back to 1 or 1F.
                            if (fontSize.contains("px") or fontSize.contains("em")) {
                                val p: MetricAffectingSpan? = if (fontSize.contains("px")) {
                                    styleStack.add(4)
                                    var px = 1
                                    try {
                                        px = Integer.parseInt(fontSize.split("px")[0])
                                    } catch (e: NumberFormatException) {
                                        NoteLoggers.notesLogger.error("OplusContentHandler", "start format pixel: " + e.message)
                                    }
                                    AbsoluteSizeSpan(px, true)
                                } else if (fontSize.contains("em")) {
                                    styleStack.add(3)
                                    var factor = 1F
                                    try {
                                        factor = java.lang.Float.parseFloat(fontSize.split("em")[0])
                                    } catch (e: NumberFormatException) {
                                        NoteLoggers.notesLogger.error("OplusContentHandler", "start format em: " + e.message)
                                    }
                                    TextSizeSpan(factor)
                                } else null
                                p?.let { node.setSpanAtEnd(it) }
                            }
                            // When a style yields no background, colour or size, an AttributesSpan
                            // with code 0 opens instead, so the span end still closes something.
                            if (styleStack.size == size) {
                                styleStack.add(0)
                                node.setSpanAtEnd(AttributesSpan(attributes))
                            }
                        } else {
                            styleStack.add(0)
                            node.setSpanAtEnd(AttributesSpan(attributes))
                        }
                    }

                    "input" -> {
                        // A checkbox is placed only inside a checkbox group, and its checked state
                        // comes from the presence of the checked attribute.
                        if (inCheckboxGroup && attributes.hasAttribute("type") && "checkbox" == attributes.getValue("type")) {
                            val checked = attributes.hasAttribute("checked")
                            node.ensureTrailingNewlines(if (flags and 4 != 0) 1 else 2)
                            node.insertPlaceholderSpan(CheckBoxSpan(attributes = attributes, checked = checked))
                        }
                    }

                    "label" -> {
                        if (attributes.hasAttribute("class") && "checkbox-text" == attributes.getValue("class")) {
                            this.inCheckboxLabel = true
                            // The label's text is tied to the checkbox only when the last
                            // attributed span in the node is a CheckBoxSpan.
                            if (inCheckboxGroup && (node.findLastSpan(AttributedSpan::class.java) is CheckBoxSpan)
                            ) {
                                this.checkboxTextActive = true
                            }
                        }
                    }

                    "br" -> {
                        // a line break inside a checkbox label outside a group gets no span
                        if (!inCheckboxLabel || inCheckboxGroup) {
                            // This span pairs with the br end that appends the newline, and both
                            // are skipped under the same condition.
                            node.setSpanAtEnd(AttributesSpan(attributes))
                        }
                    }

                    else -> node.setSpanAtEnd(AttributesSpan(attributes))
                }
            }
        }
    }
}
