package com.nearme.note.activity.richedit

import helper.common.util.fragment.FragmentStateChecker
import helper.common.util.time.TimeFormatter
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.g
import androidx.constraintlayout.widget.ConstraintLayout
import com.nearme.note.DialogFactory
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.util.DisEnableToastItemUtils
import com.nearme.note.util.ScreenUtil
import com.ixlalor.note.R
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.richtext.editor.view.toolbar.itemview.OcrItemView
import java.util.Calendar

open class NoteViewEditFragment :
    FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {

    private var mRichEditor: RichEditor? = null
    private var mContent: ContentFrameLayout? = null

    private var mRedoBtn: ImageView? = null
    private var mUndoBtn: ImageView? = null

    private var mNavigationBarInsetsBottom: Int = 0

    private var mPaintView: CoverPaintView? = null
    private var mRichRecyclerView: RichRecyclerView? = null

    private var mAddQuickNote: MenuItem? = null
    private var mUndoMenu: MenuItem? = null
    private var mRedoMenu: MenuItem? = null
    private var mVoiceMenu: MenuItem? = null
    private var mCameraMenu: MenuItem? = null
    private var mPaintMenu: MenuItem? = null
    private var mTodoMenu: MenuItem? = null
    private var mRichTextMenu: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    private var mDeleteCompletelyBtn: MenuItem? = null

    /**
     * 是否是双栏模式
     */
    private var twoPane: Boolean = false

    private var mRemindSettingDialog: g? = null

    /**
     * When editing is off, touches are intercepted and every action is disabled. Undo and redo
     * follow the undo manager only while editing is on.
     */
    private fun setMenuIsEnableLambda(it: Boolean) {
        mContent?.setInterceptTouch(!it)
        mShareBtn?.isEnabled = it

        mUndoMenu?.isEnabled = if (it) mUndoManager.canUndo() else false
        mRedoMenu?.isEnabled = if (it) mUndoManager.canRedo() else false
        mUndoBtn?.isEnabled = if (it) mUndoManager.canUndo() else false
        mRedoBtn?.isEnabled = if (it) mUndoManager.canRedo() else false
        mDeleteCompletelyBtn?.isEnabled = it
        mCameraMenu?.isEnabled = it
        mPaintMenu?.isEnabled = it
        mVoiceMenu?.isEnabled = it
        mRichTextMenu?.isEnabled = it
        mTodoMenu?.isEnabled = it
        mAddQuickNote?.isEnabled = it

        val toast = it
        // Disabled toolbar slots 2, 3, 5 and 6 are dimmed to 0.3; the quick-note icon uses the
        // same value on the 0 to 255 scale, so 0.3 becomes 76.
        val alphaValue = if (toast) 1.0f else 0.3f
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(5)?.alpha = alphaValue
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(2)?.alpha = alphaValue
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(6)?.alpha = alphaValue
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(3)?.alpha = alphaValue

        mAddQuickNote?.getIcon()?.alpha = (alphaValue * 255).toInt()
    }

    /**
     * Toolbar slot 8 only takes the scale flag when it holds an OcrItemView; any other view there
     * is left unchanged.
     */
    private fun setOcrModel(isScaleModel: Boolean) {
        val item = mRichEditor?.mToolbar?.getToolbarView()?.getItemView(8)
        if (item is OcrItemView) {
            item.setScaleModel(isScaleModel)
        }
    }


    private fun setPaintViewAndRecyclerViewMarginBottomLambda() {
        val params = mPaintView?.layoutParams

        if (!isRecycledNote()) {
            if (params is ViewGroup.MarginLayoutParams) {
                // The paint view overlay is moved to start at the list's top; this needs the list
                // to be laid out, or the !! throws.
                if (mPaintView?.top != mRichRecyclerView?.top!!) {
                    params.topMargin = mRichRecyclerView?.top!!
                }

                val activity = activity
                var mCurrBottomOffset = if (activity !is MainActivity) {
                    0
                } else {
                    getBottomOffset(activity)
                }

                // In single pane the paint view clears the toolbar plus the navigation bar inset,
                // so the offset from MainActivity is replaced; the toolbar view must exist here or
                // the !! throws.
                if (!twoPane) {
                    mCurrBottomOffset = mRichEditor?.mToolbar?.getToolbarView()?.height!! +
                        mNavigationBarInsetsBottom
                }
                // Landscape full-screen tables only clear the navigation bar, and this overrides
                // the single-pane value above.
                if (isLandAllScreenTable()) {
                    mCurrBottomOffset = mNavigationBarInsetsBottom
                }

                // On a large screen in two-pane mode the MainActivity offset wins over every
                // earlier case, so this check must stay last.
                if (twoPane && activity is MainActivity && ScreenUtil.isLargeScreen(getActivity())) {
                    // 大屏样式
                    mCurrBottomOffset = getBottomOffset(activity)
                }
                params.bottomMargin = mCurrBottomOffset
                // The editor is given the same bottom margin the paint view gets, so both use one
                // starting margin.
                mRichEditor?.setPaintViewInitMargin(mCurrBottomOffset)
                mPaintView?.setLayoutParams(params)
                val scale = mRichRecyclerView?.scaleY ?: 1f

                // In multi-window two-pane mode a list scaled below 1x is reset to normal scale
                // after the margin changes.
                if (isInMultiWindowMode() && twoPane && scale < 1f) {
                    mRichEditor?.resetScale(false)
                }
            }
        } else {
            // A recycled note has no toolbar, so only the navigation bar inset is reserved below
            // the paint view.
            if (params is ConstraintLayout.LayoutParams) {
                mRichEditor?.setPaintViewInitMargin(
                    mNavigationBarInsetsBottom
                )
                params.bottomMargin =
                    mNavigationBarInsetsBottom
                mPaintView?.setLayoutParams(params)
            }
        }

        // When the list is zoomed in above 1x and the fragment is no longer active, the list
        // margin is left as it is; with scale at or below 1x the margin is always reset.
        if ((mRichRecyclerView?.scaleY ?: 1f) > 1f && !FragmentStateChecker.isFragmentActive(this)) return
        val params2 = mRichRecyclerView?.layoutParams
        if (params2 is ConstraintLayout.LayoutParams) {
            if (isRecycledNote()) {
                val marginBottom = mNavigationBarInsetsBottom
                params2.bottomMargin = marginBottom
                mRichRecyclerView?.setLayoutParams(params2)
            } else {
                val marginBottom =
                    mRichEditor?.mToolbar?.getToolbarView()?.height!! + mNavigationBarInsetsBottom
                params2.bottomMargin = marginBottom
                mRichRecyclerView?.setLayoutParams(params2)
            }
        }
    }

    private fun setReminderTimeInfo(it: Long) {
        // Does nothing unless the reminder dialog exists; the time text and the expired label are
        // both looked up inside that dialog.
        if (mRemindSettingDialog != null) {
            val dialog = mRemindSettingDialog
            val reminderTime = dialog?.findViewById<TextView>(R.id.dialog_reminder_time_text)
            val reminderTimeExpire =
                dialog?.findViewById<TextView>(R.id.dialog_reminder_time_expired)
            val current = Calendar.getInstance()

            reminderTime?.text = TimeFormatter.formatDateTime(getActivity(), it, true)
            current.timeInMillis = it
            // The expired label shows only when the reminder time is already earlier than now.
            val visible = Calendar.getInstance().after(current)

            reminderTimeExpire?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * 设置富文本相关menu item的点击状态是否可点击
     */
    private fun setRichEditMenuItemClickAble(clickable: Boolean, menuItemAlpha: Float) {
        // Toolbar slots 2 to 8 get the same alpha and click state; empty slots are skipped.
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(2)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setMenuItemUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(3)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setMenuItemUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(4)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setMenuItemUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(5)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setMenuItemUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(6)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setMenuItemUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(7)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setMenuItemUnClickToastWhenStreaming(it, clickable)
        }
        mRichEditor?.mToolbar?.getToolbarView()?.getItemView(8)?.let {
            it.alpha = menuItemAlpha
            DisEnableToastItemUtils.setMenuItemUnClickToastWhenStreaming(it, clickable)
        }
    }

    private fun setRichRecyclerViewMargin() {
        mUiHelper.setViewMarginAndContentWidth(this)
    }

    /**
     * isOtherFolder defaults to true. The background colour is set on a post to the list, so it
     * happens after the current layout pass.
     */
    private fun setSelected(it: Boolean, isOtherFolder: Boolean = true) {
        if (isRecycledNote()) {
            return  // 回收站无用
        }
        mRichEditor?.setSelectedState(it)
        mRichRecyclerView?.post {
            mUiHelper.setFolderBackgroundColor(this, it, isOtherFolder)
        }
    }


}
