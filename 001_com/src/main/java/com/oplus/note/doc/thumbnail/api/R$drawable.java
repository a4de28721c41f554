/*
 * Holds int resource identifiers for document-type icons, one constant per format plus
 * ic_doc_unknown, as compile-time constants that callers pass wherever an Android drawable ID is
 * expected.
 */
package com.oplus.note.doc.thumbnail.api;

public final class R$drawable {
    public static final int ic_doc_ai = 2131232663;
    public static final int ic_doc_cad = 2131232664;
    public static final int ic_doc_excel = 2131232665;
    public static final int ic_doc_keynote = 2131232666;
    public static final int ic_doc_md = 2131232667;
    public static final int ic_doc_numbers = 2131232668;
    public static final int ic_doc_ofd = 2131232669;
    public static final int ic_doc_pages = 2131232670;
    public static final int ic_doc_pdf = 2131232671;
    public static final int ic_doc_plain_text = 2131232672;
    public static final int ic_doc_ppt = 2131232673;
    public static final int ic_doc_ps = 2131232674;
    public static final int ic_doc_unknown = 2131232676;
    public static final int ic_doc_visio = 2131232677;
    public static final int ic_doc_word = 2131232678;
    public static final int ic_doc_xmind = 2131232679;

    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * namespace for the static constants.
     */
    private R$drawable() {}
}
