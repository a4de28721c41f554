package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.cardview.COUICardView

/** The card behind a to-do row's content in the scene card list. */
class NoteCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUICardView(context, attrs, defStyleAttr)
