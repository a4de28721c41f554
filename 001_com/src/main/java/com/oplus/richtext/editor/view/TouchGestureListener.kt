package com.oplus.richtext.editor.view

import android.view.GestureDetector

/**
 * The recycler view's gesture detector listener. The list intercepts a touch only when this
 * consumes it; it consumes none, so taps reach the items and drags scroll the list.
 */
class TouchGestureListener(recyclerView: RichRecyclerView) : GestureDetector.SimpleOnGestureListener()
