/*
 * A spannable text node with a level, 1 by default, that returns itself as its data.
 */
package com.oplus.richtext.core.node

import android.text.SpannableStringBuilder

class TextNode @JvmOverloads constructor(text: CharSequence = "", val level: Int = 1) : SpannableStringBuilder(text),
    DataProvider<TextNode> {
    override fun getData(): TextNode {
        return this
    }
}
