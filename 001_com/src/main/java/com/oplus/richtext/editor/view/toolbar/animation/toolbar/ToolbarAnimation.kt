package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.content.Context
import android.util.Log
import android.view.View
import com.nearme.note.SwitchFunction0
import com.nearme.note.activity.edit.EditDispatchFunction
import com.nearme.note.activity.notebook.SwitchArgSupplier
import com.nearme.note.activity.richedit.DispatchFunction0Alt
import com.nearme.note.activity.richedit.DispatchReceiverCall
import com.nearme.note.activity.richedit.LazyDispatchFunction0
import com.nearme.note.activity.richedit.ReceiverDispatchFunction0
import com.nearme.note.activity.richedit.RichEditBiDispatcher
import com.nearme.note.activity.richedit.RichEditCallFunction
import com.nearme.note.activity.richedit.RichEditLookupFunction
import com.nearme.note.activity.richedit.RichEditMultiSupplier
import com.nearme.note.activity.richedit.RichEditUiFunction
import com.nearme.note.activity.richedit.SwitchedReceiverCall
import com.nearme.note.activity.richedit.aigc.IndexedActionDispatcher
import com.nearme.note.activity.richedit.aigcsummary.LambdaDispatcher
import com.nearme.note.activity.richedit.webview.WVToolbarFloatFunction2
import com.nearme.note.activity.richedit.webview.WVToolbarMotionFunction3
import com.nearme.note.external.action.impl.ActionDispatchFunction
import com.nearme.note.main.note.NoteListInsetsHandler
import com.nearme.note.main.note.NoteListTripleHandler
import com.nearme.note.main.todo.TodoActionFunction
import com.nearme.note.paint.PaintSlideFunction
import com.nearme.note.paint.PaintToolbarAction
import com.nearme.note.paint.PaintToolbarAnimFunction
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.NotebookCallback
import com.oplus.richtext.editor.EditorFunction3
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel

/**
 * 工具栏动画
 */
