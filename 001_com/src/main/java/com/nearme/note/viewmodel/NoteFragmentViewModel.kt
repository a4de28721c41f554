/*
 * Works out the top offsets the note list screen lays out with, built from the status bar height
 * and the toolbar, title and subtitle dimensions. mInMultiWindowBottom drives two mapped LiveData
 * values that drop the status bar height when it is true. mNotePlaceHolderViewHeight adds the
 * folder header height and list top padding to one of those values. Callers push state through
 * setInMultiWindowBottom and setFolderHeaderHeight, and the mapped values recompute only while
 * observed.
 */
package com.nearme.note.viewmodel

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.nearme.note.util.WindowInsetsUtil
import com.ixlalor.note.R
import kotlin.properties.Delegates

class NoteFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 多窗口的下边部分
     */
    var mInMultiWindowBottom: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 笔记列表文件夹标题的高度
     */
    private var mFolderHeaderHeight = MutableLiveData<Int>()

    // 状态栏、工具栏、标题与副标题高度之和
    var mMarginTopDefault: Int by Delegates.notNull()
    /**
     * Toolbar height plus the status bar height, or the toolbar height alone when in the lower
     * multi-window half.
     */
    var mEmptyContainerTopPadding: LiveData<Int>
    var mMarginTop: LiveData<Int>
    /**
     * Placeholder height above the list: mMarginTop plus the folder header height plus the list
     * top padding.
     */
    var mNotePlaceHolderViewHeight: LiveData<Int>

    init {
        val resources = application.resources

        val statusBarHeight = WindowInsetsUtil.getStatusBarHeight(application)
        val toolbarHeight = resources.getDimensionPixelOffset(R.dimen.toolbar_height) + statusBarHeight
        val titleHeight = resources.getDimensionPixelOffset(R.dimen.toolbar_title_init_height) + toolbarHeight
        // Computed once from the current status bar height, so unlike mMarginTop it does not react
        // to multi-window changes and omits the title bottom margin.
        mMarginTopDefault = resources.getDimensionPixelOffset(R.dimen.note_subtitle_height) + titleHeight

        // 状态栏（多窗口下半屏时为0）加工具栏的高度
        mEmptyContainerTopPadding = mInMultiWindowBottom.map { getEmptyContainerTopPadding(application, resources, it) }
        // 笔记列表占位高度
        mMarginTop = mInMultiWindowBottom.map { getNotePlaceHolderPadding(application, resources, it) }
        // mFolderHeaderHeight starts with no value, so until setFolderHeaderHeight runs it counts
        // as 0 in this sum.
        mNotePlaceHolderViewHeight = zip(mMarginTop,
            mFolderHeaderHeight, resources.getDimensionPixelOffset(R.dimen.note_list_padding_top))
    }

    /**
     * 是否是网格模式
     *
     * @return true：网格模式
     */
    fun isGridMode(): Boolean {
        // Grid mode only when the saved mode is 1. A missing key reads as 0, which means not grid.
        return getApplication<Application>().getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt(
            "home_page_mode", 0) == 1

    }

    fun setInMultiWindowBottom(inMultiWindowBottom: Boolean) {
        mInMultiWindowBottom.value = inMultiWindowBottom
    }

    fun setFolderHeaderHeight(height: Int) {
        mFolderHeaderHeight.value = height
    }

    /**
     * Joins the two sources so that a change to either one recomputes the sum. An unset value from
     * either side counts as 0.
     */
    private fun zip(marginTop: LiveData<Int>, folderHeaderHeight: LiveData<Int>, listpadding: Int): MediatorLiveData<Int> {
        var result = MediatorLiveData<Int>()
        // For example, a marginTop of 300 with a folder header of 40 and padding of 12 gives 352.
        val b1 :(Int?) -> Unit  = { marginTopValue -> result.value = (marginTopValue ?: 0) + (folderHeaderHeight.value ?: 0) + listpadding }
        result.addSource(marginTop, b1)
        val b2 :(Int?) -> Unit  = { folderHeight -> result.value = (folderHeight ?: 0) + (marginTop.value ?: 0) + listpadding }
        result.addSource(folderHeaderHeight, b2)

        return result
    }

    companion object {
        @JvmStatic
        fun getEmptyContainerTopPadding(application: Application, resources: Resources, it: Boolean): Int {
            val statusbarHeight = if (it) 0 else WindowInsetsUtil.getStatusBarHeight(application)
            return resources.getDimensionPixelOffset(R.dimen.toolbar_height) + statusbarHeight
        }

        @JvmStatic
        fun getNotePlaceHolderPadding(application: Application, resources: Resources, it: Boolean): Int {
            val statusbarHeight = if (it) 0 else WindowInsetsUtil.getStatusBarHeight(application)
            val toolbarBottom = resources.getDimensionPixelOffset(R.dimen.toolbar_height) + statusbarHeight
            val titleBottom = resources.getDimensionPixelOffset(R.dimen.toolbar_title_init_height) + toolbarBottom
            val subtitleBottom = resources.getDimensionPixelOffset(R.dimen.note_subtitle_height) + titleBottom
            return resources.getDimensionPixelOffset(R.dimen.toolbar_title_init_margin_bottom) + subtitleBottom
        }
    }
}
