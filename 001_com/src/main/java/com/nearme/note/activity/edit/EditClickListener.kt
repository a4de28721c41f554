/*
 * Routes clicks from many unrelated screens through one View.OnClickListener, with the integer
 * kind choosing the action. On each click, target is cast to the type that kind expects, and the
 * view is passed to a helper or member of that type. A kind paired with the wrong target type
 * fails with ClassCastException only when the view is clicked, not when the listener is built.
 * Kind 9 holds its own logic for the rich-text underline color picker and chooses between opening
 * and closing from the clicked view's activated state.
 */
package com.nearme.note.activity.edit

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.nearme.note.activity.richedit.NoteParentMaskHelper
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.paint.ShareFragment
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.view.helper.IntentUtils
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.R
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitEraserContentView
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.SettingPopupWindowWrapper

/**
 * Both values are fixed at construction, so each click on a given instance always runs the same
 * branch.
 */
class EditClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                SaveImageAndShare.openGallery(target as SaveImageAndShare, view)
            }
            1 -> {
                (target as NoteParentMaskHelper).onClickListener?.onClick(view)
            }
            2 -> {
                WVNoteViewEditFragmentCoverPaint.onCoverPaintClick(target as WVNoteViewEditFragmentCoverPaint, view)
            }
            3 -> {
                ThirdLogDetailFragment.onCreatedViewClick(view, target as ThirdLogDetailFragment)
            }
            4 -> {
                NewPaintFragment.onTitleBarCenterClick(target as NewPaintFragment, view)
            }
            5 -> {
                PaintFragment.onCompleteButtonClick(target as PaintFragment, view)
            }
            6 -> {
                ShareFragment.onToolbarBackClick(target as AppCompatActivity, view)
            }
            7 -> {
                IntentUtils.openWithPath(target as Context)
            }
            8 -> {
                val context = (target as CloudSyncCardView).context
                // The card view's context must itself be an Activity, otherwise this cast throws;
                // 1004 is passed through unchanged as the code for toOverlaySetting.
                CommonPermissionUtils.toOverlaySetting(context as Activity, 1004)
            }
            9 -> {
                // Toggles the underline color picker and syncs the other pickers and buttons.
                val isShow = !view.isActivated
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "btnUnderlineColorPicker isShow :" + isShow)
                val richTextToolPanelViewModel = target as RichTextToolPanel
                // Opening shows the table menu, hides the paragraph style, font and preview panels
                // and deactivates the wavy-line button, so only the underline picker stays active.
                if (isShow) {
                    richTextToolPanelViewModel.viewModel?.isTableMenuVisible?.value = true
                    richTextToolPanelViewModel.viewModel?.isParaStyleVisible?.value = false
                    richTextToolPanelViewModel.viewModel?.isFontPickerVisible?.value = false
                    richTextToolPanelViewModel.viewModel?.isPreviewVisible?.value = false
                    richTextToolPanelViewModel.wavyLineButton?.isActivated = false
                    // The wavy-line picker button is still recolored, using the stored wavy-line
                    // color or the green text color resource when the view model or its picker
                    // value is null.
                    var useWavyLineColorPicker = richTextToolPanelViewModel.viewModel?.wavyLinePicker?.value?.color ?: richTextToolPanelViewModel.context.getColor(R.color.text_pick_color_green)
                    richTextToolPanelViewModel.wavyLineColorPickerButton?.apply {
                        RichTextToolPanel.applyColorFilter(this, richTextToolPanelViewModel.wavyLineButton, useWavyLineColorPicker, null)
                    }
                    // With no underline color picked yet, the type comes from
                    // getUseUnderlineColorPicker and falls back to "--underlineBlueColor" when
                    // that is null too.
                    if (richTextToolPanelViewModel.viewModel?.underlinePicker?.value == null) {
                        val useUnderlineColorPicker = richTextToolPanelViewModel.viewModel?.getUseUnderlineColorPicker(richTextToolPanelViewModel.context)?.type
                        richTextToolPanelViewModel.viewModel?.setActiveUnderlineColorType(richTextToolPanelViewModel.context, useUnderlineColorPicker ?: "--underlineBlueColor", true, true)
                    } else {
                        richTextToolPanelViewModel.viewModel?.setActiveUnderlineColorType(richTextToolPanelViewModel.context, richTextToolPanelViewModel.viewModel?.underlinePicker?.value?.type, true, true)
                    }
                    // The underline picker value is read again here, after
                    // setActiveUnderlineColorType has run.
                    richTextToolPanelViewModel.viewModel?.onUnderlineItemClick(richTextToolPanelViewModel.context, richTextToolPanelViewModel.viewModel?.underlinePicker?.value)
                } else {
                    // Closing clears both underline buttons and the table menu, then passes null
                    // as both the color type and the item to clear the active underline.
                    richTextToolPanelViewModel.underlineButton?.isActivated = false
                    richTextToolPanelViewModel.underlineColorPickerButton?.isActivated = false
                    richTextToolPanelViewModel.viewModel?.isTableMenuVisible?.value = false
                    richTextToolPanelViewModel.viewModel?.setActiveUnderlineColorType(richTextToolPanelViewModel.context, null, true, true)
                    richTextToolPanelViewModel.viewModel?.onUnderlineItemClick(richTextToolPanelViewModel.context, null)
                }
            }
            10 -> {
                (target as DeToolkitEraserContentView).onClearEraserClick(view)
            }
            else -> {
                (target as SettingPopupWindowWrapper).soundSwitchState?.callOnClick()
            }
        }
    }
}
