package com.oplus.migrate.backuprestore.plugin.third.analyze

/**
 * A picture of an imported note, saved as <note id>/<id>_thumb.png under the app's files; it
 * counts as one unit of the note's size.
 */
data class ImageItem(
    val id: String,
    val width: Int,
    val height: Int,
) : DataItem {
    override val itemSize: Int
        get() = 1
}
