/*
 * Command set for rich text formatting: boolean toggles for inline styles, lists and quotes,
 * string values for paragraph style, alignment, font, color and highlight, an integer size, indent
 * steps, horizontal rules and font loading.
 */
package com.oplus.richtext.editor.view

interface RichTextCommands {
  fun setBlock(value: Boolean)

  fun setBold(value: Boolean)

  fun setItalic(value: Boolean)

  fun setStrikethrough(value: Boolean)

  fun setUnderline(type: String, blockTargets: String?)

  fun setBulletList(value: Boolean)

  fun setOrderedList(value: Boolean)

  fun setTaskList(value: Boolean)

  fun setBlockQuote(value: Boolean)

  fun setParagraphStyle(value: String)

  fun setTextAlign(value: String)

  fun setTextSize(value: Int)

  fun setFontFamily(value: String)

  fun setTextColorType(value: String?)

  fun setTextHighlight(type: String?)

  fun setTextStyle(value: String, blockTargets: Boolean)

  fun increaseIndent()

  fun decreaseIndent()

  fun addHorizontalRule(value: String)

  fun loadFontList(param: String)

  fun loadAllParaStyleFont()
}
