package com.nearme.note.view

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton

/**
 * The floating add buttons of the main page.
 */
class NoteFloatingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIFloatingButton(context, attrs, defStyleAttr)
