/*
 * A separate subclass of BackgroundColorSpan, so these spans can be looked up by type.
 */
package com.nearme.note.activity.richedit

import android.text.style.BackgroundColorSpan

class HintColorSpan(color: Int) : BackgroundColorSpan(color)
