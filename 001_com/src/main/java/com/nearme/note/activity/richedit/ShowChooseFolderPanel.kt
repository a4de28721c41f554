/*
 * Builds a folder-choosing panel from the given folder and item list and shows it from the edit
 * fragment, doing nothing while the fragment has no activity.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.activity.list.ChooseFolderPanelFragment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem

internal class ShowChooseFolderPanel(
    private val fragment: NoteViewEditFragment,
    private val info: FolderInfo,
    private val list: List<FolderItem>,
) {
    fun invokeSuspend() {
        if (fragment.activity == null) {
            return
        }
        val newInstance: ChooseFolderPanelFragment = ChooseFolderPanelFragment.newInstance(
            this.info,
            this.list,
            1003
        )
        // The dismiss callback and handleChooseFolderPanel are applied before showPanelFragment,
        // so the panel is fully set up when shown.
        newInstance.dismissCallback = fragment.dismissCallBack
        fragment.handleChooseFolderPanel(newInstance)
        fragment.showPanelFragment(newInstance)
    }
}
