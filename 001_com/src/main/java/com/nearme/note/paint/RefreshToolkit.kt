/*
 * Re-shows or updates the toolkit popup after a short pause. This suspend function delays,
 * schedules the popup content to become opaque again, and refreshes only while the coroutine is
 * active and the fragment is attached.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun NewPaintFragment.refreshToolkit(popup: ToolkitPopupWindow) {
    try {
        // If cancelled during this 100 ms wait, the CancellationException is caught below, so
        // neither the alpha reset nor the refresh is scheduled.
        delay(100)
        // The popup's content is made opaque again 150 ms later, and this is scheduled even if the
        // refresh below is skipped.
        popup.contentView.postDelayed({ popup.contentView.alpha = 1f }, 150)
        // Skips the refresh when the coroutine was cancelled or the fragment is no longer added.
        if (currentCoroutineContext().isActive && isAdded) {
            contentContainer?.also { parent ->
                popToolKit?.also { tool ->
                    tool.mToolkitWindow?.also { mToolkitWindowLocal ->
                        if (mToolkitWindowLocal.isShowing) {
                            NoteLoggers.untitledLogger.log(
                                3,
                                "NewPaintFragment",
                                "refreshToolkit: contentContainer height -> ${contentContainer?.height}"
                            )
                            // The popup is shown or updated against contentContainer first, and
                            // its toolkit padding is updated afterwards.
                            popToolKit?.showOrUpdatePopWindow(parent, true)
                            popToolKit?.updateToolkitPadding()
                        }
                    }
                }
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is logged and not rethrown, so callers see a normal return.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "refreshToolkit cancelled message " + e.message)
    }
}
