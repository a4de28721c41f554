/*
 * Tag handler that holds a text size value as a string.
 */
package com.oplus.richtext.transform.trans.tags

class TextSizeTagHandler(
    val textSize: String,
) : TagHandler
