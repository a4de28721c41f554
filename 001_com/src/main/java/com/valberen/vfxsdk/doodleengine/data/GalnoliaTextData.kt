/*
 * Mutable holder for one text item: frame, rotation, size and colors, plus text, title and style
 * byte arrays, each paired with its own length field.
 */
package com.valberen.vfxsdk.doodleengine.data

class GalnoliaTextData {
    /**
     * type defaults to 7, same as GalnoliaImageData.
     */
    var type = 7
    var left = 0f
    var top = 0f
    var height = 0f
    var width = 0f
    var textSize = 0f
    var textColor = 0
    var bgColor = 0
    var angle = 0f
    var format = 0
    var length = 0
    var textBytes: ByteArray? = null
    var titleLength = 0
    var titleBytes: ByteArray? = null
    var isRichText: Short = 0
    var stylesLength = 0
    var stylesBytes: ByteArray? = null
}
