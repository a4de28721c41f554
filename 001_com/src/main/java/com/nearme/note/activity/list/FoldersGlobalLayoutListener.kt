/*
 * Finishes setting up the folder grid once the recycler view has been laid out, because the panel
 * width is needed. It runs only once and asks the fragment to fit the list height. It then derives
 * side padding and span count from the panel width and adds a NoteBookDecoration built from the
 * adapter's header count and data. Last, it installs a GridLayoutManager with FolderSpanSizeLookup
 * and attaches the fragment's adapter; the panel width counts as 0 when the panel view is null.
 */
package com.nearme.note.activity.list

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.GridLayoutManager

import com.nearme.note.activity.list.entity.NoteBookDecoration
import com.nearme.note.util.FolderListHelper
import com.oplus.note.databinding.PanelFolderChooseBinding
import com.oplus.note.logger.NoteLoggers

class FoldersGlobalLayoutListener(
    val binding: PanelFolderChooseBinding,
    val panelView: View?,
    val fragment: ChooseFolderPanelFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so the setup happens once; later layout passes would otherwise stack up
        // decorations.
        binding.foldersRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val panelWidth = panelView?.width ?: 0
        NoteLoggers.standard.d(
            ChooseFolderPanelFragment.TAG,
            "initView viewTreeObserver panelWidth=$panelWidth"
        )

        fragment.updateRecyclerViewHeight()
        val leftRightPadding = FolderListHelper.getGridLeftRightPadding(binding.foldersRecyclerView.context, panelWidth)
        // The span count is based on the width inside both side paddings; for example, a width of
        // 1080 with padding 24 gives 1032.
        val gridSpanCount = FolderListHelper.getGridSpanCount(binding.foldersRecyclerView.context, panelWidth - leftRightPadding * 2)

        val isUncategorized = fragment.notebookViewModel.operateType == 0
        val notebookDecoration =
            NoteBookDecoration(
                panelWidth,
                leftRightPadding,
                gridSpanCount,
                fragment.mAdapter.headerCount,
                isUncategorized
            )
        notebookDecoration.mList = fragment.mAdapter.getListData()

        binding.foldersRecyclerView.addItemDecoration(notebookDecoration)
        val gridLayoutManager = GridLayoutManager(binding.foldersRecyclerView.context, gridSpanCount)
        gridLayoutManager.spanSizeLookup = FolderSpanSizeLookup(fragment, gridLayoutManager)
        binding.foldersRecyclerView.layoutManager = gridLayoutManager
        binding.foldersRecyclerView.adapter = fragment.mAdapter
    }
}
