package com.oplus.richtext.editor.view.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The vertical layout manager of the editor's lists; each list overrides how a focused child's
 * rectangle is scrolled into view.
 */
open class RichLinearLayoutManager @JvmOverloads constructor(
    context: Context? = null
) : LinearLayoutManager(context)
