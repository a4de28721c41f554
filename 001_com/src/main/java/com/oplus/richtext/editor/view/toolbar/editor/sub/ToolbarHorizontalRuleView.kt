/*
 * A horizontal scroll row of four rule-style buttons. It keeps one button selected and passes the
 * chosen style name to an EditorActionListener. Click listeners are attached after inflation, so
 * all four ids must be among the inflated children. Setting the panel view model also attaches an
 * empty observer to its link live data, and this only happens once the view tree has a lifecycle
 * owner.
 */
package com.oplus.richtext.editor.view.toolbar.editor.sub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.garberex.appcompat.scrollview.COUIHorizontalScrollView
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import com.oplus.richtext.editor.view.EditorActionListener

/**
 * 分割线以及分割线样式的设置界面
 */
class ToolbarHorizontalRuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : COUIHorizontalScrollView(context, attrs),
    View.OnClickListener {
    private var optionClickListener: EditorActionListener? = null
    /**
     * The last clicked view. It is deselected on the next click, so only one button shows as
     * selected.
     */
    internal var selectedView: View? = null

    private var viewModel: RichTextToolPanelViewModel? = null
    /**
     * Maps each button id to the style name sent to the listener. A view whose id is not here is
     * still selected, but nothing is sent.
     */
    internal val ruleStyles = mapOf(
        R.id.horizontal_rule_solid to "solid",
        R.id.horizontal_rule_dashed to "dashed",
        R.id.horizontal_rule_freehand to "freehand",
        R.id.horizontal_rule_double to "double"
    )

    override fun onClick(v: View?) {
        selectedView?.let { it.isSelected = false }
        selectedView = v
        v?.let { it.isSelected = true }
        // A null view looks up a null key, which gives null, so nothing is sent.
        val style = ruleStyles[v?.id]
        if (style != null) optionClickListener?.onHorizontalRuleClick(style)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(R.id.horizontal_rule_solid).setOnClickListener(this)
        findViewById<View>(R.id.horizontal_rule_dashed).setOnClickListener(this)
        findViewById<View>(R.id.horizontal_rule_freehand).setOnClickListener(this)
        findViewById<View>(R.id.horizontal_rule_double).setOnClickListener(this)
    }

    fun setOnOptionClickListener(listener: EditorActionListener?) {
        optionClickListener = listener
    }

    fun setPanelViewModel(viewModel: RichTextToolPanelViewModel?) {
        this.viewModel = viewModel
        observeHorizontalRule(this.viewModel?.linkUrl)
    }

    /**
     * With no lifecycle owner it only logs. An observer is added only while the data has none, so
     * repeated calls add no more.
     */
    private fun observeHorizontalRule(livedata: LiveData<*>?) {
        val owner = findViewTreeLifecycleOwner()
        if (owner == null) {
            NoteLoggers.untitledLogger.debug("ToolbarHorizontalRuleView", "observeHorizontalRule error:the owner is null.invoke too early.")
        } else if (livedata?.hasObservers() == false) {
            // The observer body is empty.
            livedata.observe(owner, Observer<Any?> {
            })
        }
    }
}
