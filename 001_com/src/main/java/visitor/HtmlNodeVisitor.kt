package visitor

import org.jsoup.select.NodeVisitor

/**
 * A visitor of a parsed HTML document (HtmlParser) that jsoup's traversal calls on entering (head) and
 * leaving (tail) each node.
 */
interface HtmlNodeVisitor : NodeVisitor
