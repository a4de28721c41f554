/*
 * Maps lowercase file extensions to document icons in two parallel forms: drawable path strings,
 * and drawable resource ids from the thumbnail api R class. Both maps hold the same keys, and
 * several extensions share one icon, such as doc and docx or vsd and visio.
 */
package com.oplus.note.doc.thumbnail.config

import com.oplus.note.doc.thumbnail.api.R

object DocIconConfig {

    /**
     * Lookups are exact and case-sensitive, so "DOCX" finds no entry and get returns null. The
     * empty-string key maps to the unknown icon.
     */
    val extensionToIconPath = mapOf(
        "doc" to "/drawable/ic_doc_word",
        "docx" to "/drawable/ic_doc_word",
        "xls" to "/drawable/ic_doc_excel",
        "xlsx" to "/drawable/ic_doc_excel",
        "ppt" to "/drawable/ic_doc_ppt",
        "pptx" to "/drawable/ic_doc_ppt",
        "pdf" to "/drawable/ic_doc_pdf",
        "xmind" to "/drawable/ic_doc_xmind",
        "visio" to "/drawable/ic_doc_visio",
        "vsd" to "/drawable/ic_doc_visio",
        "txt" to "/drawable/ic_doc_plain_text",
        "dwg" to "/drawable/ic_doc_cad",
        "psd" to "/drawable/ic_doc_ps",
        "md" to "/drawable/ic_doc_md",
        "pages" to "/drawable/ic_doc_pages",
        "key" to "/drawable/ic_doc_keynote",
        "numbers" to "/drawable/ic_doc_numbers",
        "ai" to "/drawable/ic_doc_ai",
        "ofd" to "/drawable/ic_doc_ofd",
        "" to "/drawable/ic_doc_unknown"
    )

    /**
     * Keep this map in step with extensionToIconPath: each key there has an entry here pointing at
     * the drawable of the same name.
     */
    val extensionToIconRes = mapOf(
        "doc" to R.drawable.ic_doc_word,
        "docx" to R.drawable.ic_doc_word,
        "xls" to R.drawable.ic_doc_excel,
        "xlsx" to R.drawable.ic_doc_excel,
        "ppt" to R.drawable.ic_doc_ppt,
        "pptx" to R.drawable.ic_doc_ppt,
        "pdf" to R.drawable.ic_doc_pdf,
        "xmind" to R.drawable.ic_doc_xmind,
        "visio" to R.drawable.ic_doc_visio,
        "vsd" to R.drawable.ic_doc_visio,
        "txt" to R.drawable.ic_doc_plain_text,
        "dwg" to R.drawable.ic_doc_cad,
        "psd" to R.drawable.ic_doc_ps,
        "md" to R.drawable.ic_doc_md,
        "pages" to R.drawable.ic_doc_pages,
        "key" to R.drawable.ic_doc_keynote,
        "numbers" to R.drawable.ic_doc_numbers,
        "ai" to R.drawable.ic_doc_ai,
        "ofd" to R.drawable.ic_doc_ofd,
        "" to R.drawable.ic_doc_unknown
    )
}
