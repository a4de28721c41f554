/*
 * Drives the editor toolbar and its floating panels in step with the soft keyboard. attach stores
 * the container and the table and color panels, then runs the subclass's setupViews; animateTo and
 * setMode supply the ime height and translation distance. Keyboard progress, whether from callers
 * or from the internal auto animator, funnels through ensureImeHeight, which drops repeated states
 * and hands height and progress to the onAnimationProgress and onProgressWithVisibility hooks,
 * firing onAnimationFinished at progress 1. hide records how far the auto animator got, and later
 * editor or extra panel progress below that point is ignored.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.oplus.nearx.track.internal.TaggedComponent
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ItemViewFadeListener
import com.oplus.richtext.editor.view.toolbar.content.ToolbarAnimationHandler
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel

/**
 * Base implementation of [ToolbarAnimationController].
 *
 * Keeps reference to toolbar container and floating panels, providing helpers
 * to drive alpha/translation based on ime progress.
 */
abstract class BaseToolbarAnimation(val tag: String) : TaggedComponent(tag), ToolbarAnimationController {

    /**
     * Its first child is treated as the main toolbar by resetViews and animateToolbars; null
     * before attach and after release.
     */
    @JvmField
    var toolbarContainer: ViewGroup? = null
    @JvmField
    var tablePanel: TableToolPanel? = null
    var colorPanel: TableColorToolPanel? = null
    var callback: ToolbarAnimationListener? = null
    var imeVisible: Boolean = false
    /**
     * Set by animateTo and cleared by reset; at zero, updateTranslation changes nothing except
     * resetting translationY in mode 3.
     */
    @JvmField
    var translationDistance: Float = 0f
    /**
     * Shared easing for the cross-fade in animateToolbars; the 300 ms duration is applied to each
     * of its two fades.
     */
    val interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    val duration = 300L
    /**
     * Held so a new cross-fade can cancel one still running.
     */
    var animatorSet: AnimatorSet? = null
    var onAttached: (() -> Unit)? = null
    /**
     * Hooks called by ensureImeHeight with the resolved height and progress; the three-argument
     * form also receives the zoom-window flag.
     */
    var onAnimationProgress: ((Int, Float) -> Unit)? = null
    var onProgressWithVisibility: ((Int, Float, Boolean) -> Unit)? = null
    var onAnimationFinished: (() -> Unit)? = null

    /**
     * Slots filled by the add/remove listener methods below, one method per slot.
     */
    var editorPanel: ToolbarFloatAnimator? = null
    var tableEditorPanel: ToolbarFloatAnimator? = null
    var extraPanel: ToolbarFloatAnimator? = null
    var tableColorPanel: ToolbarFloatAnimator? = null


