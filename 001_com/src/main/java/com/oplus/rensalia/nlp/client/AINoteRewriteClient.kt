package com.oplus.rensalia.nlp.client

import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.ClientInput
import com.oplus.rensalia.core.base.ClientOutput

class AINoteRewriteClient protected constructor() :
    BaseClient<ClientInput, ClientOutput>(null, null, null) {

    /**
     * Each constant holds a distinct string ending in _note; the order of declaration changes only
     * ordinal.
     */
    enum class NoteCreateType(val value: String) {
        SMOOTH("smooth_note"),
        POLISH("polish_note"),
        TYPED("typed_note"),
        CONTINUE("continue_note"),
        FORMAL("formal_note"),
        ANGLICIZE("anglicize_note"),
        EXPAND("expand_note"),
        CONTRACTION("contraction_note"),

    }
}
