/*
 * A ForegroundColorSpan subclass whose own type sets it apart from other colour spans.
 */
package com.oplus.richtext.editor.view

import android.text.style.ForegroundColorSpan

class DragForegroundColorSpan(color: Int) : ForegroundColorSpan(color)
