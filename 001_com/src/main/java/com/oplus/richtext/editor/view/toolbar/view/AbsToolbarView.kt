/*
 * Provides the shared base for the editor's toolbar views. It holds the listeners, container and
 * state tracker that concrete toolbars use, and declares the abstract hooks each one must
 * implement, such as item lookup by index and state handling. On attach it registers with
 * ToolbarWindowInsetsControllers to mirror IME visibility into imeVisible, and on detach it
 * unregisters. Those two overrides and onSizeChanged are final, so subclasses cannot skip them.
 * setButtonsEnabled and toggleEditMode act only through findItemView and onStateChanged, so their
 * effect depends on how each subclass maps indices to items.
 */
package com.oplus.richtext.editor.view.toolbar.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.CheckBoxStyleListener
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.PaintType
import com.oplus.richtext.editor.view.RichTextCommands
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker
import com.oplus.richtext.editor.view.toolbar.callback.ToolbarCallback
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.statistics.OplusTrack

abstract class AbsToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CheckBoxStyleListener {

    var onOptionClickListener: EditorActionListener? = null

    var absContainer: ViewGroup? = null

    abstract fun getContainer(): ViewGroup?

    abstract fun setContainer(viewGroup: ViewGroup)

    var toolbarUiMode: ToolbarStateTracker? = null

    var imeVisible = false

    open fun onImeVisibleChanged(visible: Boolean) {
        // default do nothing.
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        context.ifIsActivity {
            // The lambda's imeVisible parameter shadows the field, which is why the assignment is
            // qualified. The field follows every report, but onImeVisibleChanged is called only
            // when the IME becomes visible, so subclasses get no call through this hook when it
            // hides.
            ToolbarWindowInsetsControllers.register(this@AbsToolbarView) { imeVisible, _ ->
                this@AbsToolbarView.imeVisible = imeVisible
                if (imeVisible) {
                    onImeVisibleChanged(true)
                }
            }
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters unconditionally, even when the context check in onAttachedToWindow skipped
        // registration.
        ToolbarWindowInsetsControllers.unregister(this)
    }

    var toolbarCallback: ToolbarCallback? = null

    var richTextToolItemClickListener: RichTextCommands? = null

    /**
     * Holds a single listener; a later setOnSizeChangedListener call replaces the earlier one.
     */
    private var sizeChangedListener: ((oldWidth: Int, width: Int, oldHeight: Int, height: Int) -> Unit)? = null

    fun setOnSizeChangedListener(listener: (oldWidth: Int, width: Int, oldHeight: Int, height: Int) -> Unit) {
        sizeChangedListener = listener
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The arguments are reordered from the platform's (w, h, oldw, oldh) into old/new pairs.
        // For example, growing from 100x40 to 200x40 reports (100, 200, 40, 40).
        sizeChangedListener?.invoke(oldw, w, oldh, h)
    }

    var open = true

    var pageViewMode: Int = 1

    fun setFragmentEditMode(viewMode: Int) {
        pageViewMode = viewMode
    }

    fun setButtonsEnabled(enable: Boolean) {
        findItemView(10)?.isEnabled = enable
        findItemView(5)?.isEnabled = enable
        findItemView(14)?.isEnabled = enable
        findItemView(3)?.isEnabled = enable
        findItemView(15)?.isEnabled = enable
        findItemView(4)?.isEnabled = enable
        findItemView(11)?.isEnabled = enable
        findItemView(12)?.isEnabled = enable
        findItemView(13)?.isEnabled = enable
        // Items 8 and 7 also need the callback to allow editing or replacing. Without a callback,
        // canEdit defaults to true, so they follow enable. With enable true and both checks false,
        // they stay disabled while the rest are enabled. Indices that findItemView returns null
        // for are skipped.
        val isExcelTable = toolbarCallback?.canEdit() ?: true
        val isExcelTableForUnplaced = toolbarCallback?.canReplace() ?: false
        findItemView(8)?.isEnabled =
            enable && (isExcelTable || isExcelTableForUnplaced)
        findItemView(7)?.isEnabled =
            enable && (isExcelTable || isExcelTableForUnplaced)
        findItemView(2)?.isEnabled = enable
        findItemView(6)?.isEnabled = enable
        findItemView(26)?.isEnabled = enable
    }

    fun setOptionClickListener(listener: EditorActionListener?) {
        onOptionClickListener = listener
    }

    open fun setToolbarItemClickListener(l: RichTextCommands?) {
        richTextToolItemClickListener = l
    }

    abstract fun clearState()

    /**
     * 设置复选框的样式
     */
    abstract override fun setCheckBoxStyleTag(enable: Boolean)

    abstract fun onToolbarShow()

    /**
     * 设置UI的模式类型
     */
    abstract fun setToolbarUiModeType(mode: Int)

    abstract fun setPaintType(penType: PaintType)

    abstract fun onEditModeExit()

    abstract fun onEditModeEnter()

    abstract fun resetState()

    /**
     * 查找具体跟index对应的View
     */
    abstract fun findItemView(index: Int): ItemView?

    /**
     * 处理具体的ItemView
     */
    abstract fun processItemView(itemView: ItemView): ItemView

    /**
     * 处理状态变化
     */
    abstract fun onStateChanged(state: ToolbarState)

    /**
     * Switches between the rich text toolbar mode (4) and the keyboard mode (3),
     * showing or hiding the IME accordingly.
     */
    fun toggleEditMode(): Boolean {
        // The tracking event is sent on every toggle, before the current state is read.
        OplusTrack.onCommon(
            context.applicationContext,
            "2001027",
            "event_open_rich_btn",
            null
        )
        val curMode = toolbarUiMode?.state
        NoteLoggers.untitledLogger.log(Log.INFO, "onItemEditClick", "click with curMode: $curMode.")
        // A missing tracker gives a null state, which counts as not being in state 4. In that case
        // the IME is hidden, item 4 is selected and true is returned, although no state changes.
        val isInToolbarMode = curMode == 4

        findItemView(4)?.isSelected = !isInToolbarMode

        if (isInToolbarMode) {
            toolbarUiMode?.changeState(3)
            ToolbarWindowInsetsControllers.show(this, WindowInsetsCompat.Type.ime())
        } else {
            toolbarUiMode?.changeState(4)
            ToolbarWindowInsetsControllers.hide(WindowInsetsCompat.Type.ime(), this)
        }

        // 监听编辑时点击区域
        onOptionClickListener?.onRichTextClick(isInToolbarMode)

        // The listener call above receives the state from before the toggle. Only entering state 4
        // pushes a ToolbarState with code 100 to the subclass; leaving it pushes nothing here.
        if (!isInToolbarMode) {
            onStateChanged(ToolbarState(100, false, null))
        }
        // Returns true exactly when the toggle moved into state 4.
        return !isInToolbarMode
    }
}
