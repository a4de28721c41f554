/*
 * Computes the height of the placeholder above the note list as the sum of the toolbar, title,
 * subtitle, margin, padding and list label dimensions, and publishes it through LiveData.
 */
package com.nearme.note.main.note

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.nearme.note.util.postValueSafe
import com.ixlalor.note.R

class NoteListMarginViewModel(private val application: Application) : AndroidViewModel(application) {

    /**
     * Holds 0 until the first refresh posts a real height.
     */
    var mNotePlaceHolderViewHeight = MutableLiveData(0)

     fun refreshPlaceHolderViewHeight(context: Context?) {
        // A null context falls back to the application's resources.
        val ctx = context ?: application
        val toolbarHeight = ctx.resources.run {
            getDimensionPixelOffset(R.dimen.toolbar_height) +
                    getDimensionPixelOffset(R.dimen.toolbar_title_init_height) +
                    getDimensionPixelOffset(R.dimen.note_subtitle_height) +
                    getDimensionPixelOffset(R.dimen.toolbar_title_init_margin_bottom) +
                    getDimensionPixelOffset(R.dimen.note_list_padding_top)
        }
        val offset = toolbarHeight + ctx.resources.getDimensionPixelOffset(R.dimen.toolbar_list_label_height)
        // Posting allows the call to come from any thread.
        mNotePlaceHolderViewHeight.postValueSafe(offset)
    }
}
