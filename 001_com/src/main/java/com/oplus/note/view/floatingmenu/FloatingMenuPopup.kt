/*
 * Shows a list of MenuItems in a COUIPopupListWindow near an anchor view and routes item and
 * submenu clicks back to a caller's listener. setPosition should come before show, because show
 * reads the stored coordinates. show converts each item into a PopupListItem whose icon and
 * styling are chosen by item id, installs the click listeners and keeps a weak reference to the
 * anchor. The touch fields are shared with FloatingListToolbarContentView, which wraps the
 * window's content and uses them to hand a vertical drag that started outside the menu to the
 * anchor.
 */
package com.oplus.note.view.floatingmenu

import android.content.Context
import android.graphics.Rect
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import java.lang.ref.WeakReference

class FloatingMenuPopup(context: Context) : FloatingPopupMenu {

    // 面板条目选中的锚点坐标。
    var anchorX: Float? = null
    var anchorY: Float? = null

    // 锚点视图弱引用。
    var anchorView: WeakReference<View>? = null

    // 当前手势是否起始于主菜单范围内。
    var touchStartedInside = false

    // 是否已将触摸事件切换转发给锚点视图。
    var dispatchingToAnchor = false

    // 触摸起始纵坐标，用于误触和滑动阈值判断。
    var touchStartY = 0

    // 缓存主菜单可见区域，避免重复分配对象。
    val visibleBounds = Rect()

    // 弹出菜单窗口，触摸外部时不自动关闭。
    @JvmField val popupListWindow = COUIPopupListWindow(context).apply {
        // Outside touches do not close the window; the wrapper view below handles them by
        // forwarding a drag to the anchor and dismissing when that gesture ends.
        this.setDismissTouchOutside(false)

        // 用可转发触摸事件的容器包裹原内容视图。
        val contentView = this.contentView
        val wrapperView = FloatingListToolbarContentView(
            context,
            this@FloatingMenuPopup
        ).apply {
            this.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        // Replacing the content view routes every touch on the window through the wrapper first.
        this.contentView = wrapperView
    }

    /**
     * Scaled touch slop in pixels; a vertical move beyond it redirects the gesture.
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun setPosition(x: Float?, y: Float?) {
        anchorX = x
        anchorY = y
    }

    override fun show(
        menuItems: List<MenuItem>,
        menuItemClickListener: MenuItem.OnMenuItemClickListener,
        anchorView: View
    ) {
        // The output list keeps the input order, so position n in the popup matches menuItems[n].
        val list = menuItems.mapTo(ArrayList(menuItems.size)) { menuItem ->
            val context = anchorView.context
            val builder = PopupListItem.Builder().apply {
                this.setTitle(menuItem.title.toString())
                this.setGroupId(menuItem.groupId)
            }
            // Item ids without a branch here keep only their title and group.
            when (menuItem.itemId) {
                6, 7 -> {builder.setIconId(R.drawable.color_menu_ic_resize_image)}
                17 -> {builder.setIconId(R.drawable.note_ic_paper)}
                9 -> {builder.setIconId(R.drawable.note_ic_switch_pattern)}
                1 -> {builder.setIconId(R.drawable.note_ic_copy_normal)}
                2 -> {builder.setIconId(R.drawable.note_ic_paste)}
                3 -> {builder.setIconId(R.drawable.note_ic_cut_normal)}
                18 -> {builder.setIconId(R.drawable.crop_item)}
                4 -> {builder.setIconId(R.drawable.note_ic_download_normal)}
                5 -> {builder.setIconId(R.drawable.note_ic_share_normal)}
                11 -> {builder.setIconId(R.drawable.note_ic_hide_link_preview)}
                12 -> {builder.setIconId(R.drawable.note_ic_show_link_preview)}
                // Id 8 passes 2 to setForceTint and colors its title with coui_color_error.
                8 -> {
                    builder.setForceTint(2)
                    builder.setIconId(R.drawable.note_ic_delete_error)
                    val colorStateList =
                        context.getColorStateList(R.color.coui_color_error)
                    builder.setTitleColorList(colorStateList)
                }
                13 -> {
                    builder.setForceTint(0)
                    builder.setIconId(R.drawable.ocr_ic_svg)
                }
                14 -> {
                    builder.setForceTint(0)
                    builder.setIconId(R.drawable.enhance_image)
                }
                16 -> {
                    // Ids 16 and 22 return early with the AI entry and its submenu; 22 leaves out
                    // the children gated by isMattingSupport and isImgEnhanceSupport.
                    return@mapTo buildAiSubMenuItem(builder,false)
                }
                19 -> {
                    builder.setForceTint(0)
                    builder.setIconId(R.drawable.ic_ai_paint)
                }
                20-> {
                    // Ids 20 and 21 get an icon only while AiPaintManager holds a chart or style
                    // name; otherwise they show a title only.
                    val chartName = AiPaintManager.chartName
                    if (chartName != null) {
                        builder.setForceTint(0)
                        builder.setIconId(R.drawable.ic_ai_paint_chart)
                    }
                }

                21 -> {
                    val styleName = AiPaintManager.styleName
                    if (styleName != null) {
                        builder.setForceTint(0)
                        builder.setIconId(R.drawable.ic_ai_paint_style)
                    }
                }

                15 -> {
                    builder.setForceTint(0)
                    builder.setIconId(R.drawable.recognize_pic_new)
                }

                22 -> {
                    return@mapTo buildAiSubMenuItem(builder,true)
                }
            }
            builder.build()
        }
        popupListWindow.setItemList(list)
        popupListWindow.setOnItemClickListener(PopupMenuItemClickListener(menuItems, list, this@FloatingMenuPopup,menuItemClickListener))
        popupListWindow.setSubMenuClickListener(SubMenuItemClickListener(list,this@FloatingMenuPopup,menuItemClickListener))
        // The anchor is held weakly so the popup does not keep it alive;
        // FloatingListToolbarContentView reads it to forward touches.
        this@FloatingMenuPopup.anchorView = WeakReference(anchorView)
        popupListWindow.contentView.alpha = 1.0f
        // Without a stored position, both coordinates are passed as Int.MIN_VALUE; stored floats
        // are truncated by toInt.
        popupListWindow.show(anchorView, this.anchorX?.toInt() ?: Int.MIN_VALUE, this.anchorY?.toInt() ?: Int.MIN_VALUE)
    }

    override fun dismiss() {
        popupListWindow.dismiss()
    }

    /**
     * setAnchorRect, setGravity, reset and recycle do nothing here.
     */
    override fun setAnchorRect(rect: Rect) {
    }

    override fun setGravity(gravity: Int) {
    }

    override fun reset() {
    }

    override fun recycle() {
    }

    override fun isShowing(): Boolean {
        return popupListWindow.isShowing
    }

    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener?) {
        // A null listener is ignored, so any listener set earlier stays installed.
        if (onDismissListener != null){
            popupListWindow.setOnDismissListener(onDismissListener)
        }
    }

