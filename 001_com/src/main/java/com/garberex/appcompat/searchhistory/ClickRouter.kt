/*
 * Routes a click to one of several unrelated handlers, chosen by the integer kind given at
 * construction. Each kind casts target to the type it expects, so a mismatched kind and target
 * pair throws ClassCastException only when the click arrives. Kind 5 holds the most logic: it
 * opens or closes the rich-text background-color picker and keeps the view model's panel
 * visibility flags in step.
 */
package com.garberex.appcompat.searchhistory

import android.content.Context
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.view.helper.IntentUtils
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.floatingmenu.FloatingMenuPanel
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitEraserContentView
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.SettingPopupWindowWrapper

public class ClickRouter(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * Any kind outside 0 to 6 reaches the else branch, so target must then be a
     * SettingPopupWindowWrapper.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> COUIFlowLayout.onItemClick(target as COUIFlowLayout, view)
            1 -> NewPaintFragment.onTitleBarClick(target as NewPaintFragment, view)
            2 -> IntentUtils.openWithPath(target as Context)
            3 -> (target as CloudSyncCardView).clickListener?.onClickIgnore(false, false)
            4 -> {
                val target = target as FloatingMenuPanel
                // Forwards only when a listener is set and the clicked view's tag is a MenuItem;
                // otherwise the click does nothing.
                if (target.itemClickListener != null && view.tag is MenuItem) {
                    target.itemClickListener?.onMenuItemClick(view.tag as MenuItem)
                }
            }
            5 -> {
                val target = target as RichTextToolPanel
                val version = RichTextToolPanel.VERSION
                // An unactivated view means the picker is closed, so this click opens it; an
                // activated view means this click closes it.
                val isShow = view?.isActivated != true
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "btnBackgroundColorPicker isShow :" + isShow)
                var activeType: RichTextToolPanelViewModel.TextColorPicker? = null
                if (isShow) {
                    // Opening shows the font picker and hides the paragraph style, table menu and
                    // preview panels.
                    target.viewModel?.isFontPickerVisible?.value = true
                    target.viewModel?.isParaStyleVisible?.value = false
                    target.viewModel?.isTableMenuVisible?.value = false
                    target.viewModel?.isPreviewVisible?.value = false
                    activeType = target.viewModel?.bgColorPicker?.value as RichTextToolPanelViewModel.TextColorPicker?
                    if (activeType == null) {
                        // With no color chosen yet, uses the type from
                        // getUseBackgroundColorPicker, falling back to the
                        // --highlightedYellowColor type when it returns null.
                        if (target.viewModel?.getUseBackgroundColorPicker(target.context) != null) {
                            target.viewModel?.setActiveBackgroundColorType(target.context, target.viewModel?.getUseBackgroundColorPicker(target.context)?.type, true, true)
                        } else {
                            target.viewModel?.setActiveBackgroundColorType(target.context, "--highlightedYellowColor", true, true)
                        }
                    } else {
                        target.viewModel?.setActiveBackgroundColorType(target.context, activeType.type, true, true)
                    }
                } else {
                    // Closing deactivates both buttons, hides the font picker and clears the
                    // active type by passing null.
                    target.textBackgroundButton?.isActivated = false
                    target.backgroundColorPickerButton?.isActivated = false
                    target.viewModel?.isFontPickerVisible?.value = false
                    target.viewModel?.setActiveBackgroundColorType(target.context, null, true, true)
                }
                // Runs on both paths, reading bgColorPicker after setActiveBackgroundColorType has
                // run above.
                target.viewModel?.onTextHighlightItemClick(target.context, target.viewModel?.bgColorPicker?.value as RichTextToolPanelViewModel.TextColorPicker?)
            }
            6 -> (target as DeToolkitEraserContentView).onStrokeEraserClick(view!!)
            else -> (target as SettingPopupWindowWrapper).gestureAssistState?.callOnClick()
        }
    }
}