class ToolbarAnimation(
    /**
     * 切换目标模式
     */
    val targetMode: Int,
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

    override fun animateTo(position: Int, animate: Boolean, mode: Int, speedRatio: Float) {
        // 记录偏移初始值
        initialOffset = position
        super.animateTo(position, animate, mode, speedRatio)
    }

    override fun setPosition(offset:Int) {
        initialOffset = offset
    }

    override fun animateProgress(progress: Float, initialPosition: Int, imeVisible: Boolean) {
        ensureImeHeight(initialPosition, progress, imeVisible, false)
    }

    override fun setEnabled(enabled: Boolean) {
        updateToolbarVisibility(enabled, null)
    }

    override fun release() {
        super.release()
    }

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
            onAnimationProgress = PaintSlideFunction(this, 1)
            onProgressWithVisibility = SlideToolbarVisibilityAction(this, 0)
        } else if (targetMode == 6) {
            onAttached = LazyDispatchFunction0(this, 17)
            onAnimationProgress = ReceiverDispatchFunction0(this, 2)
            onProgressWithVisibility = SlideToolbarVisibilityAction(this, 1)
            onAnimationFinished = ActionDispatchFunction(this, 12)
        } else if (isResetToolbarTransition(targetMode, sourceMode) ||
            isResetToolbarWithPreClickTransition(targetMode, sourceMode)
        ) {
            callback?.onAnimationStart()
            resetToolbarViews()
            if (isResetToolbarWithPreClickTransition(targetMode, sourceMode)) {
                onAttached = SwitchArgSupplier(this, 12)
            }
            onProgressWithVisibility = EditorFunction3(this, 1)
        } else if (sourceMode == 3 && targetMode == 5) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToSpeechMode")
            callback?.onAnimationStart()
            onAttached = EditDispatchFunction(this, 15)
            onProgressWithVisibility = ToolbarStateCallback(this)
        } else if (sourceMode == 7 && targetMode == 5) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToSpeechMode")
            callback?.onAnimationStart()
            onAttached = RichEditUiFunction(this, 15)
            onProgressWithVisibility = WVToolbarMotionFunction3(this, 1)
        } else if (sourceMode == 3 && targetMode == 2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToOverlayMode")
            onAnimationProgress = ToolbarSlideCallback(this, 0)
            onProgressWithVisibility = ToolbarRefreshTask(this)
        } else if (sourceMode == 7 && targetMode == 2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToOverlayMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 0)
            onAnimationProgress = ToolbarModeCallback(this, 0)
            onProgressWithVisibility = ToolbarCallbackAction(this)
        } else if (sourceMode == 3 && targetMode == 4) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToRichMode")
            callback?.onAnimationStart()
            onAttached = SlideToolbarSlideInAction(this, 0)
            onProgressWithVisibility = SlideToolbarModeAltAction(this, 0)
        } else if (sourceMode == 4 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isRichModeToViewMode")
            callback?.onAnimationStart()
            //执行过渡动画
            onAttached = SwitchFunction0(this, 13)
            onAnimationProgress = NotebookCallback(this, 1)
            onProgressWithVisibility = SlideToolbarRefreshAction(this)
        } else if (sourceMode == 4 && targetMode == 3) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isRichModeToEditMode")
            callback?.onAnimationStart()
            onAttached = RichEditLookupFunction(this, 11)
            onAnimationProgress = SlideToolbarSlideBAction(this)
            onProgressWithVisibility = SlideToolbarVisibilityBAction(this)
        } else if (sourceMode == 1 && targetMode == 2) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isViewModeToOverlayMode")
            onAttached = BaseToolbarStepAction(this, 0)
            onAnimationProgress = SlideToolbarSlideAction(this, 0)
            onProgressWithVisibility = SlideToolbarRefreshAltAction(this)
        } else if (sourceMode == 2 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isOverlayModeToViewMode")
            // 执行过渡动画
            onAttached = DispatchReceiverCall(this, 13)
            onAnimationProgress = TodoActionFunction(this, 3)
            onProgressWithVisibility = SlideToolbarRefreshBAction(this)
        } else if (isPaintToolbarTransition(targetMode, sourceMode)) {
            callback?.onAnimationStart()
            // 执行过渡动画
            onAttached = RichEditCallFunction(this, 14)
            onAnimationProgress = PaintToolbarAction(this, 1)
            onProgressWithVisibility = NoteListTripleHandler(this, 1)
        } else if (sourceMode == 1 && targetMode == 8) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isViewModeToTableMode")
            callback?.onAnimationStart()
            onAttached = RichEditMultiSupplier(this, 8)
            onProgressWithVisibility = ToolbarIndexCallback(this)
        } else if (isPaintToolbarEnterTransition(targetMode, sourceMode)) {
            callback?.onAnimationStart()
            onAttached = IndexedActionDispatcher(this, 11)
            onAnimationProgress = PaintToolbarAnimFunction(this, 1)
        } else if (sourceMode == 8 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isTableToViewMode")
            callback?.onAnimationStart()
            onAttached = SlideToolbarStepAction(this, 1)
            onAnimationProgress = SlideToolbarModeBAction(this, 0)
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
            onAttached = DispatchFunction0Alt(this, 15)
            onAnimationProgress = ToolbarSlideCallback(this, 1)
            val toolbarTransY = toolbarContainer?.translationY ?: 0f
            onProgressWithVisibility = SlideToolbarTranslateAction(this, toolbarTransY)
        } else if (sourceMode == 3 && targetMode == 8) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isEditModeToTableMode")
            callback?.onAnimationStart()
            onAttached = ToolbarCommitTask(this, 1)
            onAnimationProgress = ToolbarModeCallback(this, 1)
            val tableTransY = tablePanel?.translationY ?: 0f
            val colorPanelTransY = colorPanel?.translationY ?: 0f
            onProgressWithVisibility = ToolbarDualTranslateAction(this, colorPanelTransY, tableTransY)
        } else if (sourceMode == 8 && targetMode == 3) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isTableModeToEditMode")
            callback?.onAnimationStart()
            onAttached = SlideToolbarSlideInAction(this, 1)
            onAnimationProgress = SlideToolbarModeCAction(this, 0)
            onProgressWithVisibility = SlideToolbarModeCAltAction(this)
        } else if (sourceMode == 7 && targetMode == 3) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToEditMode")
            callback?.onAnimationStart()
            onAttached = LambdaDispatcher(this, 12)
            onAnimationProgress = WVToolbarFloatFunction2(this, 1)
            onProgressWithVisibility = EditSwitchFunction(this)
        } else if (sourceMode == 4 && targetMode == 9) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isRichModeToBlockMode")
            callback?.onAnimationStart()
            // 执行过渡动画
            onAttached = RichEditBiDispatcher(this, 16)
            onAnimationProgress = NoteListInsetsHandler(this, 1)
        } else if (sourceMode == 7 && targetMode == 9) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isExtraModeToBlockMode")
            callback?.onAnimationStart()
            onAttached = BaseToolbarStepAction(this, 1)
            onAnimationProgress = SlideToolbarSlideAction(this, 1)
        } else if (sourceMode == 5 && targetMode == 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag as String, "isSpeechModeToViewMode")
            callback?.onAnimationStart()
            onAttached = SwitchedReceiverCall(this, 11)
            onProgressWithVisibility = AppearanceTask(this)
        }
    }

    fun showToolbarWithIme(imeHeight: Int, defaultValue: Float = 0f) {
        val isCallDetailEffective = callDetailProvider?.isCallDetailEffective() ?: false
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "TbAnimation", """
        showToolbarWithIme isInTable: ${tablePanel?.isInTable}, 
        mode state: ${targetMode != 1}${tablePanel?.isCellSelected}, 
        isCallDetailEffective: $isCallDetailEffective
        """.trimIndent()
        )
        if (tablePanel?.shouldShowTableToolbar(targetMode) == true) {
            if (tablePanel?.isNeedShowToolBar == true || isCallDetailEffective) {
                tablePanel?.apply {
                    val tableTransY = (initialOffset - imeHeight).coerceAtMost(
                        0
                    ).toFloat()
                    translationY = tableTransY
                    visibility = View.VISIBLE
                    alpha = 1f
                }
                toolbarContainer?.visibility = View.GONE
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "TbAnimation",
                    "tableToolbarContainer translationY: ${tablePanel?.translationY}, initialOffset: $initialOffset, imeHeight: $imeHeight, transBarrier: $defaultValue, isCallDetailEffective: $isCallDetailEffective"
                )
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "TbAnimation", "isNeedShowToolBar: ${tablePanel?.isNeedShowToolBar}")
                tablePanel?.apply {
                    visibility = View.GONE
                }
                toolbarContainer?.visibility = View.GONE
            }
        } else {
            toolbarContainer?.apply {
                val toolbarTransY = (initialOffset + translationDistance - imeHeight).coerceAtMost(
                    defaultValue
                )
                translationY = toolbarTransY
                visibility = View.VISIBLE
                alpha = 1f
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
        if (targetMode != 8) {
            colorPanel?.visibility = View.GONE
        }
    }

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

    override fun setAnimating(animating: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "TbAnimation",
            "${tablePanel?.isInTable} imeMaxHeight:$maxImeHeight"
        )
        val isTableEdit = tablePanel?.isInTable == true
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
        super.ensureImeHeight(imeHeight, progress, imeVisible, shouldFetch)
        if (progress == 1f && targetMode != 6) {
            val isCallDetailEffective = callDetailProvider?.isCallDetailEffective() ?: false
            val tableToolbarShouldShowTableToolbar =
                ((tablePanel?.isInTable == true && imeVisible && targetMode == 3) || tablePanel?.isCellSelected == true || colorPanel?.visibility == View.VISIBLE) &&
                    (tablePanel?.isNeedShowToolBar == true || isCallDetailEffective) && targetMode != 9 ||
                    (tablePanel?.isInTable == true && targetMode == 1 && sourceMode == -1)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "TbAnimation",
                "TableToolbarCheck isInTable=${tablePanel?.isInTable}, imeVisible=${imeVisible}, modeType=${targetMode}${tablePanel?.isCellSelected}, isColorPanelVisible=${colorPanel?.let { it.visibility == View.VISIBLE }}, isNeedShowToolBar=${tablePanel?.isNeedShowToolBar}, shouldShow=${tableToolbarShouldShowTableToolbar}isCallDetailEffectiveInWV=$isCallDetailEffective"
            )
            updateToolbarVisibility(tableToolbarShouldShowTableToolbar, imeVisible)
        }
    }

}
