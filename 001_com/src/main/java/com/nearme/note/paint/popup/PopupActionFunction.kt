/*
 * Wraps several unrelated one-argument operations in one function object, picking one by the
 * selector fixed at construction. Each branch casts the untyped argument to the type it expects,
 * so a wrong type throws ClassCastException. Selectors 0 to 4 return from their branch; any other
 * value falls through to the final call.
 */
package com.nearme.note.paint.popup

import android.app.Activity
import android.content.Context
import com.nearme.note.skin.api.SkinManager
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import kotlin.sequences.SequencesKt___SequencesKt

class PopupActionFunction(@JvmField val selector: Int) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (selector) {
            0 -> { return NewHandPaintLongPressPopupWindow.Builder.ignoreButtonClick(p1 as NewHandPaintLongPressPopupWindow.ButtonType) }
            1 -> { return SkinManager.buildSkinListLiveData(p1 as List<String>) }
            2 -> {return (p1 as Map<String, Boolean?>)["chart"] ?: false }
            3 -> { return (p1 as TableColorToolPanelViewModel.TablePanelColorPicker).type == "dark_red" }
            4 -> {
                val activity = p1 as Activity?
                return activity?.let {
                    // Only the default for an unset switch differs: with the second feature
                    // enabled and an OSDK version of at least 36 an unset switch reads as off,
                    // otherwise as on.
                    val isQuickInputEnabled = if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && NoteOsdkProxyS.getOsdkVersion() >= 36) {
                        activity.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                            .getBoolean("quick_input_switch_key", false)
                    } else {
                        activity.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                            .getBoolean("quick_input_switch_key", true)
                    }

                    // 快捷输入开关状态
                    isQuickInputEnabled
                } == true
            }
        }

        return SequencesKt___SequencesKt.j(p1)
    }
}
