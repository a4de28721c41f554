/*
 * Rewrites HTML tables with jsoup. Each table gets a random attachid, loses its class and has its
 * header rows folded into tbody; table-wrapper divs are unwrapped and ul classes dropped. The
 * result is (false, input) with no table, (true, body HTML) after rewriting, and (true, "") if
 * anything throws.
 */
package com.oplus.notes.aikit.util

import com.oplus.note.logger.NoteLoggers
import org.jsoup.Jsoup
import java.util.UUID

object AiKitFormatUtil {

    private const val TAG = "AiKitFormatUtil"

    @JvmStatic
    fun formatTables(content: String): Pair<Boolean, String> {
        return try {
            val doc = Jsoup.parse(content).apply {
                // With pretty printing off, the output adds no indentation or line breaks.
                outputSettings().prettyPrint(false)
            }
            val tables = doc.select("table")
            if (tables.size == 0) {
                return Pair(false, content)
            }
            tables.forEach { table ->
                table.attr("attachid", UUID.randomUUID().toString())
                table.removeAttr("class")
                val tHead = table.select("thead").first()
                val tBody = table.select("tbody").first()
                // Header rows are moved to the start of tbody with th cells renamed to td, then
                // thead is dropped. A table without both sections is left as it is.
                if (tHead != null && tBody != null) {
                    tHead.select("tr").forEachIndexed { index, it ->
                        it.select("th").forEach { th ->
                            th.tagName("td")
                        }
                        // Inserting at the row's own index keeps the header order: two header rows
                        // land at positions 0 and 1, ahead of the body rows.
                        tBody.insertChildren(index, it)
                    }
                    tHead.remove()
                }
            }
            doc.select("div.table-wrapper").forEach {
                it.unwrap()
            }
            doc.select("ul").removeAttr("class")
            Pair(true, doc.body().html())
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "formatTable error=${throwable.message}")
            Pair(true, "")
        }
    }
}
