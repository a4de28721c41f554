package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.bean.Skin
import com.nearme.note.skin.renderer.EditPageSkinRenderer
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.TextColorUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.os.FoldScreenUtils
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView

// Skin rendering of the edit page: applies the colors, paddings, dividers, fonts and offsets
// of a skin to the page's views and adapter.
open class NoteViewEditFragment :
    FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {

    internal var mSkinTimeColor: Int = 0
    private var mSkinContentColor: Int = 0
    private var twoPane = false
    private var isInMultiWindow = false
    internal var mSkinBoardDialog: SkinBoardDialog? = null

    private var mAdapter: RichAdapter? = null
    private var mPaintView: CoverPaintView? = null
    private var mRichRecyclerView: RichRecyclerView? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var mRichEditor: RichEditor? = null
    private var skinRenderer: EditPageSkinRenderer? = null
    private var mTipsContainer: View? = null
    private var mTipsBack: View? = null

    private var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    @SuppressLint("ObjectAnimatorBinding")
    private fun renderSkin(view: View, page: Skin.EditPage, skinId: String, darkMode: Boolean, diff: Boolean = false) {
        // Any exception from the colour, font or adapter steps is only logged, so a broken skin
        // field leaves the page partly styled instead of crashing.
        try {
            if (!isAdded) {
                return
            }
            NoteLogger.logger.log(3, "NoteViewEditFragment", "renderSkin skinId $skinId")

            // Only the skins in this list get the floating-toolbar colour on the error tips card.
            // Every other skin gets the bottom-bar colour.
            val toolBarColorId =
                if (skinId in listOf(
                        "color_skin_grid_line",
                        "color_skin_horizon_line",
                        "5f313721bc2e4e006672244e",
                        "color_skin_grid_dot"
                    )
                ) {
                    R.color.background_floating_toolbar
                } else {
                    R.color.coui_color_bottom_bar
                }
            // `context ?: return` leaves renderSkin as a whole, not just this lambda, so a
            // detached context also skips the margin and background steps below.
            mErrorCOUIToolTips?.let {
                it.setCardBackgroundColor(
                    ColorStateList.valueOf(ContextCompat.getColor(context ?: return, toolBarColorId))
                )
            }

            val timeColor = SkinManager.getColor(
                page.timeColor,
                TextColorUtils.getDescriptionColor(requireContext())
            )
            val titleColor = SkinManager.getColor(page.title.textColor)
            val contentColor = SkinManager.getColor(page.content.textColor)
            val titleTop = SkinManager.getColor(page.backcloth.backClothColor)
            val contentBg = SkinManager.getColor(page.background.contentBg.value)

            // Image and online skins draw their own background, so the tips areas are made
            // transparent to let it show through. Plain-colour skins paint them with the skin's
            // title-top and content colours.
            if (SkinData.isImgSkin(skinId) || SkinData.isOnlineSkinOrOther(skinId)) {
                // transparent
                if (mTipsBack != null) {
                    mTipsBack!!.setBackgroundColor(ContextCompat.getColor(context ?: return, R.color.transparent))
                }
                if (mTipsContainer != null) {
                    mTipsContainer!!.setBackgroundColor(ContextCompat.getColor(context ?: return, R.color.transparent))
                }
            } else {
                if (mTipsBack != null) {
                    mTipsBack!!.setBackgroundColor(titleTop)
                }
                if (mTipsContainer != null) {
                    mTipsContainer!!.setBackgroundColor(contentBg)
                }
            }

            // Device type 3 is the one handled here. Fold margins apply only when the fold is open
            // in a single full window. Otherwise padding is reset to zero so a margin from an
            // earlier layout does not stay after a pane, zoom or fold change.
            val deviceTypeFloder = 3
            val deviceType = CoverScaleRatio.deviceType
            if (deviceType == deviceTypeFloder) {
                if (FoldScreenUtils.isFoldOpen(context ?: return) && !twoPane && !isInMultiWindow &&
                    !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)
                ) {
                    val margin = CoverScaleRatio.getDefaultDimensionPixelOffset(R.integer.note_view_recycler_view_margin_fold)
                    if (mTipsBack != null) {
                        mTipsBack!!.setPadding(margin, 0, margin, 0)
                    }
                } else if (twoPane ||
                    AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity) ||
                    isInMultiWindow ||
                    !FoldScreenUtils.isFoldOpen(context ?: return)
                ) {
                    // reset state
                    if (mTipsBack != null) {
                        mTipsBack!!.setPadding(0, 0, 0, 0)
                    }
                }
            }

            // Manual skins in dark mode take the divider colour for both content and time text
            // instead of the skin's own colours.
            if (SkinData.isAddManualSkin && DarkModeUtil.isDarkMode() && SkinData.isManualSkin(skinId)) {
                mSkinContentColor = resources.getColor(R.color.divider_color)
                mSkinTimeColor = resources.getColor(R.color.divider_color)
            } else {
                mSkinContentColor = contentColor
                mSkinTimeColor = timeColor
            }
            changeToolBarAndStatusColorInDarkMode(mSkinContentColor, darkMode)
            if (mNoteTimeLinearLayout != null) {
                mNoteTimeLinearLayout!!.updateColorFromSkin(mSkinTimeColor)
                mNoteTimeLinearLayout!!.setVisibility(View.VISIBLE)
            }

            // An image background is used only when the content background type is "1" and the
            // note's skin is not the one excluded here.
            val isNeedImageBgForEditUi = "1" == page.background.contentBg.type && !TextUtils.equals(
                "5f3126a60629f900669fc118",
                mViewModel.mRichData?.metadata?.skinId
            )

            if (isNeedImageBgForEditUi) {
                // The white skin shows the divider with the second flag false. Other
                // image-background skins pass true.
                if (TextUtils.equals("color_skin_white", mViewModel.mRichData?.metadata?.skinId)) {
                    mNoteTimeLinearLayout?.showDivider(
                        true,
                        false,
                        ContextCompat.getColor(MyApplication.appContext, R.color.timeline_background)
                    )
                } else {
                    mNoteTimeLinearLayout?.showDivider(
                        true,
                        true,
                        ContextCompat.getColor(MyApplication.appContext, R.color.timeline_background)
                    )
                }
            } else {
                // -0x1 is the int 0xFFFFFFFF, passed as the colour while the divider is hidden.
                mNoteTimeLinearLayout?.showDivider(false, false, -0x1)
            }

            // This narrows the image background to pad or fold devices in a full window or an
            // up/down split, and never in two-pane or zoom-window mode.
            val isNeedImageBgForEditUi2 = isNeedImageBgForEditUi &&
                (UiHelper.isDevicePad() || UiHelper.isDeviceFold()) &&
                ((!isInMultiWindowMode()) || CoverScaleRatio.isUpDownMultiScreen(activity)) &&
                !twoPane &&
                !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(activity)

            setSkinColorBack(skinId, isNeedImageBgForEditUi2, contentBg, titleTop)

            if (mAdapter != null) {
                mAdapter!!.updateTextColors(titleColor, contentColor)

                // Without a renderer the offsets fall back to an empty Rect, so title and content
                // get zero offsets.
                val titleOffset = skinRenderer?.getEditPageTitleOffset(page) ?: Rect()
                val contentOffset = skinRenderer?.getEditPageContentOffset(page) ?: Rect()
                mAdapter!!.updateOffsets(titleOffset, contentOffset)

                val titleFont = SkinManager.getFont(skinId, page.title.font)
                val contentFont = SkinManager.getFont(skinId, page.content.font)
                mAdapter!!.updateFonts(titleFont, contentFont)

                val titleTextSize = SkinManager.getTextSize(page.title.textSize)
                val contentTextSize = SkinManager.getTextSize(page.content.textSize)
                NoteLogger.logger.log(3, "NoteViewEditFragment", "titleTextSize:$titleTextSize,contentTextSize:$contentTextSize ")
                mAdapter!!.updateTextSizes(titleTextSize, contentTextSize)

                val titleLineGap = SkinManager.getLineGap(page.title.lineGap)
                val contentLineGap = SkinManager.getLineGap(page.content.lineGap)
                mAdapter!!.updateLineGaps(titleLineGap, contentLineGap)

                val titleAlign = SkinManager.getAlign(page.title.align)
                val contentAlign = SkinManager.getAlign(page.content.align)
                mAdapter!!.updateAligns(titleAlign, contentAlign)

                // Checkbox and title-background updates each have their own try, so a failure in
                // one does not stop the other or undo the styling already applied.
                try {
                    val checkbox = page.checkbox
                    // Checkbox resources need the skin board dialog and are skipped while it is
                    // null.
                    if (mSkinBoardDialog != null) {
                        mAdapter!!.updateCheckboxRes(skinId, checkbox, mSkinBoardDialog!!)
                    }
                } catch (e: Exception) {
                    NoteLogger.logger.log(3, "NoteViewEditFragment", "render checkbox:$e")
                }

                try {
                    mAdapter!!.updateTitleBgData(skinId, page.background.titleBg)
                } catch (e: Exception) {
                    NoteLogger.logger.log(6, "renderSkin", e.message)
                }
            }
        } catch (e: Exception) {
            NoteLogger.logger.log(6, "NoteViewEditFragment", "render all:${e.message}")
        }

        // This runs outside the main try, so the margins, bottom offset and background are applied
        // even after a render failure is logged. An early return inside the try (fragment not
        // added, or null context) skips them.
        val tipsAreaPaddingTop = if ("3" == page.background.contentBg.type) {
            if (SkinManager.isEmbedSkin(skinId)) {
                DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_top_margin_pic_embed)
            } else {
                DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_top_margin_pic)
            }
        } else if (TextUtils.equals("5f3126a60629f900669fc118", mViewModel.mRichData?.metadata?.skinId)) {
            DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_online_4_top_margin_color)
        } else {
            DensityHelper.getDefaultConfigDimension(R.dimen.skin_editpage_top_margin_color)
        }

        if (mRichRecyclerView != null) {
            // The modified params are assigned back so the view takes the new top margin on its
            // next layout.
            val layoutParams = mRichRecyclerView!!.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = tipsAreaPaddingTop
                mRichRecyclerView!!.layoutParams = layoutParams
            }
        }

        // The paint view gets the same top margin as the recycler view so drawings stay aligned
        // with the text.
        if (mPaintView != null) {
            val layoutParams = mPaintView!!.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = tipsAreaPaddingTop
                mPaintView!!.layoutParams = layoutParams
            }
        }

        // When opened from a widget, the bottom offset is posted to the editor's message queue
        // instead of being set immediately.
        if (mViewModel.isFromWidget) {
            mRichEditor?.post {
                mRichEditor?.setRecycleViewSkinBottom(
                    skinRenderer?.getEditPageContentOffset(page)?.bottom ?: 0
                )
            }
        } else {
            mRichEditor?.setRecycleViewSkinBottom(
                skinRenderer?.getEditPageContentOffset(page)?.bottom ?: 0
            )
        }

        // The content background is requested last. SkinRenderAction carries the skin id, dark
        // mode, page and diff flag to finish rendering once the background is resolved.
        skinRenderer?.getEditPageContentBackground(
            requireContext(),
            skinId, page,
            SkinRenderAction(skinId, darkMode, this, page, diff)
        )
    }
}
