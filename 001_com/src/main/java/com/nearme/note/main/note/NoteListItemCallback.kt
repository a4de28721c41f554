/*
 * Sends note list taps and long presses to NoteListFragment once MultiClickFilter accepts them. A
 * tap also sets up the seamless animation, but only in single-pane mode, outside edit mode, on a
 * press-enabled PressAnimView. The view's fractions come from the app bar and bottom menu heights,
 * and the view is then kept as fragment.clickPressView.
 */
package com.nearme.note.main.note

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.util.MultiClickFilter
import com.ixlalor.note.R
import com.oplus.note.view.PressAnimView

class NoteListItemCallback(private val fragment: NoteListFragment) : RichNoteListAdapter.ItemCallback {

    override fun setOnItemClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
        if (MultiClickFilter.isEffectiveShortClick()) {
            // The previous press view is detached and cleared first, so a tap that fails the
            // checks below leaves none stored.
            fragment.clickPressView?.setViewSeamlessAnimationCallback(null)
            fragment.clickPressView = null
            val pressView = view as? PressAnimView
            if (!fragment.resources.getBoolean(R.bool.is_two_panel) &&
                !fragment.isEditMode() &&
                pressView != null && pressView.isPressEnabled
            ) {
                //fractions of the display height taken by the app bar and the bottom menu
                val size = pressView.resources.displayMetrics.heightPixels
                val appbarHeight = fragment.getBinding()?.appBar?.height ?: 0
                val sheetParentHeight = fragment.sharedViewModel.bottomMenuParentHeight
                // For example, a 2400 px display with a 240 px app bar and a 480 px menu gives 0.1
                // and 0.2. A zero display height skips the update instead of dividing by it.
                if (size > 0 && appbarHeight >= 0 && sheetParentHeight >= 0) {
                    pressView.seamlessFractions = floatArrayOf(
                        appbarHeight / size.toFloat(),
                        sheetParentHeight / size.toFloat()
                    )
                }
                pressView.setViewSeamlessAnimationCallback(fragment.seamlessAnimationCallback)
                fragment.clickPressView = pressView
            }
            fragment.listItemClick(adapter, view, position)
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun setOnItemLongClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
        // Long presses use the same short-click filter as taps.
        if (MultiClickFilter.isEffectiveShortClick()) {
            fragment.listItemLongClick(adapter, view, position)
        }
    }
}
