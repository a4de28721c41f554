package com.nearme.note.main.todo

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.ixlalor.note.R

class TodoListMarginViewModel(application: Application) : AndroidViewModel(application) {

    private val inMultiWindowBottomOrZoomWindow = MutableLiveData(false)
    /**
     * Both branches of computeToolbarHeight add the same dimensions, so toggling the flag re-emits
     * an equal value.
     */
    private val contentMarginTop: LiveData<Int> =
        inMultiWindowBottomOrZoomWindow.map {
            computeToolbarHeight(application, it)
        }

    /**
     * For example, with a toolbar of 56 px, a title height of 40 px and list padding of 8 px,
     * observers get 104.
     */
    val scrollPaddingTop: LiveData<Int> =
        contentMarginTop.map { addListTopPadding(application, it) }

    /**
     * The bottom padding is fixed at creation from a dimension, and as MutableLiveData it can be
     * overwritten later by callers.
     */
    val scrollPaddingBottom = MutableLiveData<Int>().apply {
        value = application.resources.getDimensionPixelSize(R.dimen.note_edit_mode_padding_bottom)
    }

    fun notifyInMultiWindowBottomOrZoomWindow(inMultiWindowBottom: Boolean) {
        inMultiWindowBottomOrZoomWindow.value = inMultiWindowBottom
    }

    companion object {
        internal fun computeToolbarHeight(application: Application, isInMultiWindowBottom: Boolean): Int {
            return if (isInMultiWindowBottom){
                application.resources.getDimensionPixelOffset(R.dimen.toolbar_height) +
                        application.resources.getDimensionPixelOffset(R.dimen.toolbar_title_init_height)
            } else {
                application.resources.getDimensionPixelOffset(R.dimen.toolbar_height) +
                        application.resources.getDimensionPixelOffset(R.dimen.toolbar_title_init_height)
            }
        }

        @JvmStatic
        fun addListTopPadding(application: Application, toolbarHeight: Int): Int {
            // getDimensionPixelSize rounds to whole pixels, while the toolbar terms use
            // getDimensionPixelOffset, which truncates.
            return toolbarHeight + application.resources.getDimensionPixelSize(R.dimen.list_to_ex_top_padding)
        }
    }

}
