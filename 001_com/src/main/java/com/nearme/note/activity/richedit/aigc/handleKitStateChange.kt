/*
 * Maps kit state codes to the shared panel-alive flag and to the start and end of the usage
 * duration statistic, and ignores any other code.
 */
package com.nearme.note.activity.richedit.aigc

import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.util.StatisticsHelper

internal fun handleKitStateChange(
    state: Int,
    callbackImpl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl,
    helper: NoteViewEditAigcTextHelper
) {
    // States 5 and 6 mark the kit panel alive, 7 and 8 mark it gone; 5 and 8 also bound the usage duration statistic
    when (state) {
        5 -> {
            // The panel flag changes only while the callback still holds a helper, but states 5
            // and 8 record the statistic either way.
            if (callbackImpl.helper != null) {
                KitPanelStateManager.isKitPanelAlive().value = true
            }
            StatisticsHelper.setFunctionUseDurStart("2")
        }
        6 -> if (callbackImpl.helper != null) {
            KitPanelStateManager.isKitPanelAlive().value = true
        }
        7 -> if (callbackImpl.helper != null) {
            KitPanelStateManager.isKitPanelAlive().value = false
        }
        8 -> {
            if (callbackImpl.helper != null) {
                KitPanelStateManager.isKitPanelAlive().value = false
            }
            // Ending the duration reads the context from the helper passed in, not from the
            // callback's helper.
            StatisticsHelper.setFunctionUseDurEnd(helper.fragment.context, "2")
        }
    }
}
