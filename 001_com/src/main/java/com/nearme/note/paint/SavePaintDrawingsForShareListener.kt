/*
 * Handles the result of rendering paint drawings to image files for sharing. A failure or an empty
 * path list dismisses the progress dialog, refreshes the menu buttons and clears isSharing. A
 * non-empty list first gets the paint background added to its images. It then does the same
 * cleanup and opens QuickPaintShareActivity with the paths.
 */
package com.nearme.note.paint

import androidx.lifecycle.lifecycleScope
import com.nearme.note.newpaint.NewPaintSkinBgUtils
import com.nearme.note.newpaint.OnPaintDrawingsSaveListener
import com.nearme.note.util.DialogUtils
import com.valberen.vfxsdk.doodleengine.FileCode
import kotlinx.coroutines.launch

class SavePaintDrawingsForShareListener(private val fragment: NewPaintFragment) : OnPaintDrawingsSaveListener {
    override fun onDrawingsSaveFail(code: FileCode) {
        // Launched on lifecycleScope, so the UI work runs on the main thread and is canceled when
        // the fragment's lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            DialogUtils.safeDismissDialog(fragment.mDialog)
            fragment.refreshButtonsMenuState()
            fragment.isSharing = false
        }
    }

    override fun onDrawingsSaveSuccess(paths: List<String>) {
        if (paths.isNotEmpty()) {
            NewPaintSkinBgUtils.addBackgroundToShareImages(fragment.lifecycleScope, paths, fragment.paintInfo?.backgroundType) {
                invokeDrawingsSaveSuccess(fragment, paths)
            }
        } else {
            fragment.lifecycleScope.launch {
                DialogUtils.safeDismissDialog(fragment.mDialog)
                fragment.refreshButtonsMenuState()
                fragment.isSharing = false
            }
        }
    }

    internal fun invokeDrawingsSaveSuccess(newPaintFragment: NewPaintFragment, list: List<String>) {
        DialogUtils.safeDismissDialog(newPaintFragment.mDialog)
        newPaintFragment.refreshButtonsMenuState()
        newPaintFragment.isSharing = false
        QuickPaintShareActivity.start(newPaintFragment.context, ArrayList(list))
    }
}