    /**
     * Builds the AI entry and attaches a submenu only if at least one child is added; with
     * omitNewItems the matting and enhancement children are skipped.
     */
    fun buildAiSubMenuItem(builder: PopupListItem.Builder, omitNewItems: Boolean): PopupListItem {
        val myApplication = MyApplication.getAppContext()
        val chartName = AiPaintManager.chartName
        val styleName = AiPaintManager.styleName
        val subs = ArrayList<PopupListItem>()
        builder.setForceTint(0)
        builder.setIconId(R.drawable.ai_pic)
        // The names are read before init runs; the checks below use those earlier values.
        AiPaintManager.init(MyApplication.getApplication())
        // Chart and style children appear only when both names are non-null; each then also needs
        // its own support check, and the description is set if either check passes.
        if (chartName != null && styleName != null) {
            val contentDesc =
                String.format(
                    myApplication.getString(R.string.ai_chart_and_style),
                    chartName,
                    styleName
                )
            if (AiPaintManager.isChartSupport() || AiPaintManager.isStyleSupport()) {
                builder.setDescription(contentDesc)
            }
            if (AiPaintManager.isChartSupport()) {
                // The children carry ids 20, 21, 15 and 14, the same ids that show handles as
                // top-level items.
                subs.add(
                    PopupListItem.Builder()
                        .setTitle(chartName)
                        .setIconId(R.drawable.ic_ai_paint_chart)
                        .setId(20)
                        .setForceTint(0)
                        .build()
                )
            }
            if (AiPaintManager.isStyleSupport()) {
                subs.add(
                    PopupListItem.Builder()
                        .setTitle(styleName)
                        .setIconId(R.drawable.ic_ai_paint_style)
                        .setId(21)
                        .setForceTint(0)
                        .build()
                )
            }
        }
        if (AIExtractManager.isMattingSupport() && !omitNewItems) {
            val subBuilder = PopupListItem.Builder()
            subBuilder
                .setTitle(myApplication.getString(R.string.ai_matting_new))
                .setIconId(R.drawable.recognize_pic_new)
                .setId(15)
                .setForceTint(0)
            subs.add(subBuilder.build())
        }
        if (AIExtractManager.isImgEnhanceSupport() && !omitNewItems) {
            val subBuilder = PopupListItem.Builder()
            subBuilder
                .setTitle(myApplication.getString(R.string.ai_clarity_new))
                .setIconId(R.drawable.enhance_image)
                .setId(14)
                .setForceTint(0)
            subs.add(subBuilder.build())
        }
        if (!subs.isEmpty()) {
            builder.setSubMenuItemList(subs)
        }
        return builder.build()
    }
}
