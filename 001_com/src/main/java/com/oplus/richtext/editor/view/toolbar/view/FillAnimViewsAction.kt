/*
 * Run with an activity, this sorts the toolbar's paint, pen and pad view triples into visible and
 * hidden animation lists. It reads the quick input switch from shared preferences and works out
 * the window type from the toolbar callback and the responsive helpers, logging each of these
 * inputs. Then, depending on the window type, it calls collectAnimatableTriples on the toolbar
 * view once per triple, passing the visibility and the caller's list that triple belongs in. The
 * visibleItems and hiddenItems lists are therefore filled through the toolbar view rather than
 * returned, and should be read after invoke finishes.
 */
package com.oplus.richtext.editor.view.toolbar.view

import android.app.Activity
import android.content.Context
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView

class FillAnimViewsAction(
    private val toolbarView: TraditionToolbarView,
    private val ivVisible: Boolean,
    private val visibleItems: ArrayList<ItemView>,
    private val hiddenItems: ArrayList<ItemView>,
) : (Activity) -> Unit {
    override fun invoke(act: Activity) {
        val paintTriple =
            toolbarView.getViewTriple(4)
        val penTriple =
            toolbarView.getViewTriple(26)
        val padTriple =
            toolbarView.getViewTriple(3)
        // Stored switch state. When the key is absent, the default is false if the second feature
        // is on and the OSDK version is at least 36, and true otherwise.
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
        // A null callback counts as not two-pane here.
        val isTwoPaneState = toolbarView.getToolbarCallback()?.isTwoPane() == true
        // True when ToolbarShowHelper says the top toolbar should not be shown for this activity,
        // pane state and display mode.
        val twoPaneOfLarge = !ToolbarShowHelper.shouldShowTopToolbar(act, isTwoPaneState, toolbarView.getToolbarCallback()?.getDisplayMode())
        val isMediumScreen = ResponsiveUiHelper2.isMediumWindow(act) && OplusFeatureConfigManagerProxy.isSecondFeatureEnabled()
        val isCallDetail = toolbarView.getToolbarCallback()?.isCallDetail()?:false
        NoteLoggers.untitledLogger.log(5, "TraditionToolbarView", "isCallDetail:$isCallDetail")
        NoteLoggers.untitledLogger.log(5, "TraditionToolbarView", "isTwoPaneState:${toolbarView.getToolbarCallback()?.isTwoPane()}")
        NoteLoggers.untitledLogger.log(5, "TraditionToolbarView", "twoPaneOfLarge:$twoPaneOfLarge")
        NoteLoggers.untitledLogger.log(5, "TraditionToolbarView", "isMediumScreen:$isMediumScreen")
        NoteLoggers.untitledLogger.log(5, "TraditionToolbarView", "fillAnimViews: switchIsOpen=$switchIsOpen, ivVisible=$ivVisible")
        // Compact and medium windows, two-pane layouts without the top toolbar, and call detail
        // all share the same split.
        if (ResponsiveUiHelper2.isCompactActivityWindow(act) || isMediumScreen || (twoPaneOfLarge && isTwoPaneState) || isCallDetail) {
            toolbarView.collectAnimatableTriples(ivVisible, paintTriple, visibleItems)
            // Pen shows only when both ivVisible and the switch are on, while pad shows whenever
            // the switch is off, whatever ivVisible is. For example, ivVisible=true with the
            // switch off gives paint and pad visible and pen hidden.
            val visibilityOfPen = ivVisible && switchIsOpen
            toolbarView.collectAnimatableTriples(visibilityOfPen, penTriple, if (visibilityOfPen) visibleItems else hiddenItems)
            val visibilityOfPad = !switchIsOpen
            toolbarView.collectAnimatableTriples(visibilityOfPad, padTriple, if (visibilityOfPad) visibleItems else hiddenItems)
        } else if (twoPaneOfLarge) {
            // isTwoPaneState is already false on this path, so this test passes only when the
            // callback is null, and that case is only logged.
            if (toolbarView.getToolbarCallback()?.isTwoPane() != false) {
                NoteLoggers.untitledLogger.log(5, "TraditionToolbarView", "Unsupported screen type for tradition toolbar")
            } else {
                // In a single-pane large layout, all three triples go to hiddenItems as not
                // visible.
                toolbarView.collectAnimatableTriples(false, paintTriple, hiddenItems)
                toolbarView.collectAnimatableTriples(false, penTriple, hiddenItems)
                toolbarView.collectAnimatableTriples(false, padTriple, hiddenItems)
            }
        } else {
            NoteLoggers.untitledLogger.log(5, "TraditionToolbarView", "Unsupported screen type for tradition toolbar")
        }
    }
}
