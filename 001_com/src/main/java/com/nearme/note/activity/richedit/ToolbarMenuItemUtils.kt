/*
 * Decides which editor toolbar menu items and buttons are shown for a WVNoteViewEditFragment, and
 * how its share icon is drawn. updateToolbarMenuVisible is the entry point. It copies the note's
 * recycled flag into the global RecycleState, toggles every menu item, then calls
 * updateShareButtonStatus and updateRedoUndoVisible. Both of those read RecycleState, so the flag
 * must be set first. checkShouldShareBtnUpdate and updateShareBtnDrawableAlpha use the same alpha
 * rule, so the icon alpha a caller sets with one is the value the other expects.
 */
package com.nearme.note.activity.richedit

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.note.common.edit.OverlayModeCheck
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.skin.SkinData
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import h8.LogHolder
import wa.RecycleState

object ToolbarMenuItemUtils {

    const val SHARE_ENABLE = 0xFF
    const val SHARE_UN_ENABLE = 0x26
    const val TAG = "ToolbarMenuItemUtils"

    @JvmStatic
    fun updateRedoUndoVisible(upVisible: Boolean, downVisible: Boolean, fragment: WVNoteViewEditFragment) {
        LogHolder.logger.log(Log.DEBUG, TAG, "upVisible:$upVisible,downVisible:$downVisible")
        fragment.mRedoMenu?.setVisible(!RecycleState.isRecycled && upVisible)
        fragment.mUndoMenu?.setVisible(!RecycleState.isRecycled && upVisible)
        fragment.mRedoBtn?.visibility = if ((downVisible && !RecycleState.isRecycled)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        fragment.mUndoBtn?.visibility = if ((downVisible && !RecycleState.isRecycled)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    @JvmStatic
    fun updateShareButtonStatus(fragment: WVNoteViewEditFragment, noteRecordEmpty: Boolean) {
        // Skips work on a fragment not attached to an activity, where resources and theme are
        // unavailable.
        if (!fragment.isAdded) {
            return
        }
        LogHolder.logger.log(Log.DEBUG, TAG, "updateShareButtonStatus")
        // A note with content either moves share into the overflow menu on a small edit screen (no
        // icon), or rebuilds a tinted icon and pins it to the toolbar.
        if (!noteRecordEmpty) {
            if (ScreenUtil.isEditScreenSmallScreen(fragment.mScreenW, fragment.twoPane)) {
                fragment.mShareBtn?.icon = null
                fragment.mShareBtn?.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            } else {
                fragment.mShareBtn?.let {
                    val drawable = VectorDrawableCompat.create(fragment.resources, R.drawable.menu_ic_share, fragment.activity?.theme)
                    // The tint follows mIsTextDark: black on light skins, white otherwise.
                    drawable!!.setTint(if (fragment.mIsTextDark) Color.BLACK else Color.WHITE)
                    it.icon = drawable
                }
                fragment.mShareBtn?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        } else {
            fragment.mShareBtn?.let {
                // For an empty note the icon is rebuilt only when its alpha or tint is stale. The
                // chosen tint is recorded so the next check can detect a dark/light change.
                if (checkShouldShareBtnUpdate(fragment)) {
                    val drawable = VectorDrawableCompat.create(fragment.resources, R.drawable.menu_ic_share, fragment.activity?.theme)
                    drawable!!.setTint(if (fragment.mIsTextDark) Color.BLACK else Color.WHITE)
                    fragment.shareBtnTintIsBlack = fragment.mIsTextDark
                    it.icon = drawable
                }
            }
            fragment.mShareBtn?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        fragment.updateQuickToolbar()
    }

    @JvmStatic
    fun checkShouldShareBtnUpdate(fragment: WVNoteViewEditFragment): Boolean {
        val shareEnabledAlpha = if (fragment.mSplitScreenHelper?.mDisableWhenSplitScreen != false) {
            77
        } else {
            if (fragment.mShareBtn?.isEnabled == true) SHARE_ENABLE else SHARE_UN_ENABLE
        }
        val shareAlphaEqual = fragment.mShareBtn?.let {
            it.icon?.let { icon ->
                shareEnabledAlpha == icon.alpha
            }
        } ?: false
        // A change in text darkness forces a redraw even when the alpha already matches.
        val modeChanged = fragment.mIsTextDark != fragment.shareBtnTintIsBlack
        return !shareAlphaEqual || modeChanged
    }

    @JvmStatic
    fun updateShareBtnDrawableAlpha(shareBtn: MenuItem, drawable: Drawable, fragment: WVNoteViewEditFragment) {
        // Keep this rule identical to checkShouldShareBtnUpdate, or the check would keep reporting
        // a mismatch and the icon would be recreated on every call.
        drawable.alpha = if (fragment.mSplitScreenHelper?.mDisableWhenSplitScreen != false) {
            77
        } else {
            if (shareBtn.isEnabled) SHARE_ENABLE else SHARE_UN_ENABLE
        }
    }

    @JvmStatic
    fun updateToolbarMenuVisible(fragment: WVNoteViewEditFragment, noteRecordEmpty: Boolean) {
        with(fragment) {
            // Must come before anything below, because updateRedoUndoVisible and other code read
            // the global flag rather than the fragment.
            RecycleState.isRecycled = isRecycledNote

            LogHolder.logger.log(Log.DEBUG, TAG, "updateToolbarMenuVisible isRecycledNote $isRecycledNote")

            // Recycled notes show only recover and delete-completely. All editing and organising
            // actions are hidden, and the edit-complete callback gets false.
            if (RecycleState.isRecycled) {
                mOnEditCompleteListener?.invoke(false)
                mSkinBtn?.isVisible = false
                mShareBtn?.isVisible = false
                mEncryptBtn?.isVisible = false
                mRemindBtn?.isVisible = false
                mTopNoteBtn?.isVisible = false
                mDeleteNoteBtn?.isVisible = false
                mMoveFolder?.isVisible = false
                mRecoverBtn?.isVisible = true
                mDeleteCompletelyBtn?.isVisible = true
                mAddQuickNote?.isVisible = false
                mContentSearchMenu?.isVisible = false
                updateRedoUndoVisible(false, false, this)
            } else {
                // On pad/export the skin button also requires SkinData.isAddManualSkin. Everywhere
                // it is hidden while TalkBack is active.
                if (isPadOrExport) {
                    mSkinBtn?.isVisible =
                        !AccessibilityUtils.isTalkBackAccessibility(context) && SkinData.isAddManualSkin
                } else {
                    mSkinBtn?.isVisible = !AccessibilityUtils.isTalkBackAccessibility(context)
                }
                // The edit-complete action shows for a new non-empty note, in edit mode, or when
                // OverlayModeCheck forces edit (overlay mode).
                mOnEditCompleteListener?.invoke(
                    (!noteRecordEmpty && mViewModel.mIsCreateNote) || mViewModel.mCurrentUiMode.isEditMode
                            || OverlayModeCheck.shouldForceEdit(this)
                )
                mShareBtn?.isVisible = true
                mEncryptBtn?.isVisible = true
                mRemindBtn?.isVisible = true
                mTopNoteBtn?.isVisible = true
                mDeleteNoteBtn?.isVisible = true
                mMoveFolder?.isVisible = true
                mRecoverBtn?.isVisible = false
                mDeleteCompletelyBtn?.isVisible = false
                mAddQuickNote?.isVisible = false
                mContentSearchMenu?.isVisible = true

                updateShareButtonStatus(this, noteRecordEmpty)

                // Large screens show the redo/undo menu items and hide the buttons; other screens
                // do the reverse. An empty note or voice input hides both. The function returns
                // Unit either way.
                return if (!noteRecordEmpty && !mViewModel.isVoiceInput) {
                    updateRedoUndoVisible(
                        ScreenUtil.isLargeScreen(activity),
                        !ScreenUtil.isLargeScreen(activity),
                        this
                    )
                } else {
                    updateRedoUndoVisible(false, false, this)
                }
            }
        }
    }

}
