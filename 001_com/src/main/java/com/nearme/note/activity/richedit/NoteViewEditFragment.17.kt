package com.nearme.note.activity.richedit

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.SpotlightView
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DisEnableToastItemUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.factory.RichEditorFactory
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

open class NoteViewEditFragment :
    FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {

    companion object {
        const val TAG = "NoteViewEditFragment"
    }

    var isDevicePad: Boolean = false
    private var twoPane = true
    private var mRemindBtn: MenuItem? = null
    private var mTopNoteBtn: MenuItem? = null
    private var mEncryptBtn: MenuItem? = null
    private var mShareBtn: MenuItem? = null
    private var mMoveFolder: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null
    private var mDeleteNoteBtn: MenuItem? = null

    private var mRectScrollY: Float = 0F
    private var mSkinView: SpotlightView? = null
    private var mSkinLayout: View? = null
    private var mBackCloth: View? = null
    private var mBottomCloth: View? = null
    private var mTopExtraView: ImageView? = null
    private var mBackGround: LinearLayout? = null
    private var mBottomMenuAnimatorHelper: NavigationAnimatorHelper? = null
    var mChangeManualSkinRunnable: Runnable? = null
    private var mRichEditor: RichEditor? = null
    private var mPaintView: CoverPaintView? = null
    private var mAdapter: RichAdapter? = null
    private var mRichRecyclerView: RichRecyclerView? = null
    private var mNavigationBarInsetsBottom = 0

    /**
     * Holds the fragment weakly so a registered listener does not keep it alive; once the fragment
     * is collected, clicks do nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance, trigger: MultiWindowTrigger) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    private fun setSelectedCallback(this_: NoteViewEditFragment, show: Boolean, fromToolbar: Boolean) {
        val toolbarHeight = this_.mRichEditor?.mToolbar?.getToolbarLayout()?.height ?: 0
        val lp = this_.mRichRecyclerView?.layoutParams
        val pLp = this_.mPaintView?.layoutParams
        // Ref holders let the toolbar-show callback below overwrite values captured by this
        // method.
        val marginBottom = Ref.IntRef()
        var bar: COUINavigationView? = null
        val offset = Ref.IntRef()
        val activity = this_.activity
        val isLager = ScreenUtil.isLargeScreen(this_.activity)
        var bottomSpace = 0
        if (activity is MainActivity) {
            bar = (activity as MainActivity).findViewById(R.id.bottom_menu)
            bottomSpace = this_.getBottomOffset(activity as MainActivity)
            // Throws if the activity has no bottom_menu view; offset is the menu height without
            // its bottom padding.
            offset.element = bar!!.height - bar.paddingBottom
        }

        if (show) {
            if (ConfigUtils.isSupportOverlayPaint() && this_.popToolKit.isShowing) {
                if (this_.twoPane) {
                    val isSearch = this_.sharedViewModel.isSearch.value
                    if (isSearch == true) {
                        this_.enterViewMode()
                    } else {
                        this_.popToolKit.updateLocation(bottomSpace, show)
                    }
                }
            }
            if (fromToolbar) {
                if (null != this_.mRichEditor && null != this_.mRichEditor?.mToolbar) {
                    this_.mRichEditor?.mToolbar?.updateBottomOffset(bottomSpace)
                }
            } else {
                // While the toolbar dismiss animation runs, margins are left unchanged so they are
                // not recomputed mid-animation.
                if (this_.mBottomMenuAnimatorHelper?.isDismissBroswerToolbarAnimRunning == true) {
                    return
                }
                val isLagerScreen = ScreenUtil.isLargeScreen(this_.activity)
                if (!isLagerScreen) {
                    // Style 3 keeps the browser toolbar in place, so it is not dismissed.
                    val isThumbGuide = this_.mRichEditor?.mToolbar?.toolbarParams?.style == 3
                    if (!isThumbGuide) {
                        this_.mBottomMenuAnimatorHelper?.dismissBroswerToolbar()
                    }
                    // On screens that are not large, the bottom offset from the menu is replaced
                    // by the toolbar height plus the navigation bar inset.
                    bottomSpace = toolbarHeight + this_.mNavigationBarInsetsBottom
                }
                // The paint view keeps this unscaled value; only the recycler view margin gets the
                // scale compensation below.
                marginBottom.element = bottomSpace
                if (this_.activity?.isInMultiWindowMode != true) {
                    // Compensate the recycler view margin for its vertical scale
                    if (this_.mRichRecyclerView != null && this_.mRichRecyclerView!!.scaleY > 1.0f) {
                        if (null != lp && lp is ViewGroup.MarginLayoutParams) {
                            // Recycler view scaled vertically: the margin is grown by the height
                            // lost to scaling. E.g. height 1000, bottomMargin 100, marginBottom
                            // 200 gives maxHeight 900; at scaleY 1.2 that adds 900 - 750 = 150.
                            val maxHeight = this_.mRichRecyclerView!!.height - (marginBottom.element - lp.bottomMargin)
                            val cha = maxHeight - maxHeight / this_.mRichRecyclerView!!.scaleY
                            bottomSpace += cha.toInt()
                        }
                    }
                }

                if (lp is ConstraintLayout.LayoutParams) {
                    if (this_.isDevicePad && !isLagerScreen) {
                        lp.height += offset.element
                    }
                    NoteLogger.logger.log(3, TAG, "marginRecyclerParams.bottomMargin:" + lp.bottomMargin + "--recyclerViewMargin:" + bottomSpace)
                    // Layout params are reapplied only on change, avoiding needless relayouts.
                    if (lp.bottomMargin != bottomSpace) {
                        lp.bottomMargin = bottomSpace
                        this_.mRichRecyclerView?.setLayoutParams(lp)
                    }
                }
                if (null != pLp && pLp is ViewGroup.MarginLayoutParams) {
                    NoteLogger.logger.log(3, TAG, "marginParams.bottomMargin:" + pLp.bottomMargin + "--marginBottom:" + marginBottom.element)
                    val isDevicePads = this_.isDevicePad && !isLagerScreen
                    // The paint view's initial margin is not updated on pads without a large
                    // screen, though its layout margin still is.
                    if (pLp.bottomMargin != marginBottom.element && !isDevicePads
                    ) {
                        this_.mRichEditor?.setPaintViewInitMargin(marginBottom.element)
                    }
                    pLp.bottomMargin = marginBottom.element
                    this_.mPaintView?.setLayoutParams(pLp)
                }
            }
        } else {
            if (ConfigUtils.isSupportOverlayPaint() && this_.popToolKit.isShowing && this_.twoPane) {
                this_.popToolKit.updateLocation(bottomSpace, show)
            }
            if (fromToolbar) {
                if (null != this_.mRichEditor && null != this_.mRichEditor!!.mToolbar) {
                    this_.mRichEditor!!.mToolbar!!.updateBottomOffset(bottomSpace)
                }
            } else {
                // On large screens the toolbar height is not added to the bottom space.
                if (!isLager) {
                    bottomSpace += toolbarHeight
                }
                val spaceToolbar = bottomSpace
                marginBottom.element = spaceToolbar
                var marginRecyclerView = Ref.IntRef()
                marginRecyclerView.element = spaceToolbar

                // With style 3 no show animation runs, so the margins computed above are never
                // applied here.
                val isThumbGuide = this_.mRichEditor?.mToolbar?.toolbarParams?.style == 3
                if (!isThumbGuide) {
                    this_.mBottomMenuAnimatorHelper?.showBroswerToolbar(object : ToolbarShowCallback {
                        override fun onToolbarMoveFinish(shape: View?, curT: Float?, top: Float?, bottom: Float?, newLeft: Float?, newTop: Float?) {
                            // The callback replaces the precomputed margins with the toolbar's
                            // final top and bottom; a null edge becomes 0.
                            marginBottom.element = top?.toInt()?: 0
                            marginRecyclerView.element = bottom?.toInt()?: 0
                            if (lp is ConstraintLayout.LayoutParams) {
                                if (this_.isDevicePad && !isLager) {
                                    lp.height += offset.element
                                }
                                if (lp.bottomMargin != marginRecyclerView.element) {
                                    lp.bottomMargin = marginRecyclerView.element
                                    this_.mRichRecyclerView?.setLayoutParams(lp)
                                }
                            }
                            if (pLp is ViewGroup.MarginLayoutParams) {
                                pLp.bottomMargin = marginBottom.element
                                this_.mPaintView?.setLayoutParams(pLp)
                            }
                        }
                    }, isLager)
                }
            }
        }
    }

    private fun setSkinColorBack(skinId: String, useManual: Boolean, manualWidth: Int, manualHeight: Int) {
        if (SkinData.isManualSkin(skinId)) {
            mSkinLayout?.setForceDarkAllowed(true)
            // Manual skins are deferred into a runnable; other skins are applied at once.
            mChangeManualSkinRunnable = Runnable { setSkinColorBackCallback(this, manualWidth, manualHeight, skinId) }
        } else {
            if (useManual) {
                mSkinLayout?.setForceDarkAllowed(false)
                SkinManager.updateSkinViewState(1, mBackCloth, mBottomCloth, mBackGround, manualWidth, manualHeight)
            } else {
                mSkinLayout?.setForceDarkAllowed(false)
                SkinManager.updateSkinViewState(2, mBackCloth, mBottomCloth, mBackGround)
            }
        }
    }

    private fun setSkinColorBackCallback(this_: NoteViewEditFragment, manualWidth: Int, manualHeight: Int, skinId: String) {
        SkinManager.updateSkinViewState(0, this_.mBackCloth, this_.mBottomCloth, this_.mBackGround, manualWidth, manualHeight)
        RichEditorFactory.updateSkin(this_.mRichRecyclerView)

        this_.addTitleLayoutChangeListener()

        // Scroll offset is passed negated so the manual skin background moves against the content.
        SkinManager.changeManualSkinType(this_.context, SkinData.getManualSkinType(skinId), this_.mBackGround, -this_.mRectScrollY)
    }

    internal fun setSkinTopExtraBackGround(drawable: Drawable?) {
        if (drawable != null) {
            mTopExtraView?.background = drawable
            mTopExtraView?.visibility = View.VISIBLE
        } else {
            mTopExtraView?.visibility = View.GONE
        }
    }

    internal fun setSkinViewBackground(drawable: Drawable?) {
        // Without an attached activity there are no resources for the bitmap, so nothing is set.
        val activity = activity ?: return
        val srcBitmap = ScreenUtil.drawableToBitmap(drawable)
        val desScaleBitmap = ScreenUtil.zoomImg(srcBitmap, mSkinLayout)
        mSkinView?.background = BitmapDrawable(activity.resources, desScaleBitmap)
    }

    private fun setStreamingUiCallback(fragment: NoteViewEditFragment, streaming: Boolean) {
        // Title and text stay clickable only when neither streaming nor command card generation is
        // under way.
        fragment.setTitleAndEditTextClickAble(!streaming && !fragment.isCommandCardGenerating)
        if (streaming || fragment.isCommandCardGenerating) {
            fragment.setAudioVisiable(false)
        }
    }

    private fun setTitleAndEditTextClickAble(clickAble: Boolean) {
        // With no adapter the loop still probes position 0 once.
        val count = mAdapter?.itemCount ?: 1
        var childViewHolder: RecyclerView.ViewHolder?
        for (i in 0..<count) {
            // Only holders currently bound are found; off-screen positions return null and are
            // skipped.
            childViewHolder = mRichRecyclerView?.findViewHolderForAdapterPosition(i)
            if (childViewHolder is RichAdapter.TitleRichViewHolder) {
                childViewHolder.title?.isClickable = clickAble
                childViewHolder.title?.isLongClickable = clickAble
                childViewHolder.title?.let {
                    DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickAble)
                }
            }
            if (childViewHolder is RichAdapter.TextRichViewHolder) {
                childViewHolder.editText?.isClickable = clickAble
                childViewHolder.editText?.isLongClickable = clickAble
                // The summary view is toggled each time a text holder is visited, not once per
                // call.
                mAdapter?.summaryFakeTextView?.isClickable = clickAble
                mAdapter?.summaryFakeTextView?.isLongClickable = clickAble
                mAdapter?.summaryFakeTextView?.let {
                    DisEnableToastItemUtils.setUnClickToastWhenStreaming(it, clickAble)
                }
            }
        }
    }

    private fun setToolBarMenuDisable(enable: Boolean) {
        // Share stays disabled in split screen even when enable is true.
        mShareBtn?.isEnabled = enable && !mSplitScreenHelper.mDisableWhenSplitScreen
        // For a recycled note only the share button is updated; the other menu items keep their
        // state.
        if (isRecycledNote) return
        mMoveFolder?.isVisible = enable && isMoveMenuVisible
        mRemindBtn?.setVisible(enable)
        mEncryptBtn?.setVisible(enable)
        mTopNoteBtn?.setVisible(enable)
        updateAddWidgetBtnEnabled(enable)
        mDeleteNoteBtn?.setVisible(enable)
        mAddWidgetBtn?.setVisible(enable)
    }
}
