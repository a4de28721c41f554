/*
 * Callback with one method, which receives a table color type as a string.
 */
package com.oplus.richtext.editor.view

interface TableColorListener {
  fun setTableColorType(type: String)
}
