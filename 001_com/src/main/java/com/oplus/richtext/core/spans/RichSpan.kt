package com.oplus.richtext.core.spans

/**
 * The kind of span a rich-text style applies; the bound of a [com.oplus.richtext.editor.styles.RichStyle]'s span type.
 */
interface RichSpan
