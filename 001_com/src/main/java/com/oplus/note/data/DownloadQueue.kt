package com.oplus.note.data

/**
 * The handwriting fonts of the paragraph styles, one slot a font mode, with the directory and name
 * of the handwriting model they go with.
 */
class DownloadQueue(val fonts: ArrayList<FontData2>) {
    var modelDir: String = ""
    var modelName: String = ""
}
