/*
 * Callback with boolean setters for bold, italic, underline and strikethrough.
 */
package com.oplus.richtext.editor.view

interface TextStyleListener {
  fun setBold(value: Boolean)
  fun setItalic(value: Boolean)
  fun setUnderline(value: Boolean)
  fun setStrikethrough(value: Boolean)
}
