/*
 * Dispatches one View click to a screen or panel handler chosen by an integer action type that is
 * fixed at construction. The untyped target is cast to the type each action expects, so a target
 * that does not match its action type throws ClassCastException on click. Actions 0 to 4 forward
 * the click to existing handlers on the target. Action 5 clears cutout cache images, then resets
 * and finishes the cutout. Action 6 exits with animation, 7 toggles the rich-text panel's
 * wavy-line color picker, and any other value clicks the popup wrapper's auto-fold view.
 */
package com.nearme.note.activity.richedit.search

import android.view.View
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.paint.ShareFragment
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.R
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.SettingPopupWindowWrapper
import java.io.File

class ToolbarClickListener(
    val target: Any,
    val actionType: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionType) {
            0 -> (target as ThirdLogSearchController).previousNextClickListener.onClick(v)
            1 -> ThirdLogDetailFragment.onActionBarClick(v, target as ThirdLogDetailFragment)
            2 -> NewPaintFragment.onTitleBarExtraClick(target as NewPaintFragment, v)
            3 -> PaintFragment.onExitClick(target as PaintFragment, v)
            4 -> ShareFragment.openGallery(target as ShareFragment, v)
            // Cache cleanup sits in its own try block, so a failure while listing or deleting is
            // only logged and resetCutout and finishCutout still run afterwards.
            5 -> (target as CutoutActivity).run {
                kotlin.run {
                    try {
                        // Delete all cutout cache images
                        val cacheDir = File(cacheDir, "images")
                        // listFiles yields null when the images directory is missing or
                        // unreadable, so nothing is deleted; only files starting with either
                        // cutout prefix are removed.
                        cacheDir.listFiles()?.forEach { file ->
                            if (file.name.startsWith("cutout_cache_") ||
                                file.name.startsWith("cutout_drag_")
                            ) {
                                // A failed delete is logged at a different level than a success,
                                // and the loop still goes on to the remaining files.
                                if (file.delete()) {
                                    NoteLoggers.untitledLogger.log(
                                        3,
                                        "CutoutActivity",
                                        "Deleted cache image: ${file.name}"
                                    )
                                } else {
                                    NoteLoggers.untitledLogger.log(
                                        5,
                                        "CutoutActivity",
                                        "Failed to delete cache image: ${file.name}"
                                    )
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        NoteLoggers.untitledLogger.error(
                            "CutoutActivity",
                            "Error deleting cache images: " + e.message
                        )
                    }
                }
                kotlin.run {
                    resetCutout()
                    finishCutout()
                }
            }

            6 -> (target as SuperTextActivity).run {
                kotlin.run {
                    exitWithAnimation()
                }
            }

            7 -> (target as RichTextToolPanel).run {
                kotlin.run {
                    // The usage statistic is reported only when the panel has a context.
                    context?.let {
                        androidx.appsearch.app.StatisticsEvent.report(
                            "function",
                            "wave_line",
                            it,
                            "2001027",
                            "event_rich_text_function_use"
                        )
                    }
                    // isShow inverts the clicked view's activated state: an inactive button opens
                    // the wavy-line picker and an active one closes it.
                    val isShow = v?.isActivated != true
                    NoteLoggers.untitledLogger.log(
                        3,
                        "RichTextToolPanel",
                        "btnWavyLineColorPicker isShow :" + isShow
                    )
                    // Opening shows the preview and hides the paragraph style, font and table
                    // menus, so only this picker stays visible.
                    if (isShow) {
                        viewModel?.isPreviewVisible?.value = true
                        viewModel?.isParaStyleVisible?.value = false
                        viewModel?.isFontPickerVisible?.value = false
                        viewModel?.isTableMenuVisible?.value = false
                        underlineButton?.isActivated = false
                        // The underline picker button is repainted with the current underline
                        // color, or with the blue text pick color when no underline color is set.
                        underlineColorPickerButton?.let { btn ->
                            val color = viewModel?.underlinePicker?.value?.color
                                ?: context.getColor(R.color.text_pick_color_blue)
                            RichTextToolPanel.applyColorFilter(
                                btn,
                                underlineButton,
                                color,
                                null
                            )
                        }
                        // let is called on the value itself, so the null branch runs when no
                        // wavy-line color is picked yet and falls back to the stored choice, then
                        // the fixed green type name.
                        viewModel?.wavyLinePicker?.value.let { 
                            if (it == null) {
                                val useWavyLineColorPicker =
                                    viewModel?.getUseWavyLineColorPicker(context);
                                viewModel?.setActiveWavyLineColorType(
                                    context,
                                    useWavyLineColorPicker?.type ?: "--underlineGreenColor",
                                    true,
                                    true
                                )
                            } else {
                                viewModel?.setActiveWavyLineColorType(
                                    context,
                                    it.type,
                                    true,
                                    true
                                )
                            }
                        }
                        // This runs after the active type is set and passes the picker value as it
                        // stands then, which may still be null.
                        viewModel?.onWavyLineItemClick(context, viewModel?.wavyLinePicker?.value)
                    } else {
                        // Closing deactivates both wavy-line buttons, hides the preview and passes
                        // null to clear the active type and the selected item.
                        wavyLineButton?.isActivated = false
                        wavyLineColorPickerButton?.isActivated = false
                        viewModel?.isPreviewVisible?.value = false
                        viewModel?.setActiveWavyLineColorType(context, null, true, true)
                        viewModel?.onWavyLineItemClick(context, null)
                    }
                }
            }

            else -> (target as SettingPopupWindowWrapper).autoFoldState?.callOnClick()
        }
    }
}
