/*
 * Shows a one-time tooltip guide that points at the lasso pen entry in the toolkit's pen list.
 * checkAndShowLassoGuideIfNeeded builds the tooltip, scrolls the toolkit's RecyclerView to the
 * first lasso item and centers it. After 300 ms it shows the tip on an invisible anchor view laid
 * over that item in the activity's content view. A SharedPreferences flag records that the guide
 * was shown, so later calls do nothing. lassoGuideEnable and both placeholder strings must be set
 * before the check.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.edit
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tooltips.COUIImageBubbleStyleImpl
import com.garberex.appcompat.tooltips.COUIToolTips
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LassoOperationView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LassoView
import java.util.Locale

/**
 * 用于显示套索笔引导的helper类
 */
class LassoGuideHelper(
    private val context: Context,
    private val toolkit: Toolkit
) {
    companion object {
        private const val TAG = "LassoGuideHelper"
        /**
         * Serves both as the preferences file name and as the boolean key inside that file.
         */
        private const val HAS_SHOWN_LASSO_GUIDE = "has_shown_lasso_guide"
        private const val DELAY_TIME = 300L
    }

    /**
     * Lazy, so the preferences file is opened only at the first check.
     */
    private val sp by lazy { 
        context.getSharedPreferences(HAS_SHOWN_LASSO_GUIDE, Context.MODE_PRIVATE) 
    }

    var lassoGuideEnable = false
    var lassoGuideTip: COUIToolTips? = null
    
    /**
     * Formatted into the body text when the tooltip is created, so both must be set before
     * checkAndShowLassoGuideIfNeeded runs.
     */
    var firstPlaceholders: String = ""
    var secondPlaceholders: String = ""
    
    /**
     * 检查并显示套索笔引导（如果需要）
     */
    fun checkAndShowLassoGuideIfNeeded() {
        // The flag is written only on the show path, so a run that cannot find the lasso view
        // tries again on the next call.
        if (lassoGuideEnable && !hasShownLassoGuide()) {
            lassoGuideTip = createLassoGuide()
            scrollToLassoViewAndShowGuide {
                showLassoGuide()
            }
        }
    }

    /**
     * 检查是否已经显示过引导
     */
    private fun hasShownLassoGuide(): Boolean {
        return sp.getBoolean(HAS_SHOWN_LASSO_GUIDE, false)
    }

    /**
     * 标记引导已显示
     */
    private fun setLassoGuideShown() {
        sp.edit { putBoolean(HAS_SHOWN_LASSO_GUIDE, true) }
    }
    
    /**
     * 创建套索笔引导浮窗
     */
    private fun createLassoGuide(): COUIToolTips {
        val bodyText = context.getString(R.string.de_toolkit_lasso_guide_content_v2, firstPlaceholders, secondPlaceholders)
        // Only the language part is compared, so any Chinese region gets the Chinese animation.
        val lottiePath = if (isChinese()) {
            R.raw.de_toolkit_lasso_guide_anim_zh
        } else {
            R.raw.de_toolkit_lasso_guide_anim_en
        }
        
        val style = COUIImageBubbleStyleImpl.Builder()
            .setMediaResourceWithEdges(false)
            .setTitle(context.getString(R.string.de_toolkit_lasso_guide_title))
            .loadAnim(lottiePath)
            .setContentText(bodyText)
            .setDismissText(context.getString(R.string.de_toolkit_go_it))
            .build()
        
        // Built on a theme context derived from the given context; a touch outside the tip
        // dismisses it.
        return COUIToolTips(COUIContextUtil.getCOUIThemeContext(context), style)
            .apply { setDismissOnTouchOutside(true) }
    }
    
    /**
     * 获取套索View
     */
    private fun getLassoView(): View? {
        // Returns null, after logging, when there is no lasso item or the item is not currently
        // laid out, because findViewByPosition finds only attached children.
        val rv = toolkit.getRecyclerView() ?: return null
        val lm = rv.layoutManager as? LinearLayoutManager ?: return null
        val lassoPosition = getLassoViewPosition()
        if (lassoPosition < 0) {
            Log.e(TAG, "getLassoView: lasso view position is invalid")
            return null
        }
        val view = lm.findViewByPosition(lassoPosition)
        if (view == null) {
            Log.e(TAG, "getLassoView: cannot find lasso view")
        }
        return view
    }
    
    /**
     * 获取套索View在penViewList中的位置
     */
    private fun getLassoViewPosition(): Int {
        // Returns the index of the first LassoView or LassoOperationView, or -1 if there is none;
        // for example, [pen, eraser, lasso] gives 2. This index is used directly as a RecyclerView
        // position.
        var position = 0
        
        for (view in toolkit.penViewList) {
            if (view is LassoView || view is LassoOperationView) {
                return position
            }
            position++
        }
        
        return -1
    }
    
    /**
     * 滚动到套索View并显示引导
     */
    private fun scrollToLassoViewAndShowGuide(onScrollComplete: () -> Unit) {
        val rv = toolkit.getRecyclerView() ?: return
        
        // Runs after the work already queued on the view, so the item count reflects the current
        // layout.
        rv.post {
            val lm = rv.layoutManager as? LinearLayoutManager ?: return@post
            val lassoPosition = getLassoViewPosition()
            
            // Also rejects an index past the adapter's items, for example index 5 when itemCount
            // is 5.
            if (lassoPosition < 0 || lassoPosition >= lm.itemCount) {
                Log.e(TAG, "scrollToLassoView: lasso view is not exist or out of index")
                return@post
            }

            // A plain scroll first brings the item among the attached views so it can be measured
            // below.
            rv.scrollToPosition(lassoPosition)
            
            // Posted again so the scroll's layout has happened before findViewByPosition.
            rv.post {
                val view = lm.findViewByPosition(lassoPosition) ?: run {
                    Log.e(TAG, "cannot find lasso view after scroll")
                    return@post
                }
                
                val isHorizontal = lm.orientation == LinearLayoutManager.HORIZONTAL
                val rvSize = if (isHorizontal) rv.width else rv.height
                val vSize = if (isHorizontal) view.width else view.height
                // Centers the item: a 1000 px list with a 200 px item gives offset 400. A zero
                // size skips centering, but the guide is still shown.
                if (vSize > 0) {
                    val offset = (rvSize - vSize) / 2
                    lm.scrollToPositionWithOffset(lassoPosition, offset)
                }
                
                // The delay lets the centering scroll settle before the anchor position is read
                // from screen.
                rv.postDelayed({
                    onScrollComplete()
                }, DELAY_TIME)
            }
        }
    }
    
    /**
     * 显示套索笔引导浮窗
     */
    private fun showLassoGuide() {
        val lassoView = getLassoView() ?: return
        if (lassoView.visibility != View.VISIBLE) {
            Log.e(TAG, "showLassoGuide: lasso view is not visible")
            return
        }
        // Unwraps only one ContextWrapper level; any other context ends here silently.
        val activity = context as? Activity ?: 
            (context as? ContextWrapper)?.baseContext as? Activity ?: return

        val rootView = activity.findViewById<ViewGroup>(android.R.id.content) 
            ?: return
        
        // The content root takes the locale's direction, so the RTL check in createLassoAnchorView
        // follows the current language.
        rootView.layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        val tempAnchorView = createLassoAnchorView(rootView, lassoView)
        rootView.addView(tempAnchorView)

        // Waits until the anchor has been laid out before anchoring the tip to it.
        tempAnchorView.post {
            lassoGuideTip?.showWithDirection(tempAnchorView, 4)
            setLassoGuideShown()
            // The anchor is removed in a later posted message, after the tip has been placed from
            // it.
            removeTempAnchorView(rootView, tempAnchorView)
        }
    }
    
    /**
     * 创建临时锚点View
     */
    private fun createLassoAnchorView(contentView: ViewGroup, lassoView: View): View {
        val lassoLocation = IntArray(2)
        lassoView.getLocationOnScreen(lassoLocation)

        val lassoX = lassoLocation[0]
        val lassoY = lassoLocation[1]
        val lassoWidth = lassoView.width
        val lassoHeight = lassoView.height
        // Anchor height is capped at the main view's height: a 300 px item in a 200 px main view
        // gives a 200 px anchor. With no main view, the item's own height is kept.
        val mainViewHeight = toolkit.mainView?.height?: lassoHeight
        val lassoHeightShouldAdjust = lassoHeight.coerceAtMost(mainViewHeight)
        
        val contentLocation = IntArray(2)
        contentView.getLocationOnScreen(contentLocation)
        val contentX = contentLocation[0]
        val contentY = contentLocation[1]

        // Screen positions become offsets inside the content view.
        val relativeX = lassoX - contentX
        val relativeY = lassoY - contentY
        val isRTL = contentView.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val contentWidth = context.resources.displayMetrics.widthPixels

        val anchorView = View(context)
        val layoutParams = FrameLayout.LayoutParams(lassoWidth, lassoHeightShouldAdjust)
        // In RTL, marginStart counts from the right edge, so the left offset is mirrored against
        // the display width: width 1080, x 100 and item width 80 give 900.
        if (isRTL) {
            layoutParams.marginStart = contentWidth - relativeX - lassoWidth
        } else {
            layoutParams.marginStart = relativeX
        }
        layoutParams.topMargin = relativeY
        
        anchorView.layoutParams = layoutParams
        // Fully transparent: it only supplies a position and size for the tooltip.
        anchorView.alpha = 0f
        anchorView.layoutDirection = contentView.layoutDirection
        
        return anchorView
    }
    
    /**
     * 移除临时锚点View
     */
    private fun removeTempAnchorView(contentView: ViewGroup, tempAnchorView: View) {
        contentView.post {
            // A failed removal is logged rather than thrown out of the posted task.
            try {
                contentView.removeView(tempAnchorView)
            } catch (e: Throwable) {
                Log.e(TAG, "removeTempAnchorView: failed to remove tempAnchorView", e)
            }
        }
    }
    
    /**
     * 判断是否为中文
     */
    private fun isChinese(): Boolean {
        val currentLocaleLanguage = Locale.getDefault().language
        return currentLocaleLanguage == Locale.CHINESE.language
    }
}
