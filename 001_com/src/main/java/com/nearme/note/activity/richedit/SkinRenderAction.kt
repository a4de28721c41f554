/*
 * Applies a loaded skin wallpaper and top-bar drawable to the edit fragment when invoked as a
 * two-drawable callback. When animation is requested outside dark mode, it fades the skin layout
 * out over 125 ms, and the background too if it is visible. RenderSkinStartListener receives the
 * drawables and the two 375 ms fade-in animators, and RenderSkinEndListener is attached to the
 * skin fade-in. Otherwise it sets backgrounds directly, choosing by folding mode, multi-window
 * mode, content background type and manual skin, then calls finishSkinRender(false). Both branches
 * clear the view model's isTwoPageSkinConfigChange flag at the end.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.MyApplication
import android.animation.ObjectAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.PathInterpolator
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.skin.bean.Skin
import com.nearme.note.util.DarkModeUtil
import com.ixlalor.note.R

class SkinRenderAction(
    private val skinName: String,
    private val animate: Boolean,
    private val fragment: NoteViewEditFragment,
    private val page: Skin.EditPage,
    private val isSkinViewDelayed: Boolean
) : (Drawable?, Drawable?) -> Unit {
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    override fun invoke(wallpaper: Drawable?, bottomTopPar: Drawable?) {
        val isManualSkin = SkinData.isManualSkin(skinName)
        var endAnim: ObjectAnimator? = null
        var mBgAnimBg: ObjectAnimator? = null
        // Dark mode takes the direct branch just as a false animate does, so no fade is ever shown
        // in dark mode.
        if (animate && !DarkModeUtil.isDarkMode(MyApplication.appContext)) {
            val skinAnim = ObjectAnimator.ofFloat(fragment.mSkinLayout, "alpha", 1.0f, 0.0f)
            skinAnim.duration = 125L
            skinAnim.interpolator = PathInterpolator(0.330f, 0.000f, 0.670f, 1.000f)
            endAnim = ObjectAnimator.ofFloat(fragment.mSkinLayout, "alpha", 0.0f, 1.0f)
            endAnim.duration = 375L
            endAnim.interpolator = PathInterpolator(0.330f, 0.000f, 0.670f, 1.000f)
            val mBgAnim = ObjectAnimator.ofFloat(fragment.mBackGround, "alpha", 1.0f, 0.0f)
            mBgAnim.duration = 125L
            mBgAnim.interpolator = PathInterpolator(0.330f, 0.000f, 0.670f, 1.000f)
            mBgAnimBg = ObjectAnimator.ofFloat(fragment.mBackGround, "alpha", 0.0f, 1.0f)
            mBgAnimBg.duration = 375L
            mBgAnimBg.interpolator = PathInterpolator(0.330f, 0.000f, 0.670f, 1.000f)
            skinAnim.addListener(
                RenderSkinStartListener(wallpaper, page, fragment, isManualSkin, bottomTopPar, endAnim, mBgAnimBg)
            )
            skinAnim.start()
            // A null mBackGround yields null here, which counts as not visible, so only the skin
            // layout fades out.
            val isBackGroundVisible = fragment.mBackGround?.visibility == View.VISIBLE
            if (isBackGroundVisible) {
                mBgAnim.start()
            }
            // The end listener sits on the fade-in animator, which this method hands to the start
            // listener but never starts itself.
            endAnim.addListener(RenderSkinEndListener(isManualSkin, skinName, fragment))
        } else {
            // With a null wallpaper the skin view is left untouched, but the top background is
            // still set and rendering still finishes.
            if (wallpaper != null) {
                val foldingModeOpen = UIConfigMonitor.isFoldingModeOpen(fragment.activity)
                val isContentBgTypeOne = page.background.contentBg.type == "1"
                // Any one of the three conditions is enough. A content background type of "1"
                // takes this path even outside folding and multi-window modes.
                if (foldingModeOpen || fragment.isInMultiWindowMode() || isContentBgTypeOne) {
                    if (isManualSkin) {
                        // The delay is 800 ms only when a two-page config change is pending on a
                        // pad, and 300 ms in every other case.
                        val delay: Long = if (fragment.mViewModel.isTwoPageSkinConfigChange && fragment.isDevicePad) {
                            800
                        } else {
                            300
                        }
                        if ("color_skin_horizon_line" == skinName) {
                            // The horizon line skin is posted on the recycler view after 15 ms and
                            // passes the computed delay on to the task instead of waiting for it
                            // here.
                            fragment.mRichRecyclerView?.postDelayed(
                                    ManualSkinHorizonPostTask(fragment, isSkinViewDelayed, delay), 15
                                )
                        } else if (isSkinViewDelayed) {
                            fragment.mSkinView?.postDelayed(RichEditDelayedAction(fragment, 17), delay)
                        } else {
                            // Without a delay, the manual skin runnable runs synchronously if it
                            // is set.
                            fragment.mChangeManualSkinRunnable?.run()
                        }
                    } else {
                        SkinManager.setManualSkinViewGone(fragment.context)
                    }
                    // Quick notes with the white skin get a plain window colour, picked by dark
                    // mode, instead of the wallpaper.
                    if (fragment is QuickNoteViewEditFragment && "color_skin_white" == skinName) {
                        fragment.mSkinView?.background = if (DarkModeUtil.isDarkMode(MyApplication.appContext)) {
                            ColorDrawable(fragment.resources.getColor(R.color.coui_window_background))
                        } else {
                            ColorDrawable(fragment.resources.getColor(R.color.window_background_color))
                        }
                    } else {
                        fragment.mSkinView?.background =
                            if (SkinData.isAddManualSkin && DarkModeUtil.isDarkMode(MyApplication.appContext) && SkinData.isManualSkin(skinName)) {
                                ColorDrawable(fragment.resources.getColor(R.color.coui_window_background))
                            } else {
                                wallpaper
                            }
                    }
                } else {
                    // A top-bar drawable or an unmeasured skin layout (width 0) sets the wallpaper
                    // directly. A null mSkinLayout compares unequal to 0 and so goes to
                    // setSkinViewBackground.
                    if (bottomTopPar != null) {
                        fragment.mSkinView?.background = wallpaper
                    } else {
                        if (fragment.mSkinLayout?.measuredWidth == 0) {
                            fragment.mSkinView?.background = wallpaper
                        } else {
                            fragment.setSkinViewBackground(wallpaper)
                        }
                    }
                }
            }
            fragment.setSkinTopExtraBackGround(bottomTopPar)
            fragment.finishSkinRender(false)
        }
        // The flag is cleared after the delay was computed, so the 800 ms delay is taken only by
        // the render that saw the flag set.
        fragment.mViewModel.isTwoPageSkinConfigChange = false
    }
}
