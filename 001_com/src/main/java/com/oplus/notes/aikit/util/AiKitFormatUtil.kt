package com.oplus.notes.aikit.util

import com.oplus.note.logger.NoteLoggers
import org.jsoup.Jsoup
import java.util.UUID

object AiKitFormatUtil {

    private const val TAG = "AiKitFormatUtil"

    @JvmStatic
    fun formatTables(content: String): Pair<Boolean, String> {
        return try {
            val doc = Jsoup.b(content).apply {
                k.e = false
            }
            val tables = doc.select("table")
            if (tables.size == 0) {
                return Pair(false, content)
            }
            tables.forEach { table ->
                table.R("attachid", UUID.randomUUID().toString())
                table.m0("class")
                val tHead = table.select("thead").first()
                val tBody = table.select("tbody").first()
                // Header rows are moved to the end of tbody with th cells renamed to td, then
                // thead is dropped. A table without both sections is left as it is.
                if (tHead != null && tBody != null) {
                    tHead.select("tr").forEach {
                        it.select("th").forEach { th ->
                            th.U0("td")
                        }
                        tBody.j0(it.Y_2())
                    }
                    tHead.H()
                }
            }
            doc.select("div.table-wrapper").forEach {
                it.M()
            }
            doc.select("ul").removeAttr("class")
            Pair(true, doc.v0().d0())
        } catch (throwable: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "formatTable error=${throwable.message}")
            Pair(true, "")
        }
    }
}
