// Stand-in for the card widget SDK's commands to the card host (outside SDK, not in the tree). The launcher's card
// service is not on this host: each card's layout and last packed data are kept here and logged, and go no further.
package com.oplus.cardwidget.domain.action

import android.content.Context
import android.util.Log
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder
import java.util.concurrent.ConcurrentHashMap

object CardWidgetAction {
    private const val TAG = "CardWidgetAction"

    /** The layout each card was last switched to, by widget code. */
    val layouts = ConcurrentHashMap<String, String>()

    /** What each card was last given to show, by widget code. */
    val posted = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun switchLayoutCommand(widgetCode: String, layoutName: String) {
        layouts[widgetCode] = layoutName
        Log.d(TAG, "switchLayout $widgetCode -> $layoutName (no card service)")
    }

    /** Packs the card's data with [pack] and posts it, unless the pack has nothing to post. */
    @JvmStatic
    fun postUpdateCommand(context: Context, pack: BaseDataPack, widgetCode: String) {
        val coder = DSLCoder()
        if (!pack.onPack(coder)) {
            Log.d(TAG, "postUpdate $widgetCode: nothing packed")
            return
        }
        posted[widgetCode] = coder.toString()
        Log.d(TAG, "postUpdate $widgetCode (no card service): $coder")
    }
}
