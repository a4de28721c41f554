/*
 * Draws the pull-to-refresh header, a loading animation held in a frame whose height comes from a
 * dimension resource, and rotates, hides and plays that animation as the list is dragged. The
 * refresh container sends each drag offset to handleDrag, which moves the header and steps mStatus
 * from waiting to release-to-refresh. checkRefresh then turns a long enough pull into refreshing,
 * and refreshCompleted ends it. handleDrag, checkRefresh and doRefresh all read mStatus and
 * mTotalOffset, so offsets must arrive in drag order. Attaching to a window resumes the animation
 * during a refresh, and detaching pauses it.
 */
package com.nearme.note.view.refresh

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.vibrateutil.VibrateUtils
import com.ixlalor.note.R
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.databinding.PullRefreshLoadingBinding
import com.oplus.note.logger.NoteLoggers
import kotlin.math.max
import kotlin.math.min

class DefaultHeader constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseLoadingView(context!!, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "DefaultHeader"

        /**
         * 下拉距离不超过此值时隐藏 loading
         */
        private const val HIDE_MIN_OFFSET_Y = 30f

        /**
         * 快速下拉，隐藏loading阈值
         */
        private const val FAST_SCROLLER_DISTANCE = 60f

        /**
         * 根据下拉距离，旋转角度的总值
         */
        private const val ROTATION_ANGLE = 90f

        /**
         * 默认从270旋转到360度
         */
        private const val DEFAULT_START_ROTATION = 270f
    }

    /**
     * Built by hand in init from the inflated layout rather than through the generated inflate
     * method.
     */
    private lateinit var binding: PullRefreshLoadingBinding

    private var loadingViewHeight = 0

    /**
     * The latest drag offset, which checkRefresh and doRefresh compare against their thresholds.
     */
    private var mTotalOffset = 0f

    /**
     * The previous drag offset, kept so handleDrag can spot a fast upward flick between two calls.
     */
    private var lastDragY = 0f

    /**
     * Drag distance below which the loading view keeps its start angle. It defaults to the header
     * height and can be changed through the setter.
     */
    private var mDistanceBeginAnimation = 0

    // 1: waiting to be refreshed, 2: release to refresh, 3: refreshing, 4: refresh completed
    private var mStatus = 0
    /**
     * Chooses which of the two haptic constants setTouchFeedback sends.
     */
    private val mIsLinearMotorVersion: Boolean

    init {
        val res = context!!.resources
        loadingViewHeight = res.getDimensionPixelSize(R.dimen.default_height)
        // loadingViewHeight must be set first because getLoadingViewHeight returns it. With a
        // height of 100 px, rotation starts at 100 px and release-to-refresh is reached at 200 px.
        mDistanceBeginAnimation = getLoadingViewHeight()
        mDragDistanceThreshold = mDistanceBeginAnimation * 2
        mStatus = 1
        val contentView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_header_default, this, false)
        val root = contentView as LinearLayout
        val pullRefreshLoadingView = ViewBindings.findChildViewById<EffectiveAnimationView>(contentView, R.id.pull_refresh_loading_view)
        // Fails at construction with the resource name when the layout lacks the animation view.
        if (pullRefreshLoadingView == null) {
            val resourceName = root.resources.getResourceName(R.id.pull_refresh_loading_view)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        binding = PullRefreshLoadingBinding(root, pullRefreshLoadingView)
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getLoadingViewHeight())
        addView(binding.rootView, params)

        mIsLinearMotorVersion = VibrateUtils.isLinearMotorVersion(context)

        COUIDarkModeUtil.setForceDarkAllow(this, false)
        // Night mode loads the night animation and image folder, since forced darkening is turned
        // off just above.
        if (COUIDarkModeUtil.isNightMode(context)) {
            binding.apply {
                pullRefreshLoadingView.imageAssetsFolder = "images_night"
                pullRefreshLoadingView.setAnimation("loading_night.json")
            }
        } else {
            binding.apply {
                pullRefreshLoadingView.imageAssetsFolder = "images"
                pullRefreshLoadingView.setAnimation("loading.json")
            }
        }
        binding.apply {
            pullRefreshLoadingView.rotation = DEFAULT_START_ROTATION
        }
    }

    override fun getLoadingViewHeight(): Int {
        return loadingViewHeight
    }

    fun getMDistanceBeginAnimation(): Int {
        return mDistanceBeginAnimation
    }

    fun setMDistanceBeginAnimation(value: Int) {
        mDistanceBeginAnimation = value
    }

    /**
     * Runs on every drag step. It moves the header when translation is allowed, then updates
     * visibility, rotation and mStatus from the new offset.
     */
    override fun handleDrag(dragY: Float) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "DefaultHeader", "handleDrag $dragY  ; $mStatus")
        mTotalOffset = dragY
        if (mCanTranslation) {
            translationY = dragY
        }

        // An offset at or below zero resets to waiting, even from refreshing, and rewinds the
        // animation to progress 0 at the start angle.
        if (dragY <= 0f) {
            mStatus = 1
            binding.pullRefreshLoadingView.apply {
                rotation = DEFAULT_START_ROTATION
                if (isAnimating) pauseAnimation()
                progress = 0f
            }
        }

        // While refreshing, the rest is skipped so further drags leave rotation and visibility
        // alone.
        if (mStatus == 3) {
            return
        }

        // 当手指快速向上松开时，上一个 loading 的值会大于当前loading 显示的高度，隐藏 loading。
        val hideLoading = (dragY <= HIDE_MIN_OFFSET_Y || lastDragY - dragY > FAST_SCROLLER_DISTANCE)
        binding.pullRefreshLoadingView.apply {
            if (hideLoading && isAnimating) pauseAnimation()
        }
        binding.pullRefreshLoadingView.visibility = if (hideLoading) INVISIBLE else VISIBLE

        // 下拉离开页面
        if (mStatus == 1) {
            if (dragY > mDistanceBeginAnimation) {
                // With a start of 100 and a threshold of 200, an offset of 150 gives 0.5, so the
                // view turns to 270 + 45 = 315 degrees. It is not turned while the animation
                // plays.
                val scrollPercent = (dragY - mDistanceBeginAnimation) / (mDragDistanceThreshold - mDistanceBeginAnimation)
                val percent = min(1f, max(0f, scrollPercent))
                val degree = DEFAULT_START_ROTATION + (percent * ROTATION_ANGLE)
                binding.pullRefreshLoadingView.apply {
                    if (!isAnimating) rotation = degree
                }
            }

            // Crossing the threshold changes mStatus to 2, so the haptic pulse fires once for each
            // crossing and not on every drag step.
            if (dragY >= mDragDistanceThreshold) {
                mStatus = 2
                setTouchFeedback()
                binding.pullRefreshLoadingView.visibility = VISIBLE
            }
        }

        if (mStatus == 2) {
            // Past the threshold the rotation follows half the extra distance, so an offset of 240
            // with a threshold of 200 gives 20 degrees.
            val percent = (dragY - mDragDistanceThreshold) / 2
            binding.pullRefreshLoadingView.rotation = percent
            if (dragY <= mDragDistanceThreshold) {
                mStatus = 1
                binding.pullRefreshLoadingView.visibility = VISIBLE
            }
        }
        lastDragY = dragY
    }

    override fun releaseToRefresh() {
        // Resumes the paused animation after 100 ms, posted on the loading view.
        binding.pullRefreshLoadingView.postDelayed({
            binding.pullRefreshLoadingView.resumeAnimation()
        }, 100)
    }

    /**
     * Enters refreshing directly, without a drag, and shows the loading view.
     */
    override fun autoRefresh() {
        NoteLoggers.untitledLogger.log(Log.INFO, "DefaultHeader", "autoRefresh")
        mStatus = 3
        binding.pullRefreshLoadingView.apply {
            clearAnimation()
            visibility = View.VISIBLE
        }
    }

    override fun refreshCompleted() {
        NoteLoggers.untitledLogger.log(Log.INFO, "DefaultHeader", "refreshCompleted")
        mStatus = 4
        binding.pullRefreshLoadingView.apply {
            clearAnimation()
            if (isRefreshing) visibility = View.VISIBLE
        }
    }

    /**
     * Left empty so saved state is not restored into this header's children.
     */
    override fun dispatchRestoreInstanceState(sparseArray: SparseArray<Parcelable>) {
        // 不处理
    }

    private fun setTouchFeedback() {
        // vendor-specific haptic feedback types
        if (mIsLinearMotorVersion) {
            performHapticFeedback(302)
        } else {
            performHapticFeedback(301)
        }
    }

    /**
     * True only while refreshing and only when the last offset equals the threshold exactly.
     */
    override fun doRefresh(): Boolean {
        return mStatus == 3 && mTotalOffset == mDragDistanceThreshold.toFloat()
    }

    /**
     * A pull in release or refreshing state that reaches at least the header height becomes
     * refreshing. Any other state returns false and changes nothing.
     */
    override fun checkRefresh(): Boolean {
        return if ((mStatus == 2 || mStatus == 3) && mTotalOffset >= loadingViewHeight) {
            mStatus = 3
            binding.pullRefreshLoadingView.clearAnimation()
            true
        } else false
    }

    /**
     * Adds the header with full width and wrapped height. A null parent does nothing.
     */
    override fun setParent(parent: ViewGroup?) {
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        parent?.addView(this, params)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.pullRefreshLoadingView.apply {
            if (mStatus == 3) {
                resumeAnimation()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.pullRefreshLoadingView.apply {
            if (isAnimating) pauseAnimation()
        }
    }

    override fun isRefreshing(): Boolean {
        return mStatus == 3
    }

    /**
     * Disabling always hides the loading view, while enabling shows it only during a refresh.
     */
    override fun setRefreshEnable(enable: Boolean) {
        if (enable) {
            if (isRefreshing) {
                binding.pullRefreshLoadingView.visibility = VISIBLE
            }
        } else {
            binding.pullRefreshLoadingView.visibility = INVISIBLE
        }
    }
}
