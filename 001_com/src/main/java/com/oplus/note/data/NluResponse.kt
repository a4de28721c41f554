/*
 * Gson fills the semantic-frames, query and status keys into three private nullable fields, and
 * any key missing from the JSON leaves its field null.
 */
package com.oplus.note.data

import com.google.gson.annotations.SerializedName

class NluResponse : java.io.Serializable {

    @SerializedName("semantic-frames")
    private var semanticFrames: SemanticParse? = null

    @SerializedName("query")
    private var query: String? = null

    @SerializedName("status")
    private var status: String? = null
}
