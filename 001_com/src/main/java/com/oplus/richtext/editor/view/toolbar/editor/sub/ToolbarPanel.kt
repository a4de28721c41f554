/*
 * A panel layout with rounded top corners that holds a content view and shows itself in an
 * ExtraPopupWindow anchored to a view. The popup is made on the first show and reused after that,
 * and popupWindow returns it. The title and close views are looked up lazily by id. The animation
 * hooks and the dismiss and show listener methods have empty bodies.
 */
package com.oplus.richtext.editor.view.toolbar.editor.sub

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.oplus.richtext.editor.view.toolbar.editor.ExtraPopupWindow
import com.support.appcompat.R

class ToolbarPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ToolbarFloatAnimator {

    var contentController: ExtraPopupWindow? = null

    /**
     * Each lazy lookup caches its first findViewById result. A read made before the children are
     * added would keep null.
     */
    private val titleView = lazy { findViewById<TextView>(R.id.tv_title) }
    private val closeView = lazy { findViewById<View>(R.id.close) }

    private val tvTitle: TextView?
        get() = titleView.value
    internal val close: View
        get() = closeView.value

    protected var visible = false

    /** Set once the panel's content view has been added, so it is added only once. */
    var contentAdded = false

    /** The popup window the panel shows in. */
    val popupWindow: ExtraPopupWindow?
        get() = contentController

    /**
     * Adds the child and sets contentAdded. This method does not check the flag first.
     */
    fun addPanelView(view: View) {
        addView(view)
        contentAdded = true
    }

    /** Shows the panel in its popup above [anchor]; the popup is made at the first show. */
    fun show(context: Context, anchor: View, needDelay: Boolean?) {
        // Later calls reuse the stored popup, so a different context, anchor or needDelay given
        // then has no effect.
        val popup = contentController ?: ExtraPopupWindow(context, anchor, needDelay).also { contentController = it }
        popup.showPopup(this)
    }

    init {
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius comes from the theme's large round-corner attribute and is read on
                // each outline request. For example, with a height of 200 and a radius of 24, the
                // rect ends at 224.
                val roundCorner = COUIContextUtil.getAttrDimens(context, R.attr.couiRoundCornerL)
                // Extend the rounded rect below the bottom edge so only the top corners are rounded
                outline.setRoundRect(0, 0, view.width, (view.height + roundCorner).toInt(), roundCorner.toFloat())
            }
        }
        // Clipping to the outline makes the children follow the rounded shape too.
        this.clipToOutline = true
    }

    override fun prepareAnimation() {
    }

    override fun runAnimation(offset: Float, adjustPosition: Boolean, forceEnd: Boolean) {
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setOnDismissListener(onPanelClosedRunnable: (Int) -> Unit) {
    }

    fun setOnShowListener(panelShowRunnable: (Int) -> Unit) {
    }

    /**
     * Does nothing if the layout has no title view.
     */
    fun setTitle(text: CharSequence) {
        tvTitle?.setText(text)
    }

    fun setTitle(@StringRes title: Int) {
        tvTitle?.setText(title)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