    /**
     * 显示编辑器并播放动画
     */
    fun showEditorWithProgress(progress: Float, forward: Boolean, isZoomWindowDrag: Boolean) {
        // After hide cancels the auto animator at, say, fraction 0.6, a call with progress 0.4
        // returns here while 0.6 or more goes through; startAutoAnimation clears the mark.
        lastFraction?.let { if(it > progress) return }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            tag,
            "showEditorWithProgress with ($progress, $forward). isZoomWindow=$isZoomWindowDrag"
        )
        editorPanel?.runAnimation(progress, forward, isZoomWindowDrag)
    }

    /**
     * 显示Extra面板并播放动画
     */
    fun showExtraWithProgress(progress: Float, forward: Boolean, isZoomWindowDrag: Boolean) {
        // Same lastFraction floor as showEditorWithProgress.
        lastFraction?.let { if(it > progress) return }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            tag,
            "showExtraWithProgress with ($progress, $forward). isZoomWindow=$isZoomWindowDrag"
        )
        extraPanel?.runAnimation(progress, forward, isZoomWindowDrag)
    }


    /**
     * 更新工具栏容器的平移位置
     *
     * 根据当前模式和进度计算并应用容器的 translationY：
     * - 距离为 0：模式 3 时复位到 0
     * - 距离非 0：模式 7 时按 (1 - progress) 位移，其余按 progress 位移
     */
    fun updateTranslation(progress: Float, targetMode: Int) {
        // With distance 120 and progress 0.25, mode 7 gives 90, sliding back toward 0 as progress
        // grows, and other modes give 30.
        val distance = translationDistance
        if (distance == 0f) {
            if (targetMode == 3) {
                toolbarContainer?.translationY = 0f
            }
            return
        }
        if (targetMode == 7) {
            toolbarContainer?.translationY = distance * (1 - progress)
        } else {
            toolbarContainer?.translationY = distance * progress
        }
    }


    //<editor-fold desc="过程动画和状态切换">
    /**
     * 执行表格色盘面板的动画
     * - 面板随进度展示/隐藏
     */
    fun showTableColorPanelWithProgress(progress: Float, forward: Boolean, isZoomWindowDrag: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            tag,
            "showTableColorPanelWithProgress with ($progress, $forward). isZoomWindow=$isZoomWindowDrag"
        )
        // Unlike the editor and extra panels, this one is not gated by lastFraction.
        tableColorPanel?.runAnimation(progress, forward, isZoomWindowDrag)
    }

    /**
     * 执行表格面板 关闭/显示
     * - 面板随进度展示/隐藏
     */
    fun showTableEditorPanelWithProgress(progress: Float, forward: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            tag,
            "showTableEditorPanelWithProgress with ($progress, $forward). isZoomWindow=true"
        )
        // Always reports a zoom-window drag to the panel.
        tableEditorPanel?.runAnimation(progress, forward, true)
    }

    /**
     * 重置工具栏
     */
    fun resetViews(targetMode: Int) {
        toolbarContainer?.let { container ->
            container.visibility = View.VISIBLE
            container.alpha = 1f
            // Mode 7 rests at 0 and every other mode at the full translationDistance, the same end
            // points updateTranslation reaches at progress 1 for those modes.
            container.translationY = if (targetMode == 7) 0f else translationDistance
        }
        (toolbarContainer?.getChildAt(0))?.let { toolbar ->
            toolbar.visibility = if (targetMode == 9) View.GONE else View.VISIBLE
            toolbar.alpha = 1f
        }
    }
    //</editor-fold>

    final override fun reset() {
        // Only the distance is cleared; afterwards updateTranslation leaves translationY alone
        // except in mode 3.
        translationDistance = 0f
    }

    override fun setPosition(position: Int) {
    }

    final override fun isExpanded(): Boolean {
        // True only while the auto animator is mid-run; false when none has been started.
        return autoAnimator?.isRunning ?: false
    }

    final override fun setMode(mode: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "initImeHeight with $mode.")
        // Only raises the stored height: from -1, setMode(800) stores 800 and a later setMode(600)
        // keeps 800. animateTo overwrites it without this floor.
        maxImeHeight = maxImeHeight.coerceAtLeast(mode)
    }

    final override fun attach(
        toolbarContainer: ViewGroup,
        callback: ToolbarAnimationHandler?,
        tablePanel: TableToolPanel?,
        colorPanel: TableColorToolPanel?,
    ) {
        this.callback = callback
        this.toolbarContainer = toolbarContainer
        this.tablePanel = tablePanel
        this.colorPanel = colorPanel
        // setupViews runs after the fields are stored so the subclass sees the new container and
        // panels; onAttached follows it.
        setupViews()
        onAttached?.invoke()
    }

    final override fun addListener(listener: ToolbarFloatAnimator) {
        // Each of these four calls just replaces one panel slot with the given animator; nothing
        // is registered or removed.
        tableEditorPanel = listener
    }

    final override fun removeListener(listener: ToolbarFloatAnimator) {
        extraPanel = listener
    }

    final override fun addPanelListener(listener: ToolbarFloatAnimator) {
        tableColorPanel = listener
    }

    final override fun removePanelListener(listener: ToolbarFloatAnimator) {
        editorPanel = listener
    }

    override fun hide() {
        // Records the fraction reached before cancelling, which the editor and extra show methods
        // then use as a floor.
        autoAnimator?.run {
            if (isRunning) {
                lastFraction = animatedFraction
                cancel()
            }
        }
    }

    override fun animateTo(
        mode: Int,
        forward: Boolean,
        maxImeHeight: Int,
        translationDistance: Float
    ) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            tag,
            "Init anim params with ($mode, $forward, $maxImeHeight, $translationDistance)."
        )
        // Only stores parameters, no animation starts here; mode is just logged, and forward
        // becomes the ime visibility used by the auto animator and replayAnimation.
        imeVisible = forward
        this.maxImeHeight = maxImeHeight
        this.translationDistance = translationDistance
    }

    @CallSuper
    override fun release() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "Release animation.")
        toolbarContainer = null
        callback = null
        // Back to the initial sentinels so the next ensureImeHeight call is not mistaken for a
        // repeat of the last accepted state.
        currentProgress = -1f
        currentImeState = -100
        onAttached = null
        onAnimationProgress = null
        onProgressWithVisibility = null
        onAnimationFinished = null
    }

    /**
     * 在两个工具栏间交换显示，并为切换创建平滑动画。
     */
    fun animateToolbars(table: Boolean) {
        // Cancel any cross-fade still running so two sets do not fight over the same views' alpha.
        animatorSet?.cancel()
        animatorSet = null

        val lastToolbar = toolbarContainer?.getChildAt(0)
        // When table is true the table panel fades in and the container's first child fades out,
        // otherwise the reverse; lastView is always the one faded in and currentView the one faded
        // out.
        val (lastView, currentView) = if (table) {
            tablePanel to lastToolbar
        } else {
            lastToolbar to tablePanel
        }

        // Presets put each view at the alpha its fade ends on.
        if (table) {
            tablePanel?.alpha = 1f
            lastToolbar?.alpha = 0f
        } else {
            tablePanel?.alpha = 0f
            lastToolbar?.alpha = 1f
        }
        tablePanel?.visibility = View.VISIBLE
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "TbBaseAnimation",
            "animateToolbars alpha ${lastToolbar?.alpha}"
        )

        toolbarContainer?.visibility = View.VISIBLE
        // Both views are made visible so the fades can be seen.
        lastToolbar?.visibility = View.VISIBLE

        // Create new animators
        val animatorCurrent = lastView?.let {
            ObjectAnimator.ofFloat(it, "alpha", 0f, 1f).apply {
                duration = this@BaseToolbarAnimation.duration
            }
        }

        val animatorLast = currentView?.let {
            ObjectAnimator.ofFloat(it, "alpha", 1f, 0f).apply {
                duration = this@BaseToolbarAnimation.duration
            }
        }

        animatorSet = AnimatorSet().apply {
            interpolator = this@BaseToolbarAnimation.interpolator
            playTogether(listOfNotNull(animatorCurrent, animatorLast))
            // A failed start is logged rather than thrown.
            runCatching { start() }
                .onFailure {
                    NoteLoggers.untitledLogger.log(
                        Log.WARN,
                        "TbBaseAnimation",
                        "start animators fail:${it.message}"
                    )
                }
        }

        // Attached after the set has started, and to the fade-out animator only.
        animatorLast?.addUpdateListener(ItemViewFadeListener(currentView, 1))
    }

    //<editor-fold desc="ime状态和稳定动画">
    /**
     * ime 最大高度
     */
    var maxImeHeight: Int = -1

    /**
     * Last progress and height accepted by ensureImeHeight; -1 and -100 mean nothing accepted yet,
     * and currentImeState holds a resolved height, not a flag.
     */
    var currentProgress = -1f
    var currentImeState: Int = -100

    /**
     * Called from attach once the container and panels are stored.
     */
    abstract fun setupViews()


    /**
     * Replaced by each startAutoAnimation call; hide and isExpanded inspect it.
     */
    var autoAnimator: ValueAnimator? = null
    var lastFraction: Float? = null

    fun getImeVisibility(): Boolean? {
        // Null when not attached, when the window has no root insets yet, or when the query
        // throws; callers then fall back to their own flag.
        return toolbarContainer?.let { keyboardView ->
            try {
                ViewCompat.getRootWindowInsets(keyboardView)
                    ?.isVisible(WindowInsetsCompat.Type.ime())
            } catch (_: Throwable) {
                null
            }
        }
    }

    open fun ensureImeHeight(
        imeHeight: Int, progress: Float, imeVisible: Boolean,
        isZoomWindowDrag: Boolean
    ) {
        this.imeVisible = imeVisible
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            tag,
            "ensureImeHeight. iVisible:$imeVisible, imeHeight:${imeHeight}"
        )
        // -100 表示按当前 ime 可见状态取高度
        val targetHeight = if (imeHeight == -100) {
            // Without insets the imeVisible argument decides; visible resolves to maxImeHeight,
            // hidden to 0.
            val currentState = getImeVisibility() ?: imeVisible
            if (currentState != imeVisible) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    tag,
                    "ensureImeHeight, imeVisible:$currentState,imeMaxHeight:$maxImeHeight"
                )
            }
            if (currentState) maxImeHeight else 0
        } else {
            imeHeight
        }
        // Repeat guard: a second call resolving to the same height and progress, e.g. two frames
        // both at (0, 0.5), returns before any hook runs.
        if (this.currentImeState != targetHeight || this.currentProgress != progress) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                tag,
                "doAnimationInternal with ($imeHeight, $progress)."
            )
            this.currentImeState = targetHeight
        } else {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                tag,
                "doAnimationInternal, Ignore anim via same state ($targetHeight, $progress)."
            )
            return
        }
        currentProgress = progress

        onAnimationProgress?.invoke(targetHeight, progress)
        onProgressWithVisibility?.invoke(targetHeight, progress, isZoomWindowDrag)

        // Exact 1f only; the finish hook and the offset report to the handler fire once per
        // distinct final state, since the guard above drops an identical second call.
        if (progress == 1f) {
            val container = toolbarContainer
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                tag,
                "Animation finished translationY:${container?.translationY}"
            )
            onAnimationFinished?.invoke()
            callback?.onOffsetChanged(toolbarContainer?.translationY)
        }
    }

    fun startAutoAnimation() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "doAutoAnimation")
        lastFraction = null
        // A fresh 0 to 1 animator over 300 ms on each call; every frame pushes height 0 and the
        // current imeVisible through ensureImeHeight with the zoom-drag flag set, and its final
        // frame at fraction 1 runs the finish path.
        autoAnimator = ValueAnimator.ofFloat(0f, 1f)
        autoAnimator?.duration = 300
        autoAnimator?.addUpdateListener { animation ->
            ensureImeHeight(
                0,
                animation.animatedFraction,
                imeVisible,
                true
            )
        }
        autoAnimator?.start()
    }

    /**
     * 强制执行一个一次性动画，连接到当前的ime状态
     */
    fun replayAnimation() {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            tag,
            "doDisposableAnimation,imeVisible:$imeVisible,imeMaxHeight:$maxImeHeight"
        )
        // Jumps straight to progress 1 at the full or zero height, so the finish hooks run at once
        // unless the last accepted state was identical.
        ensureImeHeight(
            if (imeVisible) maxImeHeight else 0,
            1f,
            imeVisible,
            false
        )
    }
    //</editor-fold>

    /**
     * 隐藏编辑器。
     */
    fun hideEditors() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "hideEditor")
        // Calls prepareAnimation on each panel slot that is set; empty slots are skipped.
        editorPanel?.prepareAnimation()
        extraPanel?.prepareAnimation()
        tableEditorPanel?.prepareAnimation()
        tableColorPanel?.prepareAnimation()
    }

    /**
     * 隐藏工具栏容器
     */
    fun hideToolbar() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "hideToolbar")
        // Only visibility changes; translation and alpha stay as they were until resetViews.
        toolbarContainer?.visibility = View.GONE
    }
}
