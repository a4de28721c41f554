package com.oplus.richtext.editor.view.toolbar.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.TableColorToolPanelViewModel

/**
 * 表格颜色选择[PopupWindow]
 *
 */
@SuppressLint("ViewConstructor", "LongMethod")
open class TableColorPopupWindow(context: Context?) : LinearLayout(context) {

    /** 颜色选择ViewModel */
    var viewModel: TableColorToolPanelViewModel? = null

    /** [LifecycleOwner] */
    var lifecycleOwner: LifecycleOwner? = null

    /** [PopupWindow] */
    var popupWindow: PopupWindow? = null

    /** [Context] */
    private var context: Context? = null

    /** [PopupWindow]展示时依赖的[View] */
    var anchorView: View? = null

    /** popwindow布局 */
    @JvmField
    var contentView: View? = null

    constructor(context: Context?, viewModel: TableColorToolPanelViewModel?, lifecycleOwner: LifecycleOwner?) : this(context) {
        this.context = context
        this.viewModel = viewModel
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * Shows the table colours in a popup below [anchor], built on first use; [focusable] lets a
     * tap outside close it.
     */
    fun showPopupWindow(anchor: View, focusable: Boolean) {
        val popupContext = context ?: return
        anchorView = anchor
        val content = contentView
            ?: LayoutInflater.from(popupContext).inflate(R.layout.layout_menu_table_color, null).also { contentView = it }
        val window = popupWindow ?: PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT, focusable)
            .also { popupWindow = it }
        content.visibility = View.VISIBLE
        viewModel?.isDataLoaded?.value = true
        window.showAsDropDown(anchor)
    }

    /**
     * 获取contentView
     */
    fun getContentView(): View? {
        return contentView
    }

    /**
     * set contentView
     */
    fun setContentView(contentView: View?) {
        this.contentView = contentView
    }


    /**
     * 播放淡出动画，动画结束后执行 block
     */
    fun fadeOutAndRun(block: () -> Unit) {
        // Loaded from the context saved in this class; the animation is started on contentView, so
        // nothing plays and block never runs when contentView is null.
        val animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.popup_fade_scale_out)
        animationFadeOut.interpolator = COUIEaseInterpolator()
        animationFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Marked not loaded at the start of the fade so observers see it before block
                // runs.
                viewModel?.isDataLoaded?.value = false
            }

            override fun onAnimationEnd(animation: Animation) {
                // Callers put the real dismissal here so the window stays until the fade ends.
                block()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })
        contentView?.startAnimation(animationFadeOut)
    }
}
