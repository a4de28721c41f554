/*
 * Chooses which step objects drive a toolbar switch between two modes, then positions either the
 * table panel or the normal toolbar container against the keyboard height. setupViews reads
 * sourceMode and targetMode once and fills the base animation's slots: attach, progress,
 * progress-with-visibility and finish. animateTo and setPosition record initialOffset, which
 * showToolbarWithIme and setAnimating then use to compute translationY. When ensureImeHeight
 * reaches full progress, it decides between the table panel and the toolbar container and hands
 * that choice to updateToolbarVisibility. tablePanel, toolbarContainer and colorPanel come from
 * the base class and are shared by all of these methods; each is null-checked before use.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.content.Context
import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel

/**
 * 工具栏动画
 */
class ToolbarAnimation(
    /**
     * 切换目标模式
     */
    @JvmField val targetMode: Int,
    context: Context,
    val sourceMode: Int
) : BaseToolbarAnimation("TbAnimation") {
    /**
     * 动画初始偏移值
     */
    var initialOffset: Int = 0

    /**
     * 通话详情
     */
    var callDetailProvider: CallDetailChecker? = null

    /**
     * The start position is stored before delegating, so later translation math in
     * showToolbarWithIme and setAnimating measures from this value.
     */
    override fun animateTo(position: Int, animate: Boolean, mode: Int, speedRatio: Float) {
        // 记录偏移初始值
        initialOffset = position
        super.animateTo(position, animate, mode, speedRatio)
    }

    /**
     * Only the offset is recorded here; unlike animateTo, nothing is moved or animated.
     */
    override fun setPosition(offset:Int) {
        initialOffset = offset
    }

    /**
     * initialPosition is passed through as the keyboard height, and shouldFetch is false; the
     * table-or-toolbar decision in ensureImeHeight runs only once progress reaches 1.
     */
    override fun animateProgress(progress: Float, initialPosition: Int, imeVisible: Boolean) {
        ensureImeHeight(initialPosition, progress, imeVisible, false)
    }

    /**
     * enabled is treated as "show the table panel". imeVisible is null, so the container's
     * translationY is never reset from this path.
     */
    override fun setEnabled(enabled: Boolean) {
        updateToolbarVisibility(enabled, null)
    }

    override fun release() {
        super.release()
    }

    /**
     * Branches are tested in order and the first match wins. A sourceMode of -1 overrides every
     * pair, and a targetMode of 6 overrides all pairs except that one. A pair matching no branch
     * gets no handlers assigned here. Several branches also act immediately instead of only
     * assigning handlers, for example by calling onAnimationStart, running resetViews, or forcing
     * panel visibility.
     */
    override fun setupViews() {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "TbAnimation",
            "init anim fun with ($targetMode, $sourceMode"
        )
        // 模式：1 查看，2 覆盖层，3 编辑，4 富文本，5 语音，7 扩展，8 表格，9 块，-1 特殊键盘尺寸
        if (sourceMode == -1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isSpecialUiModeKbSize")
            onAttached = SlideToolbarStepAction(this, 0)
            onAnimationProgress = SlideToolbarOffsetAction(this)
            onProgressWithVisibility = SlideToolbarVisibilityAction(this, 0)
        } else if (targetMode == 6) {
            onAttached = ToolbarCommitTask(this, 0)
            onAnimationProgress = SlideToolbarSlideAction(this, 0)
            onProgressWithVisibility = SlideToolbarVisibilityAction(this, 1)
            onAnimationFinished = ToolbarCommitTask(this, 1)
        } else if (isResetToolbarTransition(targetMode, sourceMode) ||
            isResetToolbarWithPreClickTransition(targetMode, sourceMode)
        ) {
            // Both reset predicates lead here. Only the view-to-extra and view-to-block pairs also
            // get an attach task, which the check just below adds.
            callback?.onAnimationStart()
            resetViews(targetMode)
            if (isResetToolbarWithPreClickTransition(targetMode, sourceMode)) {
                onAttached = ToolbarCommitTask(this, 0)
            }
            onProgressWithVisibility = ToolbarIndexCallback(this)
        } else if (sourceMode == 3 && targetMode == 5) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToSpeechMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            onProgressWithVisibility = ToolbarStateCallback(this, 0)
        } else if (sourceMode == 7 && targetMode == 5) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToSpeechMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            onProgressWithVisibility = SlideToolbarModeAction(this)
        } else if (sourceMode == 3 && targetMode == 2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToOverlayMode")
            onAnimationProgress = ToolbarSlideCallback(this, 0)
            onProgressWithVisibility = ToolbarScaleCallback(this)
        } else if (sourceMode == 7 && targetMode == 2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToOverlayMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            onAnimationProgress = ToolbarCallbackAction(this, 0)
            onProgressWithVisibility = SlideToolbarRefreshAction(this)
        } else if (sourceMode == 3 && targetMode == 4) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToRichMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            onProgressWithVisibility = SlideToolbarModeAltAction(this)
        } else if (sourceMode == 4 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isRichModeToViewMode")
            callback?.onAnimationStart()
            //执行过渡动画
            onAttached = ToolbarCommitTask(this, 0)
            onAnimationProgress = SlideToolbarOffsetAction(this)
            onProgressWithVisibility = SlideToolbarRefreshAction(this)
        } else if (sourceMode == 4 && targetMode == 3) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isRichModeToEditMode")
            callback?.onAnimationStart()
            onAttached = SlideToolbarStepAction(this, 0)
            onAnimationProgress = SlideToolbarSlideBAction(this, 0)
            onProgressWithVisibility = SlideToolbarVisibilityAction(this, 0)
        } else if (sourceMode == 1 && targetMode == 2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isViewModeToOverlayMode")
            onAttached = BaseToolbarStepAction(this, 0)
            onAnimationProgress = SlideToolbarSlideAction(this, 0)
            onProgressWithVisibility = SlideToolbarRefreshAltAction(this)
        } else if (sourceMode == 2 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isOverlayModeToViewMode")
            // 执行过渡动画
            onAttached = BaseToolbarStepAction(this, 0)
            onAnimationProgress = SlideToolbarSlideAction(this, 0)
            onProgressWithVisibility = SlideToolbarRefreshBAction(this)
        } else if (isPaintToolbarTransition(targetMode, sourceMode)) {
            callback?.onAnimationStart()
            // 执行过渡动画
            onAttached = ToolbarCommitTask(this, 0)
            onAnimationProgress = SlideToolbarSlideBAction(this, 1)
            onProgressWithVisibility = SlideToolbarRefreshAction(this)
        } else if (sourceMode == 1 && targetMode == 8) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isViewModeToTableMode")
            callback?.onAnimationStart()
            onAttached = BaseToolbarStepAction(this, 0)
            onProgressWithVisibility = ToolbarIndexCallback(this)
        } else if (isPaintToolbarEnterTransition(targetMode, sourceMode)) {
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            // The lambda ignores its first argument and drives the extra panel from progress
            // alone.
            onAnimationProgress = { _, progress -> showExtraWithProgress(progress, false, true) }
        } else if (sourceMode == 8 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isTableToViewMode")
            callback?.onAnimationStart()
            // Table-to-view also switches panels at setup time, before any progress arrives. The
            // table panel is hidden, and the container and its first child are made fully opaque
            // and visible.
            onAttached = SlideToolbarStepAction(this, 1)
            onProgressWithVisibility = SlideToolbarModeBAction(this)
            // 隐藏表格工具栏，显示普通工具栏
            tablePanel?.setVisible(View.GONE)
            toolbarContainer?.visibility = View.VISIBLE
            toolbarContainer?.alpha = 1f
            toolbarContainer?.getChildAt(0)?.apply {
                visibility = View.VISIBLE
                alpha = 1f
            }
        } else if (isToolbarTranslateTransition(targetMode, sourceMode)) {
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            onAnimationProgress = ToolbarSlideCallback(this, 1)
            // The container's current translationY is captured now, at setup, and handed to the
            // translate action; a null container gives 0.
            val toolbarTransY = toolbarContainer?.translationY ?: 0f
            onProgressWithVisibility = SlideToolbarTranslateAction(this, toolbarTransY)
        } else if (sourceMode == 3 && targetMode == 8) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToTableMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 1)
            onAnimationProgress = ToolbarCallbackAction(this, 0)
            // Both panel offsets are read at setup time, so later movement of the panels does not
            // change the values the action was built with.
            val tableTransY = tablePanel?.translationY ?: 0f
            val colorPanelTransY = colorPanel?.translationY ?: 0f
            onProgressWithVisibility = ToolbarDualTranslateAction(this, colorPanelTransY, tableTransY)
        } else if (sourceMode == 8 && targetMode == 3) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isTableModeToEditMode")
            callback?.onAnimationStart()
            onAttached = ToolbarRefreshTask(this, 0)
            onAnimationProgress = ToolbarSlideCallback(this, 1)
            onProgressWithVisibility = SlideToolbarModeCAction(this)
        } else if (sourceMode == 7 && targetMode == 3) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToEditMode")
            callback?.onAnimationStart()
            onAttached = ToolbarRefreshTask(this, 1)
            onAnimationProgress = SlideToolbarSlideAction(this, 1)
            onProgressWithVisibility = SlideToolbarVisibilityAction(this, 0)
        } else if (sourceMode == 4 && targetMode == 9) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isRichModeToBlockMode")
            callback?.onAnimationStart()
            // 执行过渡动画
            onAttached = ToolbarCommitTask(this, 0)
            // One progress value drives two panels at once: the editor and the extra panel, each
            // with its own flag pair.
            onAnimationProgress = { _, progress ->
                showEditorWithProgress(progress, false, false)
                showExtraWithProgress(progress, true, false)
            }
        } else if (sourceMode == 7 && targetMode == 9) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToBlockMode")
            callback?.onAnimationStart()
            onAttached = BaseToolbarStepAction(this, 1)
            onAnimationProgress = SlideToolbarSlideAction(this, 1)
        } else if (sourceMode == 5 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isSpeechModeToViewMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            onProgressWithVisibility = SlideToolbarRefreshAction(this)
        }
    }

    /** Edit and extra modes to and from view mode, and block mode back to view mode: the tool bar is reset in place. */
    private fun isResetToolbarTransition(targetMode: Int, sourceMode: Int): Boolean =
        (sourceMode == 3 && targetMode == 1) || (sourceMode == 1 && targetMode == 3) ||
            (sourceMode == 7 && targetMode == 1) || (sourceMode == 9 && targetMode == 1)

    /** View mode to a mode a tool bar item opens (extra, block): the reset runs after the click. */
    private fun isResetToolbarWithPreClickTransition(targetMode: Int, sourceMode: Int): Boolean =
        sourceMode == 1 && (targetMode == 7 || targetMode == 9)

    /** Leaving the hidden tool bar of mode 6. */
    private fun isPaintToolbarTransition(targetMode: Int, sourceMode: Int): Boolean = sourceMode == 6

    /** Entering block mode from a mode other than rich and extra. */
    private fun isPaintToolbarEnterTransition(targetMode: Int, sourceMode: Int): Boolean =
        targetMode == 9 && sourceMode != 4 && sourceMode != 7

    /** Overlay and speech modes back to edit or rich mode: the tool bar slides back from its offset. */
    private fun isToolbarTranslateTransition(targetMode: Int, sourceMode: Int): Boolean =
        (sourceMode == 2 || sourceMode == 5) && (targetMode == 3 || targetMode == 4)

    /**
     * The table panel wins when the table panel reports it should show for targetMode and either
     * needShowToolBar is set or the call-detail check passes. Otherwise the container is shown
     * above the keyboard and the table panel is hidden. A missing callDetailProvider counts as not
     * effective.
     */
    fun showToolbarWithIme(imeHeight: Int, defaultValue: Float = 0f) {
        val isCallDetailEffective = callDetailProvider?.isCallDetailEffective() ?: false
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "TbAnimation", """
        showToolbarWithIme isInTable: ${tablePanel?.inTable}, 
        mode state: ${targetMode != 1}${tablePanel?.cellSel}, 
        isCallDetailEffective: $isCallDetailEffective
        """.trimIndent()
        )
        if (tablePanel?.shouldShowTableToolbar(targetMode) == true) {
            if (tablePanel?.needShowToolBar == true || isCallDetailEffective) {
                tablePanel?.apply {
                    // The offset is clamped so the panel never sits below its rest position. For
                    // example, initialOffset 100 with imeHeight 700 gives -600, while
                    // initialOffset 800 with imeHeight 700 gives 100, which becomes 0.
                    val tableTransY = (initialOffset - imeHeight).coerceAtMost(
                        0
                    ).toFloat()
                    translationY = tableTransY
                    visibility = View.VISIBLE
                    alpha = 1f
                }
                // The container is hidden so only the table panel shows.
                toolbarContainer?.visibility = View.GONE
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "TbAnimation",
                    "tableToolbarContainer translationY: ${tablePanel?.translationY}, initialOffset: $initialOffset, imeHeight: $imeHeight, transBarrier: $defaultValue, isCallDetailEffective: $isCallDetailEffective"
                )
            } else {
                // Table mode applies here but showing is not allowed, so both bars stay hidden.
                NoteLoggers.untitledLogger.log(Log.DEBUG, "TbAnimation", "isNeedShowToolBar: ${tablePanel?.needShowToolBar}")
                tablePanel?.apply {
                    visibility = View.GONE
                }
                toolbarContainer?.visibility = View.GONE
            }
        } else {
            toolbarContainer?.apply {
                // Unlike the table branch, translationDistance is added and the cap is
                // defaultValue instead of 0. For example, initialOffset 0, translationDistance
                // 120, imeHeight 800 and defaultValue 0 give -680.
                val toolbarTransY = (initialOffset + translationDistance - imeHeight).coerceAtMost(
                    defaultValue
                )
                translationY = toolbarTransY
                visibility = View.VISIBLE
                alpha = 1f
                // The first child is forced visible as well, since it may have been faded or
                // hidden separately from the container.
                getChildAt(0)?.apply {
                    visibility = View.VISIBLE
                    alpha = 1f
                }
            }
            tablePanel?.apply {
                visibility = View.GONE
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "TbAnimation",
                "toolbarContainer translationY: ${toolbarContainer?.translationY}, showToolbarWithIme, initialOffset: $initialOffset, extraViewHeight: $translationDistance, imeHeight: $imeHeight, transBarrier: $defaultValue, isCallDetailEffective: $isCallDetailEffective"
            )
        }
        // The color panel is hidden outside table mode (8) whichever branch ran above.
        if (targetMode != 8) {
            colorPanel?.visibility = View.GONE
        }
    }

    /**
     * In block mode (9) this returns early, so neither bar changes visibility there. Otherwise
     * shouldShowTable selects exactly one bar to be visible and opaque, and the other is set to
     * GONE.
     */
    fun updateToolbarVisibility(shouldShowTable: Boolean, imeVisible: Boolean?) {
        if (targetMode == 9) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "TbAnimation", "updateToolbarVisibility shouldShowTableToolbar:$shouldShowTable")
            return
        }
        if (shouldShowTable) {
            tablePanel?.apply {
                alpha = 1f
                visibility = View.VISIBLE
            }
            toolbarContainer?.visibility = View.GONE
        } else {
            toolbarContainer?.apply {
                alpha = 1f
                visibility = View.VISIBLE
                getChildAt(0)?.apply {
                    visibility = View.VISIBLE
                    alpha = 1f
                }
                // 键盘不可见时工具栏归位
                if (imeVisible != null && !imeVisible) {
                    if (targetMode != 9) {
                        translationY = 0f
                    }
                }
            }
            tablePanel?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Both bars are first passed to animateToolbars. The bar to place is then chosen by whether
     * the table panel reports inTable. While animating, or when the target is view mode (1), that
     * bar rests at 0. Otherwise it is lifted by the largest recorded keyboard height.
     */
    override fun setAnimating(animating: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "TbAnimation",
            "${tablePanel?.inTable} imeMaxHeight:$maxImeHeight"
        )
        val isTableEdit = tablePanel?.inTable == true
        animateToolbars(isTableEdit)
        if (isTableEdit) {
            tablePanel?.apply {
                translationY = if (animating|| targetMode == 1) {
                    0f
                } else {
                    (initialOffset - maxImeHeight).coerceAtMost(0)
                        .toFloat()
                }
            }
        } else {
            toolbarContainer?.apply {
                translationY = if (animating|| targetMode == 1) {
                    0f
                } else {
                    (initialOffset + translationDistance - maxImeHeight).coerceAtMost(0f)
                }
            }
        }
    }

    override fun ensureImeHeight(
        imeHeight: Int,
        progress: Float,
        imeVisible: Boolean,
        shouldFetch: Boolean
    ) {
        // The base handling runs first. The visibility choice below is made only at full progress
        // and never when the target is mode 6.
        super.ensureImeHeight(imeHeight, progress, imeVisible, shouldFetch)
        if (progress == 1f && targetMode != 6) {
            val isCallDetailEffective = callDetailProvider?.isCallDetailEffective() ?: false
            // Kotlin's && binds tighter than ||, so there are two ways to show the table panel.
            // The first needs three things: one of edit mode (3) inside a table with the keyboard
            // up, a cell selection, or a visible color panel; then needShowToolBar or the
            // call-detail check; and finally a target other than block mode. The second needs only
            // being inside a table, in view mode, coming from source -1.
            val tableToolbarShouldShowTableToolbar =
                ((tablePanel?.inTable == true && imeVisible && targetMode == 3) || tablePanel?.cellSel == true || colorPanel?.visibility == View.VISIBLE) &&
                    (tablePanel?.needShowToolBar == true || isCallDetailEffective) && targetMode != 9 ||
                    (tablePanel?.inTable == true && targetMode == 1 && sourceMode == -1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "TbAnimation",
                "TableToolbarCheck isInTable=${tablePanel?.inTable}, imeVisible=${imeVisible}, modeType=${targetMode}${tablePanel?.cellSel}, isColorPanelVisible=${colorPanel?.let { it.visibility == View.VISIBLE }}, isNeedShowToolBar=${tablePanel?.needShowToolBar}, shouldShow=${tableToolbarShouldShowTableToolbar}isCallDetailEffectiveInWV=$isCallDetailEffective"
            )
            // imeVisible is passed on, so a keyboard reported hidden also returns the container to
            // translation 0.
            updateToolbarVisibility(tableToolbarShouldShowTableToolbar, imeVisible)
        }
    }

}
