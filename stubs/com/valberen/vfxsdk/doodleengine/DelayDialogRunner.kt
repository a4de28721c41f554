// Stand-in for the doodle engine SDK's delayed conversion sheet (com.valberen.vfxsdk.doodleengine), written from
// its callers in this tree.
package com.valberen.vfxsdk.doodleengine

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.valberen.vfxsdk.doodleengine.view.TextConversionPanel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows the text conversion sheet in its loading state only when the work takes longer than delayMillis, and then
 * keeps it up for at least atLeastMillis. A result keeps the sheet open with the text; no result closes it.
 */
class DelayDialogRunner(
    private val panel: TextConversionPanel?,
    private val fragmentManager: FragmentManager?,
    private val sheet: COUIBottomSheetDialogFragment?,
    private val delayMillis: Long,
    private val atLeastMillis: Long,
    private val owner: LifecycleOwner?,
) {
    private var showJob: Job? = null
    private var shownAt = 0L

    fun show() {
        val scope = owner?.lifecycleScope ?: return
        showJob = scope.launch {
            delay(delayMillis)
            val manager = fragmentManager ?: return@launch
            if (manager.isStateSaved) return@launch
            panel?.setLoading(true)
            sheet?.show(manager, TAG)
            shownAt = System.currentTimeMillis()
        }
    }

    /** Ends the loading state: with a text the sheet shows it, without one (or when immediately) the sheet closes. */
    fun dismiss(immediately: Boolean, text: String? = null) {
        showJob?.cancel()
        val shown = shownAt != 0L
        val finish = {
            if (!immediately && !text.isNullOrEmpty()) {
                if (!shown) fragmentManager?.takeUnless { it.isStateSaved }?.let { sheet?.show(it, TAG) }
                panel?.setLoading(false, text)
            } else if (shown) {
                sheet?.dismissAllowingStateLoss()
            }
        }
        val wait = atLeastMillis - (System.currentTimeMillis() - shownAt)
        val scope = owner?.lifecycleScope
        if (shown && !immediately && wait > 0 && scope != null) {
            scope.launch {
                delay(wait)
                finish()
            }
        } else {
            finish()
        }
    }

    private companion object {
        const val TAG = "bottom sheet"
    }
}
