/*
 * Routes clicks from many different views through one `View.OnClickListener`, choosing the action
 * by the integer type given at construction and casting `target` to the class that action needs.
 * Type 1 toggles a colour item in a `TextSelectMenu`. Type 2 builds, places and shows the
 * divider-style popup of a `RichTextToolPanel`. Type 3 runs the default click of a
 * `TraditionToolbarView` unless its option listener consumes the click. Type 0 forwards to
 * `OcrConverterActivity`, and every other type forwards to `DeToolkitColorPicker`. The dispatcher
 * keeps no state of its own; it reads and writes fields on the target it was given.
 */
package com.nearme.note.ocr

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appsearch.app.StatisticsEvent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.garberex.appcompat.panel.COUINavigationBarUtil
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.garberex.appcompat.snackbar.DividerStyleClickListener
import com.nearme.note.activity.list.ClickDispatcher as ListClickDispatcher
import com.nearme.note.util.DarkModeUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.textselect.TextSelectMenu
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.toolbar.editor.DismissDispatcher
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker
import java.util.Locale

/**
 * Each branch casts `target` unchecked, so pairing a type with the wrong target class throws
 * `ClassCastException` on the first click.
 */
class ClickDispatcher(val target: Any, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(type){
            1-> {
                val textSelectMenu = target as TextSelectMenu
                val now = System.currentTimeMillis()
                // Debounce: a click within 200 ms of the last recorded show is ignored, and the
                // timestamp is updated only when the click is accepted.
                if (now - textSelectMenu.lastShowTime < 200.toFloat()) return
                textSelectMenu.lastShowTime = now
                val preIndex = 4
                val selectedView = textSelectMenu.selectedColorId
                // Before handling item 3, item 4 is deactivated if it is active; the callback gets
                // an empty type for it and its indicator is refreshed.
                if (null != selectedView && selectedView.isActivated) {
                    textSelectMenu.callback?.onClickEffectItem(preIndex, "",false)
                    selectedView.isActivated = false
                    textSelectMenu.refreshIndicatorColor(preIndex)
                }

                val curIndex = 3

                // The activation flag is read before it is flipped at the end. An inactive item
                // looks up its picker config and passes it on, while an active item opens the
                // colour picker with no config. For example, a first click sees `isActivated`
                // false, takes the first path and leaves the view activated.
                if (!v.isActivated) {
                    val config: RichTextToolPanelViewModel.TextColorPicker? = textSelectMenu.findColorItem(curIndex)
                    textSelectMenu.scrollAndShow(v, curIndex, config)
                    textSelectMenu.callback?.onClickEffectItem(curIndex, config?.type, false)
                } else {
                    textSelectMenu.showColorPicker(v, curIndex, null)
                    textSelectMenu.callback?.onClickEffectItem(curIndex, null,false)
                    textSelectMenu.refreshIndicatorColor(curIndex)
                }
                v.isActivated = !v.isActivated
            }
            2-> {
                val richTextToolPanel = target as RichTextToolPanel
                val context = richTextToolPanel.context
                if (context != null) {
                    // The usage statistic is reported on every click that reaches this branch,
                    // even when the popup is already open and the method returns next.
                    StatisticsEvent.report("function", "divider_line", context, "2001027", "event_rich_text_function_use")
                }
                // A second tap while the popup is visible only logs and returns, so no duplicate
                // window is created.
                if (null != richTextToolPanel.colorPopupWindow && richTextToolPanel.colorPopupWindow!!.isShowing) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel",
                        "showDividerPopWindow isShowing")
                    return
                }
                // The popup is built lazily and stored on the panel; its width starts at the
                // `dp_300` size and is recalculated below before showing.
                if (richTextToolPanel.colorPopupWindow == null) {
                    val view = LayoutInflater.from(richTextToolPanel.context)
                        .inflate(R.layout.pop_horizontal_rule_content, null, false)
                    richTextToolPanel.colorPopupWindow = COUIPopupWindow(
                        view, richTextToolPanel.resources.getDimensionPixelSize(
                            R.dimen.dp_300),
                        ViewGroup.LayoutParams.WRAP_CONTENT, true)

                    richTextToolPanel.colorPopupWindow!!.windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
                    val background = ResourcesCompat.getDrawable(richTextToolPanel.context.resources,
                        R.drawable.ritchtext_background,
                        richTextToolPanel.context.theme)
                    richTextToolPanel.colorPopupWindow?.elevation =
                        richTextToolPanel.resources.getDimensionPixelSize(R.dimen.dp_8).toFloat()
                    richTextToolPanel.colorPopupWindow?.setBackgroundDrawable(background)

                    val dashedIv = view.findViewById<ImageView>(R.id.horizontal_rule_solid)
                    val leftView = view.findViewById<View>(R.id.horizontal_left_fade)
                    val rightView = view.findViewById<View>(R.id.horizontal_right_fade)
                    val freehandView = view.findViewById<ImageView>(R.id.horizontal_rule_dashed)
                    val doubleView = view.findViewById<ImageView>(R.id.horizontal_rule_freehand)
                    val triDV = view.findViewById<ImageView>(R.id.horizontal_rule_double)

                    // The four style views from the layout get listeners with types 2, 4 and 3,
                    // plus a list dispatcher with type 5; those types are interpreted by the
                    // listener classes, not here.
                    dashedIv.setOnClickListener(DividerStyleClickListener(richTextToolPanel, 2))

                    freehandView.setOnClickListener(DividerStyleClickListener(richTextToolPanel, 4))

                    doubleView.setOnClickListener(DividerStyleClickListener(richTextToolPanel, 3))

                    triDV.setOnClickListener(ListClickDispatcher(richTextToolPanel, 5))

                    // The dismiss handling for the popup is delegated to `DismissDispatcher` with
                    // type 0.
                    richTextToolPanel.colorPopupWindow?.setOnDismissListener(DismissDispatcher(richTextToolPanel,0))
                    // Picks the fade masks for both edges: dark variants in dark mode, and the
                    // left and right drawables swap between the `RichUiHelper.isRtl` and non-RTL
                    // cases.
                    if (DarkModeUtil.isDarkMode(richTextToolPanel.context)) {
                        if (RichUiHelper.isRtl) {
                            leftView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.left_horizontal_mask_stealth_dark)
                            rightView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.right_horizontal_mask_stealth_dark)
                        } else {
                            leftView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.right_horizontal_mask_stealth_dark)
                            rightView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.left_horizontal_mask_stealth_dark)
                        }
                    } else {
                        if (RichUiHelper.isRtl) {
                            leftView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.left_horizontal_mask_stealth)
                            rightView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.right_horizontal_mask_stealth)
                        } else {
                            leftView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.right_horizontal_mask_stealth)
                            rightView?.background = ContextCompat.getDrawable(richTextToolPanel.context, R.drawable.left_horizontal_mask_stealth)
                        }
                    }

                    // Center the popup above the clicked view, kept inside the panel bounds
                    val dashedIvLocation = IntArray(2)
                    v.getLocationOnScreen(dashedIvLocation)
                    val x = dashedIvLocation[0]
                    val dashedIvLocationY = dashedIvLocation[1]

                    val location = IntArray(2)
                    // If `anchorView` is null, the location stays 0,0 and the width falls back to
                    // 1; these anchor values are only logged.
                    richTextToolPanel.anchorView?.getLocationOnScreen(location)
                    val mAnchorViewX = location[0]
                    val mAnchorViewY = location[1]
                    val mAnchorViewWidth =
                        richTextToolPanel.anchorView?.width ?: 1
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel",
                        "showColorPickerPopup mAnchorViewX:" + mAnchorViewX
                                + ",mAnchorViewY:" + mAnchorViewY + ",mAnchorViewWidth:"
                                + mAnchorViewWidth)
                    val navigationBarHeight =
                        COUINavigationBarUtil.getNavigationBarHeight(richTextToolPanel.context)
                    val space = richTextToolPanel.resources.getDimensionPixelSize(R.dimen.dp_16)
                    val panelLocation = IntArray(2)
                    richTextToolPanel.getLocationOnScreen(panelLocation)
                    val panelX = panelLocation[0]
                    val panelRight = panelX + richTextToolPanel.width
                    val popWindowWidthMax = richTextToolPanel.resources.getDimensionPixelSize(R.dimen.dp_300)
                    // The width is the panel width minus `space` on each side (`shl 1` doubles
                    // it), kept at least `space` and at most `dp_300`. For example, a 400 px panel
                    // with space 16 and a 300 px maximum gives min(max(368,16),300) = 300.
                    val popupWindowWidth = (richTextToolPanel.width - (space shl 1)).coerceAtLeast(space)
                        .coerceAtMost(popWindowWidthMax)
                    richTextToolPanel.colorPopupWindow?.width = popupWindowWidth
                    // The popup is centred on the clicked view, then clamped so it keeps `space`
                    // from both panel edges. Continuing the example with panelX 0, x 100 and a 40
                    // px view: 100+20-150 = -30, clamped into [16,84], gives 16.
                    var popupX = x + (v.width / 2) - (popupWindowWidth / 2)
                    popupX = popupX.coerceIn(panelX + space, panelRight - space - popupWindowWidth)
                    // The RTL offset measures from the view's right edge to the popup's right
                    // edge: (16+300)-(100+40) = 176 in the example.
                    val popupXRtl = (popupX + popupWindowWidth) - (x + v.width)
                    // Converts the clamped screen x into an offset relative to the clicked view's
                    // left edge, as `showAsDropDown` expects: 16-100 = -84.
                    popupX -= x

                    // `showAsDropDown` positions from the anchor's bottom, so the negated value
                    // lifts the popup above the clicked view by its height plus the `dp_76` and
                    // `dp_12` sizes.
                    val popupY = v.height + richTextToolPanel.resources.getDimensionPixelSize(R.dimen.dp_76) +
                            richTextToolPanel.resources.getDimensionPixelSize(R.dimen.dp_12)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel",
                        "dividerPopupWindow anchorView:" + v.height + ",navigationBarHeight:" + navigationBarHeight)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel",
                        "dividerPopupWindow x:" + x + ",y:" + dashedIvLocationY + ",anchorView.height:" + v.height)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel",
                        "dividerPopupWindow popupX:$popupX,popupY:$popupY")
                    // The popup is shown only while the panel's context is an `Activity` that is
                    // neither finishing nor destroyed; otherwise it stays built but hidden.
                    if (richTextToolPanel.context is Activity && !(richTextToolPanel.context as Activity).isFinishing) {
                        if (richTextToolPanel.context is Activity && !(richTextToolPanel.context as Activity).isDestroyed) {
                            // The RTL choice here uses the default locale's layout direction to
                            // select between the two precomputed x offsets.
                            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                                richTextToolPanel.colorPopupWindow?.showAsDropDown(v, popupXRtl, -popupY)
                            } else {
                                richTextToolPanel.colorPopupWindow?.showAsDropDown(v, popupX, -popupY)
                            }
                        }
                    }
                }
            }
            3->{
                val traditionToolbarView = target as TraditionToolbarView
                val onOptionClickListener = traditionToolbarView.onOptionClickListener
                // When the listener is absent, or `beforeViewClick(15)` returns false, the
                // toolbar's default click handling runs; a true result consumes the click.
                if (null == onOptionClickListener || !onOptionClickListener.beforeViewClick(15)) {
                    traditionToolbarView.handleDefaultClick()
                }
            }
            0-> {
                OcrConverterActivity.sendResultOnClick(target as OcrConverterActivity,v)
            }
            else -> {
                (target as DeToolkitColorPicker).onHsvChipClick(v)
            }
        }
    }

}
