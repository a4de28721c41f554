/*
 * Tag handler that holds a text color value as a string.
 */
package com.oplus.richtext.transform.trans.tags

class TextColorTagHandler(
    val textColor: String,
) : TagHandler
