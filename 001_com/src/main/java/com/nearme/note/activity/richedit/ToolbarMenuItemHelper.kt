/*
 * Sets the visibility, enabled state, alpha and tint of a note editor's toolbar and menu items,
 * all of which live on the WVNoteViewEditFragment passed to each call. Companion functions handle
 * the share button, redo/undo placement, the large-screen image pads, and the full menu switch
 * between a recycled note and a normal note. The instance methods keep the constructor's Menu and
 * respond to editor events: special toolbar states, table editing and block selection.
 * updateToolbarMenuVisible is the main entry point. It sets RichUiHelper.fontScaleInitialized
 * before calling updateRedoUndoVisible, which reads that flag to hide or show the redo/undo
 * controls.
 */
package com.nearme.note.activity.richedit

import app.note.common.edit.OverlayModeCheck
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.ThemeUtils
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.skin.SkinData
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import java.util.Locale

/**
 * Only updateMenuVisibleByBlock uses the stored menu, to find the send-note item; all other state
 * is read from and written to the fragment.
 */
class ToolbarMenuItemHelper(
    private val menu: Menu
) {

    companion object {
        private const val TAG = "ToolbarMenuItemHelper"
        /**
         * SHARE_UN_ENABLE and SHARE_ENABLE are alpha values in the 0–255 drawable range;
         * checkShouldShareBtnUpdate compares them against the share icon's current alpha.
         */
        private const val SHARE_UN_ENABLE = 38
        private const val SHARE_ENABLE = 255

        private fun updateLargeImgMenuLayoutVisible(fragment: WVNoteViewEditFragment) {
            // The container counts as visible if any of the six pads is VISIBLE, including
            // mRichMenuImgPad, which updateLargeImgMenu does not set; null pads count as not
            // visible.
            val isChildVisible =
                (fragment.mAiMenuImgPad?.visibility == View.VISIBLE) ||
                        (fragment.mTodoMenuImgPad?.visibility == View.VISIBLE) ||
                        (fragment.mVoiceMenuImgPad?.visibility == View.VISIBLE) ||
                        (fragment.mPaintMenuImgPad?.visibility == View.VISIBLE) ||
                        (fragment.mExtraMenuImgPad?.visibility == View.VISIBLE) ||
                        (fragment.mRichMenuImgPad?.visibility == View.VISIBLE)
            val menuLayout = fragment.mLargeTopNormalToolbarLayout

            menuLayout?.let {
                // The computed flag is also stored in the layout's tag, so other code can read the
                // last decided visibility without checking every pad again.
                it.tag = isChildVisible
                it.visibility = if (isChildVisible) View.VISIBLE else View.GONE
            }
            fragment.updateToolbarLayoutRootVisible()
        }

        /**
         * Outside view mode the share item loses its icon and moves to the overflow menu.
         */
        private fun updateStatusNotViewModel(fragment: WVNoteViewEditFragment) {
            val shareMenuItem = fragment.mShareBtn
            shareMenuItem?.icon = null
            shareMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }

        /**
         * In view mode the icon is rebuilt only when checkShouldShareBtnUpdate reports an alpha or
         * tint change, but the item is always promoted to SHOW_AS_ACTION_ALWAYS.
         */
        private fun updateStatusViewModel(fragment: WVNoteViewEditFragment) {
            val shareMenuItem = fragment.mShareBtn

            if (shareMenuItem != null && checkShouldShareBtnUpdate(fragment)) {
                val shareDrawable = VectorDrawableCompat.create(
                    fragment.resources, R.drawable.menu_ic_share, fragment.activity?.theme
                )
                shareDrawable?.let {
                    // The tint follows mIsTextDark, and shareBtnTintIsBlack records which tint was
                    // applied so the next check can detect a text-colour change.
                    it.setTint(if (fragment.mIsTextDark) Color.BLACK else Color.WHITE)
                    fragment.shareBtnTintIsBlack = fragment.mIsTextDark
                    shareMenuItem.icon = it
                }
            }
            shareMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        @JvmStatic
        fun checkShouldShareBtnUpdate(fragment: WVNoteViewEditFragment): Boolean {
            val splitScreenHelper = fragment.mSplitScreenHelper
            val disableBtnValue: Int = if (splitScreenHelper != null && !splitScreenHelper.mDisableWhenSplitScreen) {
                if (fragment.mShareBtn?.isEnabled == true) {
                    SHARE_ENABLE
                } else {
                    SHARE_UN_ENABLE
                }
            } else {
                // 分屏禁用或无分屏信息时使用的透明度
                77
            }

            // If the share item or its icon is null, the right side is null and never equals the
            // Int, so the function returns true.
            val isSameValue = disableBtnValue == fragment.mShareBtn?.icon?.alpha

            val isSameColor = fragment.mIsTextDark == fragment.shareBtnTintIsBlack
            return !isSameValue || !isSameColor
        }


        @JvmStatic
        fun isLargeTopTool(activity: Activity?, isTwoPane: Boolean, webWidth: Int): Boolean {
            val shouldShowTop = activity != null &&
                    ToolbarShowHelper.shouldShowTopToolbar(activity, isTwoPane, webWidth) &&
                    activity !is QuickNoteViewRichEditActivity
            NoteLoggers.untitledLogger.println(Log.INFO, TAG, "shouldShowTop:$shouldShowTop")
            return shouldShowTop
        }

        @JvmStatic
        fun isSimplifiedOrTraditionalChinese(): Boolean {
            val local = Locale.getDefault()
            val language = local.language
            val country = local.country
            return language == "zh" && (country == "CN" || country == "HK" || country == "TW") &&
                    ConfigUtils.isDomestic
        }

        /**
         * Sets the listener on five pads; the rich pad is not included. Passing null clears the
         * listeners.
         */
        fun setLargeImgMenuClickListener(
            fragment: WVNoteViewEditFragment,
            listener: View.OnClickListener?
        ) {
            fragment.mAiMenuImgPad?.setOnClickListener(listener)
            fragment.mTodoMenuImgPad?.setOnClickListener(listener)
            fragment.mVoiceMenuImgPad?.setOnClickListener(listener)
            fragment.mExtraMenuImgPad?.setOnClickListener(listener)
            fragment.mPaintMenuImgPad?.setOnClickListener(listener)
        }

        fun updateLargeImgMenu(
            fragment: WVNoteViewEditFragment, isAiVisible: Boolean,
            isVoiceVisible: Boolean,
            isPaintVisible: Boolean, isTodoVisible: Boolean, isExtraVisible: Boolean
        ) {
            fragment.mAiMenuImgPad?.visibility = if (isAiVisible) View.VISIBLE else View.GONE
            fragment.mTodoMenuImgPad?.visibility = if (isTodoVisible) View.VISIBLE else View.GONE
            fragment.mVoiceMenuImgPad?.visibility = if (isVoiceVisible) View.VISIBLE else View.GONE
            fragment.mExtraMenuImgPad?.visibility = if (isExtraVisible) View.VISIBLE else View.GONE
            fragment.mPaintMenuImgPad?.visibility = if (isPaintVisible) View.VISIBLE else View.GONE
            // Hiding the extra pad also hides the rich menu through the fragment, so it cannot
            // stay open without its entry point.
            if (!isExtraVisible) {
                fragment.handleRichMenuVisible(false, false)
            }
            // Must run after the pad visibilities above so the container reflects their new state.
            updateLargeImgMenuLayoutVisible(fragment)
        }

        /**
         * Only the five image pads get the alpha; the rich pad and the container layout keep their
         * own.
         */
        fun updateLargeImgMenuAlpha(fragment: WVNoteViewEditFragment, imgAlpha: Int) {
            fragment.mAiMenuImgPad?.imageAlpha = imgAlpha
            fragment.mTodoMenuImgPad?.imageAlpha = imgAlpha
            fragment.mVoiceMenuImgPad?.imageAlpha = imgAlpha
            fragment.mExtraMenuImgPad?.imageAlpha = imgAlpha
            fragment.mPaintMenuImgPad?.imageAlpha = imgAlpha
        }

        fun updateLargeImgMenuEnabled(
            fragment: WVNoteViewEditFragment, isVoiceEnabled: Boolean,
            isPaintEnabled: Boolean, isTodoEnabled: Boolean, isAiEnabled: Boolean,
            isExtraEnabled: Boolean
        ) {
            fragment.mVoiceMenuImgPad?.isEnabled = isVoiceEnabled
            fragment.mTodoMenuImgPad?.isEnabled = isTodoEnabled
            fragment.mAiMenuImgPad?.isEnabled = isAiEnabled
            fragment.mExtraMenuImgPad?.isEnabled = isExtraEnabled
            fragment.mPaintMenuImgPad?.isEnabled = isPaintEnabled
        }

        /**
         * Does nothing if context or image view is null. The colour filter is applied to the
         * drawable object passed in, then set on the view; a null drawable clears the image.
         */
        @SuppressLint("RestrictedApi")
        fun updateMenuItemImgColor(
            context: Context?, menuItemImg: ImageView?, drawable: Drawable?,
            selected: Boolean?
        ) {
            if (context == null || menuItemImg == null) {
                return
            }
            // A null selected value is treated as not selected and gets the normal menu colour.
            if (selected == true) {
                drawable?.setColorFilter(
                    ThemeUtils.getThemeAttrColor(context, R.attr.couiColorPrimary),
                    PorterDuff.Mode.SRC_ATOP
                )
            } else {
                drawable?.setColorFilter(
                    ContextCompat.getColor(context, R.color.note_menu_normal_color),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            menuItemImg.setImageDrawable(drawable)
        }

        /**
         * 更新导航栏按钮显隐状态
         */
        @JvmStatic
        fun updateRedoUndoVisible(
            upVisible: Boolean, downVisible: Boolean,
            fragment: WVNoteViewEditFragment
        ) {
            var mUpVisible = upVisible
            var mDownVisible = downVisible
            // Becomes false once RichUiHelper.fontScaleInitialized is true, which
            // updateToolbarMenuVisible sets for recycled notes; every redo/undo control is then
            // hidden regardless of the arguments.
            val mShouldCacheFontScaleForInt = RichUiHelper.fontScaleInitialized.not()
            // Requesting either placement causes both to be recomputed, so the arguments matter
            // only as "show somewhere" versus "hide all". Example: (false, true) with a large top
            // toolbar, no state-nine table and no call detail gives up = true, down = false.
            if (mUpVisible || mDownVisible) {
                val isStateNineTable =
                    fragment.mRichEditor?.mToolbar?.uiMode?.isStateNine ?: false
                val isCallDetailEffective = fragment.isCallDetailEffectiveInWV()

                mUpVisible = isLargeTopTool(
                    fragment.activity,
                    fragment.twoPane,
                    fragment.getWebFragmentWidth()
                ) && !isStateNineTable && !isCallDetailEffective
                // The top menu items and the bottom buttons are made mutually exclusive; when both
                // arguments are false, neither is recomputed and all four controls end up hidden.
                mDownVisible = !mUpVisible
            }

            val upIsVisibility = mShouldCacheFontScaleForInt.and(mUpVisible)
            fragment.mRedoMenu?.let {
                // Visibility is written only when it changes, so repeated calls with the same
                // result do not touch the items.
                if (it.isVisible != upIsVisibility) {
                    it.isVisible = upIsVisibility
                }
            }
            fragment.mUndoMenu?.let {
                if (it.isVisible != upIsVisibility) {
                    it.isVisible = upIsVisibility
                }
            }
            val downIsVisibility = mShouldCacheFontScaleForInt.and(mDownVisible)
            val vdw = if (downIsVisibility) View.VISIBLE else View.GONE
            fragment.mRedoBtn?.let {
                if (it.visibility != vdw) {
                    it.visibility = vdw
                }
            }
            fragment.mUndoBtn?.let {
                if (it.visibility != vdw) {
                    it.visibility = vdw
                }
            }
        }

        @JvmStatic
        fun updateShareButtonStatus(fragment: WVNoteViewEditFragment, isViewMode: Boolean) {
            // A fragment not attached to its activity is left untouched, including the quick
            // toolbar refresh below.
            if (!fragment.isAdded) return

            // 如果更多菜单窗口显示，不更新share按钮背景的可显状态
            if (fragment.mToolBar?.menuView?.isOverflowMenuShowing == true) {
            } else if (!isViewMode) {
                updateStatusNotViewModel(fragment)
            } else {
                updateStatusViewModel(fragment)
            }

            // Runs even when the overflow menu is showing and the share item was left unchanged.
            fragment.updateQuickToolbar()
        }

        @JvmStatic
        fun updateToolbarMenuVisible(
            fragment: WVNoteViewEditFragment, isViewMode: Boolean,
            isHideReUndo: Boolean
        ) {
            val isRecycledNote = fragment.isRecycledNote
            // Must be set before the updateRedoUndoVisible calls below, which read it; a recycled
            // note sets it true and so hides every redo/undo control.
            RichUiHelper.fontScaleInitialized = isRecycledNote
            // A recycled note shows only the recover and delete-completely actions; every other
            // listed item is hidden and the rich toolbar is removed.
            if (isRecycledNote) {
                //删除 图片和a11y右边按钮栏
                fragment.mRichEditor?.mToolbar?.hideToolbar()
                //隐藏进入编辑页面按钮
                fragment.mOnEditCompleteListener?.invoke(false)
                fragment.mSkinBtn?.isVisible = false
                fragment.mShareBtn?.isVisible = false
                fragment.mEncryptBtn?.isVisible = false
                fragment.mRemindBtn?.isVisible = false
                fragment.mTopNoteBtn?.isVisible = false
                fragment.mDeleteNoteBtn?.isVisible = false
                fragment.mMoveFolder?.isVisible = false
                fragment.mRecoverBtn?.isVisible = true
                fragment.mDeleteCompletelyBtn?.isVisible = true
                fragment.mAddQuickNote?.isVisible = false
                fragment.mContentSearchMenu?.isVisible = false
                //删除navigation上的按钮
                updateRedoUndoVisible(false, false, fragment)
            } else {
                // On pad or export, the skin button also needs SkinData.isAddManualSkin; elsewhere
                // it depends only on TalkBack being off.
                if (fragment.isPadOrExport) {
                    fragment.mSkinBtn?.isVisible =
                        (AccessibilityUtils.isTalkBackAccessibility(fragment.context)
                            .not() && SkinData.isAddManualSkin)
                } else {
                    fragment.mSkinBtn?.isVisible =
                        (AccessibilityUtils.isTalkBackAccessibility(fragment.context).not())
                }
                // Both fragment.run blocks read the fragment explicitly, so the scope adds nothing
                // to the result.
                val isStateNineTable = fragment.run {
                    fragment.mRichEditor?.mToolbar?.uiMode?.isStateNine ?: false
                }
                // The edit-complete button is shown for a new note outside view mode, in edit UI
                // mode, when OverlayModeCheck forces edit, or in state-nine table mode.
                fragment.mOnEditCompleteListener?.invoke(
                    (isViewMode.not() && fragment.mViewModel.mIsCreateNote) ||
                            fragment.mViewModel.mCurrentUiMode.isEditMode ||
                            OverlayModeCheck.shouldForceEdit(fragment) ||
                            isStateNineTable
                )
                // The share item is hidden in state-nine table mode and otherwise left to
                // updateShareButtonStatus for its icon and placement.
                fragment.mShareBtn?.isVisible = isStateNineTable.not()
                fragment.mEncryptBtn?.isVisible = true
                fragment.mRemindBtn?.isVisible = true
                fragment.mTopNoteBtn?.isVisible = true
                fragment.mDeleteNoteBtn?.isVisible = true
                fragment.mMoveFolder?.isVisible = true
                fragment.mRecoverBtn?.isVisible = false
                fragment.mDeleteCompletelyBtn?.isVisible = false
                fragment.mAddQuickNote?.isVisible = false
                fragment.mContentSearchMenu?.isVisible = true
                //分享按钮状态更新
                updateShareButtonStatus(fragment, isViewMode)

                //导航栏按钮
                if (isViewMode && isHideReUndo) {
                    updateRedoUndoVisible(false, false, fragment)
                } else {
                    // isLargeTopTool is evaluated twice here, logging twice; updateRedoUndoVisible
                    // recomputes the placement anyway, so these arguments only mean "show".
                    updateRedoUndoVisible(
                        isLargeTopTool(
                            fragment.activity,
                            fragment.twoPane,
                            fragment.getWebFragmentWidth()
                        ),
                        !isLargeTopTool(
                            fragment.activity,
                            fragment.twoPane,
                            fragment.getWebFragmentWidth()
                        ),
                        fragment
                    )
                }
            }
        }
    }

    // 获取找到按钮显隐状态会受toolbar影响的并集
    private fun findItemsThatCanHandleToolbarState(fragment: WVNoteViewEditFragment): MutableList<FrameLayout> {
        // Returns the five style layouts that are present on the fragment, in a fixed order;
        // layouts that are null are skipped, so the list can be empty.
        val items = mutableListOf<FrameLayout>()
        fragment.mPaintBucketMenuLayout?.let { items.add(it) }
        fragment.mBoldMenuLayout?.let { items.add(it) }
        fragment.mItalicMenuLayout?.let { items.add(it) }
        fragment.mUnderlineMenuLayout?.let { items.add(it) }
        fragment.mStrikethroughMenuLayout?.let { items.add(it) }
        return items
    }

    /**
     * The instance entry point for toolbar special states; the integer state codes are matched as
     * they arrive from the rich editor.
     */
    fun updateSpecialState(
        fragment: WVNoteViewEditFragment, state: ToolbarState
    ) {
        val value = state.value
        // States 3, 6, 7 and 8 disable the items when their value is true, while state 100 enables
        // them when its value is true; any other code is only logged at level 5.
        when (state.state) {
            3 -> handleInTitleStateChanged(fragment, value)
            6 -> handleInTableStateChanged(fragment, value)
            7 -> handleInStreamingStateChanged(fragment, value)
            8 -> handleInAigcStateChanged(fragment, value)
            100 -> handleNormalState(fragment, value)
            else -> {
                NoteLoggers.untitledLogger.println(
                    5, TAG,
                    "Unhandled special state changed: $state"
                )
            }
        }
    }

    private fun handleInTitleStateChanged(
        fragment: WVNoteViewEditFragment, state: Any?
    ) {
        // A non-Boolean or null value logs a warning here; the other handlers ignore such values
        // silently.
        val inTitle = state as? Boolean
        if (inTitle == null) {
            NoteLoggers.untitledLogger.println(Log.WARN, TAG, "Abandon via inTitle state invalid.")
            return
        }
        enableOrDisableAllItems(fragment, inTitle.not())
        // After the blanket disable, the paint pad is re-enabled so it stays usable while in the
        // title.
        fragment.mPaintMenuImgPad?.isEnabled = true
    }

    private fun handleInTableStateChanged(
        fragment: WVNoteViewEditFragment, state: Any?
    ) {
        (state as? Boolean)?.let {
            enableOrDisableAllItems(fragment, it.not())
        }
    }

    private fun handleInStreamingStateChanged(
        fragment: WVNoteViewEditFragment, state: Any?
    ) {
        (state as? Boolean)?.let {
            enableOrDisableAllItems(fragment, it.not())
        }
    }

    private fun handleInAigcStateChanged(
        fragment: WVNoteViewEditFragment, state: Any?
    ) {
        (state as? Boolean)?.let {
            enableOrDisableAllItems(fragment, it.not())
        }
    }

    private fun handleNormalState(
        fragment: WVNoteViewEditFragment, state: Any?
    ) {
        (state as? Boolean)?.let {
            // Unlike the other handlers, the value is passed through without inverting it.
            enableOrDisableAllItems(fragment, it)
        }
    }

    private fun enableOrDisableAllItems(
        fragment: WVNoteViewEditFragment,
        enable: Boolean
    ) {
        findItemsThatCanHandleToolbarState(fragment).forEach {
            it.isEnabled = enable
        }

        // Applies the same flag to all five image pads; the rich pad is not affected.
        updateLargeImgMenuEnabled(fragment, enable, enable, enable, enable, enable)
    }


    /**
     * 大屏下切换表格菜单与普通菜单，并更新5项样式按钮的可用状态
     */
    fun switchTableEditMenu(
        fragment: WVNoteViewEditFragment,
        inTableState: Boolean,
        isLargeScreen: Boolean,
        editMode: Boolean
    ) {
        // On small screens both the table and normal menus are hidden, and the style layouts keep
        // their enabled state.
        if (isLargeScreen) {
            val isStateNineTable = fragment.run {
                fragment.mRichEditor?.mToolbar?.uiMode?.isStateNine ?: false
            }
            // State-nine table mode hides both menus; otherwise exactly one of them is shown,
            // chosen by inTableState.
            if (isStateNineTable) {
                fragment.handleTableMenuVisible(false, false)
                fragment.handleNormalMenuVisible(false, false)
            } else {
                fragment.handleTableMenuVisible(inTableState, true)
                fragment.handleNormalMenuVisible(!inTableState, true)
            }

            findItemsThatCanHandleToolbarState(fragment).forEach {
                when (it.id) {
                    // 5个样式功能二态
                    R.id.menu_bold_layout, R.id.menu_italic_layout, R.id.menu_underline_layout,
                    R.id.menu_strikethrough_layout, R.id.menu_paint_bucket_layout -> {
                        // Layouts matching one of the five style ids are enabled exactly when
                        // inTableState is true; editMode is not read anywhere in this method.
                        it.isEnabled = inTableState
                    }
                }
            }
        } else {
            fragment.handleTableMenuVisible(false, false)
            fragment.handleNormalMenuVisible(false, false)
        }
    }

    /**
     * 划词菜单时更新菜单状态：不可见
     */
    fun updateMenuVisibleByBlock(fragment: WVNoteViewEditFragment, isBlockMode: Boolean) {
        // Block mode shows the edit-complete control, hides the send-note item and all five image
        // pads, and restores the fragment's view state; leaving block mode rebuilds menus through
        // fragment.updateMenus.
        if (isBlockMode) {
            fragment.mOnEditCompleteListener?.invoke(true)
            // Passing downVisible = true triggers the recompute in updateRedoUndoVisible, so the
            // controls can still land in the top menu when the large top toolbar applies.
            updateRedoUndoVisible(false, true, fragment)
            fragment.restoreViewStatus()
            // findItem returns null if the menu lacks this item, and the safe call then does
            // nothing.
            menu.findItem(R.id.menu_send_note)?.isVisible = false
            updateLargeImgMenu(fragment, false, false, false, false, false)
        } else {
            fragment.updateMenus()
        }
    }
}
