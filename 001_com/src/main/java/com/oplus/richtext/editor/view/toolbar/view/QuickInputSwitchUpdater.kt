/*
 * Run with an activity, this shows or collapses the toolbar items with ids 26 and 3 according to
 * the stored quick input switch and the visible flag. The switch is read from shared preferences
 * with the same defaults FillAnimViewsAction uses. Item 26 shows only when the switch is open and
 * visible is true. Item 3 shows only when the switch is closed, regardless of visible. Each item's
 * view triple gets a matching space weight, and one layout request at the end applies the width
 * changes.
 */
package com.oplus.richtext.editor.view.toolbar.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy

class QuickInputSwitchUpdater(
    private val toolbarView: TraditionToolbarView,
    private val visible: Boolean,
) : (Activity) -> Unit {
    override fun invoke(act: Activity) {
        val switchIsOpen =
            act.let {
                if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && NoteOsdkProxyS.getOsdkVersion() >= 36) {
                    it.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                        .getBoolean("quick_input_switch_key", false)
                } else {
                    it.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                        .getBoolean("quick_input_switch_key", true)
                }
            }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TraditionToolbarView", "updateQuickInputAndDoodleItemsBySwitch: switchIsOpen=$switchIsOpen")
        val shouldBeVisible = switchIsOpen && visible
        with(toolbarView) {
            // 开关打开且需要显示时展示该项
            findItemView(26)?.let {
                with(getViewTriple(26)) {
                    if (shouldBeVisible) {
                        it.visibility = View.VISIBLE
                        it.alpha = 1f
                        // 如果之前是 0 宽度，清理掉 0 宽度
                        if (it.layoutParams.width == 0) it.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        // The weight is the standard width divided by the max width; for example,
                        // 48 over 96 gives 0.5.
                        setSpaceWeights(it.getStandardWidth().toFloat() / it.getMaxWidth())
                    } else {
                        // A hidden item 26 keeps VISIBLE but becomes transparent and zero-width,
                        // so it takes no space, whereas item 3 below is set to GONE instead.
                        it.visibility = View.VISIBLE
                        it.alpha = 0f
                        it.layoutParams.width = 0
                        setSpaceWeights(0f)
                    }
                }
            }

            // 开关关闭时展示该项
            findItemView(3)?.let {
                with(getViewTriple(3)) {
                    if (switchIsOpen) {
                        it.visibility = View.GONE
                        it.alpha = 0f
                        it.layoutParams.width = 0
                        setSpaceWeights(0f)
                    } else {
                        it.visibility = View.VISIBLE
                        it.alpha = 1f
                        // 如果之前是 0 宽度，清理掉 0 宽度
                        if (it.layoutParams.width == 0) it.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        setSpaceWeights(it.getStandardWidth().toFloat() / it.getMaxWidth())
                    }
                }
            }
            // Widths were changed on the existing layoutParams objects directly, so this layout
            // request is what makes them take effect.
            layout.requestLayout()
        }
    }
}
