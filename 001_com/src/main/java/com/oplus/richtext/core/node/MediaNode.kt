package com.oplus.richtext.core.node

/**
 * Media node whose type selects the tag written by appendMedia: 0 image, 1 audio, 2 video, 3 file.
 */
class MediaNode(
    val type: Int,
    val width: Int = 0,
    val height: Int = 0,
    private val data: String = "",
    val alt: String = "",
) : DataProvider<String> {

    override fun getData(): String {
        return data
    }

    /** The media's source: a file path or uri, as the node's data holds it. */
    val src: String
        get() = data
}
