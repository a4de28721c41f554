/*
 * Declares a document rewrite client built on BaseClient, with all three constructor arguments
 * null, plus an enum of rewrite kinds.
 */
package com.oplus.rensalia.nlp.client

import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.ClientInput
import com.oplus.rensalia.core.base.ClientOutput

class AIDocRewriteClient protected constructor() :
    BaseClient<ClientInput, ClientOutput>(null, null, null) {

    /**
     * Each kind maps to a string ending in _doc.
     */
    enum class DocCreateType(val value: String) {
        POLISH("polish_doc"),
        CONTINUE("continue_doc"),
        FORMAL("formal_doc"),
        ANGLICIZE("anglicize_doc"),
        EXPAND("expand_doc"),
        CONTRACTION("contraction_doc"),
    }
}
