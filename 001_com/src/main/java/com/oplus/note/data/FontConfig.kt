package com.oplus.note.data

class FontConfig(fonts: ArrayList<FontData2>) {
    // An empty input is replaced by six default font entries.
    val fonts = if (fonts.isEmpty()) {
        // An empty list gives six entries that are not downloaded, use mode 0 and have an empty
        // path.
        MutableList(6) { FontData2() }
    } else {
        fonts.toMutableList()
    }

    /**
     * Both start empty until a caller sets them.
     */
    var modelName: String = ""
    var modelDir: String = ""
}
