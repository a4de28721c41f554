/*
 * Routes a click either to the file manager or into the text selection menu. For the menu, each
 * click first goes to the menu's callback, and only item id 1 goes on to open the mark tool panel.
 * That panel is inflated once and stored on the menu. Its style buttons take their state and
 * indicator colors from the view model, and it is added to the content layout together with a
 * full-size overlay view. Three spring animations are also stored on the menu. Every later id 1
 * click reuses these and only runs the show steps.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.dynamicanimation.animation.DynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.poplist.d
import com.nearme.note.activity.richedit.coverpaint.RichTextClickDispatcher as CoverPaintClickListener
import com.nearme.note.ocr.ClickDispatcher
import com.nearme.note.paint.share.SwitchClickListener as PaintShareClickListener
import com.nearme.note.util.ExternalHelper
import com.ixlalor.note.R
import com.oplus.note.view.textselect.MenuScrollListener
import com.oplus.note.view.textselect.SelectionAnimationUpdateListener
import com.oplus.note.view.textselect.TextSelectMenu
import com.oplus.note.view.textselect.TextSelectMenuItem
import kotlin.jvm.internal.Ref

/**
 * id 0 opens the file manager at the folder of an external type; any other id handles a text-selection menu item.
 */
class TextSelectClickListener(
    val thiz: Any?,
    val item: Any?,
    val id: Int,
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (id) {
            0 -> {
                // Here thiz must be a Context and item an ExternalHelper.TYPE; any other types
                // throw ClassCastException.
                ExternalHelper.jumpToFileManager(thiz as Context, item as ExternalHelper.TYPE)
            }
            else -> {
                val that = thiz as TextSelectMenu
                val menuItem = item as TextSelectMenuItem
                // The callback hears about every item, including those that stop on the next
                // check; nothing is called when the callback is null.
                that.callback?.onClickItem(menuItem)
                // Items other than id 1 end here, once the callback has run.
                if (menuItem.id != 1) {
                    return
                }
                // The build runs only while toolPanelView is null, so views, listeners and springs
                // are created once and kept on the menu for all later clicks.
                if (that.toolPanelView == null) {
                    that.toolPanelView = LayoutInflater.from(that.activity)
                        .inflate(R.layout.floating_popup_menu_text_select_mark, null)
                    that.markScrollView = that.toolPanelView?.findViewById(R.id.hsv_mark)
                    that.iconViewSecond = that.toolPanelView?.findViewById(R.id.v_left_fade)
                    that.iconViewThird = that.toolPanelView?.findViewById(R.id.v_right_fade)
                    // A new BooleanRef is made per panel build and handed to the scroll listener,
                    // which is its only holder in this code.
                    val refBoolean = Ref.BooleanRef()
                    that.markScrollView?.setOnScrollChangeListener(MenuScrollListener(that, refBoolean))
                    that.toolPanelView?.run {
                        findViewById<View>(R.id.btn_close)?.setOnClickListener(d(that, 7))

                        // 设置加粗状态
                        findViewById<View>(R.id.v_bold)?.let { bold ->
                            bold.isActivated = that.viewModel?.boldActive?.value ?: false
                            // A missing imageVisible value leaves bold enabled. When the value is
                            // false, the icon is disabled and the label switches to the tertiary
                            // label color.
                            bold.isEnabled = that.viewModel?.imageVisible?.value ?: true
                            if (!bold.isEnabled) {
                                findViewById<View>(R.id.iv_bold)?.isEnabled = false
                                findViewById<TextView>(R.id.tv_bold)?.run {
                                    setTextColor(COUIContextUtil.getAttrColor(bold.context, R.attr.couiColorLabelTertiary))
                                }
                            }
                            bold.setOnClickListener(com.garberex.appcompat.statement.ToolbarClickListener2(that, 5))
                        }
                        // 颜色操作的准备
                        // 设置 文字颜色 状态
                        findViewById<View>(R.id.v_text_color)?.let {
                            // Activated means the view model already holds a text color. The
                            // indicator uses that color, or else color item 1, or 0 if neither
                            // gives one. The three buttons below follow the same rule with items
                            // 2, 3 and 4.
                            it.isActivated = that.viewModel?.textColorPicker?.value != null
                            it.isEnabled = true
                            val value = that.viewModel?.textColorPicker?.value ?: that.findColorItem(1)
                            that.setIndicatorColor(1, value?.color ?: 0)
                            it.setOnClickListener(com.garberex.appcompat.statement.StatementMenuClickListener(that, 9))
                        }
                        // 设置 字符底色 状态
                        findViewById<View>(R.id.v_text_background)?.let {
                            it.isActivated = that.viewModel?.bgColorPicker?.value != null
                            it.isEnabled = true
                            val value = that.viewModel?.bgColorPicker?.value ?: that.findColorItem(2)
                            that.setIndicatorColor(2, value?.color ?: 0)
                            it.setOnClickListener(PaintShareClickListener(that, 2))
                        }
                        // 设置 下划线 状态
                        that.firstSubView = findViewById<View>(R.id.v_text_underline)?.also {
                            it.isActivated = that.viewModel?.underlinePicker?.value != null
                            it.isEnabled = true
                            val value = that.viewModel?.underlinePicker?.value ?: that.findColorItem(3)
                            that.setIndicatorColor(3, value?.color ?: 0)
                            it.setOnClickListener(ClickDispatcher(that, 1))
                        }
                        // 设置 波浪线 状态
                        that.selectedColorId = findViewById<View>(R.id.v_text_wave_line)?.also {
                            it.isActivated = that.viewModel?.wavyLinePicker?.value != null
                            it.isEnabled = true
                            val value = that.viewModel?.wavyLinePicker?.value ?: that.findColorItem(4)
                            that.setIndicatorColor(4, value?.color ?: 0)
                            it.setOnClickListener(CoverPaintClickListener(that, 6))
                        }
                        // 隐藏面板调整动画
                        that.toolPanelView?.visibility = View.GONE
                        that.contentLayout?.run {
                            // The overlay fills the content layout (-1 is MATCH_PARENT both ways).
                            // It is added before the panel, so the panel draws above it.
                            that.iconViewFirst = View(that.toolPanelView?.context)
                            that.iconViewFirst?.run {
                                // With force dark off, the primary label color set next is drawn
                                // as given in dark mode.
                                isForceDarkAllowed = false
                                setBackgroundColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelPrimary))
                                layoutParams = ViewGroup.LayoutParams(-1, -1)
                                addView(this)
                            }
                            that.toolPanelView?.let { panel -> addView(panel) }
                        }
                        that.iconViewFirst?.run {
                            // The overlay starts fully transparent; the show step later moves its
                            // alpha spring to 0.04.
                            alpha = 0f
                            that.widthSpring.setResponse(0.15f).setBounce(0.0f)
                            that.alphaAnimation = COUISpringAnimation(this, COUIDynamicAnimation.ALPHA).apply {
                                setSpring(that.widthSpring)
                                setStartValue(0f)
                            }

                        }
                        that.toolPanelView?.run {
                            // In RTL the panel starts shifted left by lastMeasuredWidth. Otherwise
                            // it starts shifted right by the larger of unusedCountS and
                            // lastMeasuredWidth; for example, 300 against 240 gives 300. The show
                            // step slides it to 0.
                            if (that.isRtl) {
                                translationX = -that.lastMeasuredWidth.toFloat()
                            } else {
                                translationX = if (that.unusedCountS > that.lastMeasuredWidth) {
                                    that.unusedCountS.toFloat()
                                } else {
                                    that.lastMeasuredWidth.toFloat()
                                }
                            }
                            that.offsetSpring.setResponse(0.35f).setBounce(0.0f)
                            that.scaleYAnimation = COUISpringAnimation(this, DynamicAnimation.TRANSLATION_X).apply {
                                setSpring(that.offsetSpring)
                                setStartValue(translationX)
                            }
                        }
                        // The menu container's alpha spring starts at 1, and the show step drives
                        // it to 0.4.
                        that.menuContainer?.run {
                            alpha = 1f
                            that.heightSpring.setResponse(0.15f).setBounce(0.0f)
                            that.scaleXAnimation = COUISpringAnimation(this, COUIDynamicAnimation.ALPHA).apply {
                                setSpring(that.heightSpring)
                                setStartValue(1f)
                            }
                        }
                    }
                    // Posted to the scroll view's queue, so it runs after this click handler has
                    // returned.
                    that.markScrollView?.post(androidx.activity.c(that, 7))
                }
                // The steps from here run on every id 1 click, including the one that just built
                // the panel.
                that.toolPanelView?.visibility = View.VISIBLE
                that.alphaAnimation?.let {
                    // Each spring is started only when idle, so a quick second click does not
                    // restart one that is mid-run.
                    if (!it.isRunning) {
                        it.animateToFinalPosition(0.04f)
                    }
                }
                that.scaleYAnimation?.let {
                    if (!it.isRunning) {
                        // The listener is attached before the slide to translation 0 begins, so it
                        // receives this run's updates.
                        it.addUpdateListener(SelectionAnimationUpdateListener(that))
                        it.animateToFinalPosition(0f)
                    }
                }
                that.scaleXAnimation?.let { if (!it.isRunning) it.animateToFinalPosition(0.4f) }
                // Posted to the panel's queue, so it runs after the panel has been made visible
                // and the springs have been started.
                that.toolPanelView?.post(androidx.lifecycle.h(that, 8))
            }
        }
    }
}
