/*
 * Holds layout sizes for the quick note list. The default top margin and the empty-container
 * padding start at the toolbar height from resources. The placeholder height follows the folder
 * header height: callers push header heights through setFolderHeaderHeight, and the mapped
 * LiveData recomputes them through computePlaceHolderHeight. The placeholder LiveData emits
 * nothing until a first header height is set.
 */
package com.nearme.note.activity.richedit

import android.app.Application
import android.content.res.Resources

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.ixlalor.note.R

import kotlin.properties.Delegates

class QuickNoteListMarginViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Starts with no value, so the mapped placeholder height stays unset until
     * setFolderHeaderHeight is called.
     */
    private var mFolderHeaderHeight = MutableLiveData<Int>()

    var mMarginTopDefault by Delegates.notNull<Int>()

    var mEmptyContainerTopPadding = MutableLiveData<Int>()

    /**
     * Assigned in init, so it is set before any caller can read it.
     */
    lateinit var mNotePlaceHolderViewHeight: LiveData<Int>

    init {
        application.resources.let {
            mMarginTopDefault = it.getDimensionPixelOffset(R.dimen.toolbar_height)
            mEmptyContainerTopPadding.value =
                it.getDimensionPixelOffset(R.dimen.toolbar_height)
            // The mapping runs only when an observer is active and the header height changes.
            mNotePlaceHolderViewHeight = mFolderHeaderHeight.map { headerHeight ->
                computePlaceHolderHeight(it, headerHeight)
            }
        }
    }

    fun setFolderHeaderHeight(height: Int) {
        mFolderHeaderHeight.value = height
    }

    companion object {
        /**
         * A non-positive header height is offset by the toolbar top margin; otherwise the
         * placeholder spans the toolbar height plus its top margin twice.
         */
        @JvmStatic
        fun computePlaceHolderHeight(resources: Resources, headerHeight: Int): Int {
            // Zero takes the first branch and yields just the margin. With a margin of 8 and a
            // toolbar of 56, a header of -20 gives -12, while any positive header, such as 50,
            // gives 8+56+8=72. A positive header value does not enter the result.
            val height =
                if (headerHeight <= 0)
                    headerHeight + resources.getDimensionPixelOffset(R.dimen.toolbar_margin_top)
                else {
                    resources.getDimensionPixelOffset(R.dimen.toolbar_margin_top) +
                            resources.getDimensionPixelOffset(R.dimen.toolbar_height) +
                            resources.getDimensionPixelOffset(R.dimen.toolbar_margin_top)
                }
            return height
        }
    }
}
