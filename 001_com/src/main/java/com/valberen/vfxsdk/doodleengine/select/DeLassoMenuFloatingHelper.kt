/*
 * Builds and shows the floating menu that appears over a lasso selection on the paint view.
 * Builder stores nullable click callbacks and creates the helper right away, passing itself in so
 * the helper reads those callbacks only when a click happens. show() creates a
 * DeLassoToolbarWrapper on first use, or hides the existing one without animation. For selectType
 * 1 it also prepares image paths for the extra menu items. It then rebuilds the menu list from
 * ToolkitModel.selectType and attaches the click handler. Clicks go to a Builder callback by id,
 * or to the extra-menu listener when the item carries a bitmap.
 */
package com.valberen.vfxsdk.doodleengine.select

import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.base.SelectType
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.LassoSelectAnim
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.DeLassoToolbarWrapper
import com.valberen.vfxsdk.doodleengine.util.LanguageUtils
import com.valberen.vfxsdk.doodleengine.util.MixtureFilePathUtils
import com.valberen.vfxsdk.logger.AppLogger

class DeLassoMenuFloatingHelper(
    private val builder: Builder,
    private val context: Context,
    private val paintView: PaintView,
    private val menuProvider: MenuProvider,
) {
    companion object {
        private const val TAG = "DeLassoMenuFloatingHelper"
    }

    /**
     * The built-in items use fixed ids 100 to 109, and handleMenuItemClick matches on these
     * numbers. Their fourth argument is null, unlike items built from provider data. This one
     * passes 0 as its drawable.
     */
    private val colorMenuItem =
        DeLassoMenuMenuItem(
            100,
            context.getString(R.string.de_toolkit_color),
            0,
            null,
        )

    private val copyMenuInfo =
        DeLassoMenuMenuItem(
            101,
            context.getString(R.string.de_toolkit_copy),
            R.drawable.de_menu_copy,
            null,
        )

    private val cutMenuInfo =
        DeLassoMenuMenuItem(
            102,
            context.getString(R.string.de_toolkit_cut),
            R.drawable.de_cut,
            null,
        )

    private val convertMenuInfo =
        DeLassoMenuMenuItem(
            103,
            context.getString(R.string.de_convert_text),
            R.drawable.de_convert,
            null,
        )

    private val beautifyMenuInfo =
        DeLassoMenuMenuItem(
            104,
            context.getString(R.string.de_beautify),
            R.drawable.de_beautify,
            null,
        )

    /**
     * Shares id 104 with beautifyMenuInfo, so both route to beautifyLister and differ only in
     * drawable. handleSelectContent picks one of the two by language.
     */
    private val beautifyMenuInfoEx =
        DeLassoMenuMenuItem(
            104,
            context.getString(R.string.de_beautify),
            R.drawable.de_beautify_export,
            null,
        )

    private val saveMenuInfo =
        DeLassoMenuMenuItem(
            105,
            context.getString(R.string.de_toolkit_save),
            R.drawable.de_save,
            null,
        )

    private val deleteMenuInfo =
        DeLassoMenuMenuItem(
            106,
            context.getString(R.string.de_toolkit_delete),
            R.drawable.de_delete,
            null,
        )

    private val topMenuInfo =
        DeLassoMenuMenuItem(
            107,
            context.getString(R.string.de_toolkit_top),
            R.drawable.de_toplayer,
            null,
        )

    private val bottomMenuInfo =
        DeLassoMenuMenuItem(
            108,
            context.getString(R.string.de_toolkit_bottom),
            R.drawable.de_bottomlayer,
            null,
        )

    private val shareMenuInfo =
        DeLassoMenuMenuItem(
            109,
            context.getString(R.string.de_share),
            R.drawable.de_share,
            null,
        )

    /**
     * Stays null until the first show(). Until then, clear(), dismiss() and dismissOther() do
     * nothing.
     */
    private var mFloatingToolbar: DeLassoToolbarWrapper? = null

    /**
     * Built-in items come first from handleSelectContent, then provider extras are inserted at the
     * front. The final order is therefore extras followed by built-ins.
     */
    private fun generateMenuList(selectType: Int): ArrayList<DeLassoMenuMenuItem> {
        AppLogger.PAINT.d(TAG, "selectType = $selectType")

        val result = arrayListOf<DeLassoMenuMenuItem>()

        // Handle basic select content (always show these menus like copy, cut, delete)
        handleSelectContent(selectType, result)

        // 添加额外菜单（根据 selectType 决定添加哪些）
        if (selectType == 1) {
            // 单图选中状态：extra menu 放在开头
            val extra = mutableListOf<DeLassoMenuMenuItem>()
            // Read again on every call, so changes in the provider appear the next time the menu
            // is built.
            val extraMenuDataList = menuProvider.extraMenuList

            extraMenuDataList.forEach { menuItemData ->
                val menuItem =
                    DeLassoMenuMenuItem(
                        menuItemData.menuId,
                        menuItemData.menuName,
                        -1, // 不使用资源ID
                        menuItemData.menuIcon,
                    )
                menuItem.isShowLine = menuItemData.isShowLine
                // Only ids 7 and 1 are kept, in provider order. For example, provider ids [1, 3,
                // 7] give extra [1, 7], and addAll(0, extra) yields [1, 7, copy, cut, ...].
                if (menuItemData.menuId == 7 || menuItemData.menuId == 1) {
                    extra.add(menuItem)
                }
            }
            // 把 extra menu 插入到 result 开头
            result.addAll(0, extra)
        } else {
            // 非单图选中状态：只添加 menuId 为 6 和 5 的菜单，均插入开头

            // 添加 menuId 为 6 的菜单
            val menuDataAiPaintSketch =
                menuProvider.extraMenuList.find {
                    it.menuId == 6
                }

            if (menuDataAiPaintSketch != null) {
                val menuItem =
                    DeLassoMenuMenuItem(
                        menuDataAiPaintSketch.menuId,
                        menuDataAiPaintSketch.menuName,
                        -1,
                        menuDataAiPaintSketch.menuIcon,
                    )
                menuItem.isShowLine = menuDataAiPaintSketch.isShowLine
                result.add(0, menuItem) // 添加在最前面
            } else {
                Log.d(TAG, "MENU_ID_AI_PAINT_SKETCH not found in extraMenuList")
            }

            // 添加 menuId 为 5 的菜单
            val menuDataImageToImage =
                menuProvider.extraMenuList.find {
                    it.menuId == 5
                }

            if (menuDataImageToImage != null) {
                val menuItem =
                    DeLassoMenuMenuItem(
                        menuDataImageToImage.menuId,
                        menuDataImageToImage.menuName,
                        -1,
                        menuDataImageToImage.menuIcon,
                    )
                menuItem.isShowLine = menuDataImageToImage.isShowLine
                result.add(0, menuItem) // 添加在最前面
            } else {
                Log.d(TAG, "MENU_ID_AI_PAINT_IMAGE not found in extraMenuList")
            }
        }

        Log.d(TAG, "Final result size = ${result.size}")
        Log.d(TAG, "=== createMenuItems END ===")

        return result
    }

    /**
     * Here selectType is compared with SelectType ordinals, while generateMenuList tests the
     * literal 1. Every branch builds a fresh ArrayList, so the removals and insertions below never
     * touch the shared item fields.
     */
    private fun handleSelectContent(
        // 按照根据不同的选中内容来展示对应的数据
        selectType: Int,
        result: ArrayList<DeLassoMenuMenuItem>,
    ) {
        // Despite its name, this holds a menu item, not a flag. CN plus simplified or traditional
        // Chinese gives the de_beautify drawable. Any other case gives de_beautify_export, with
        // the same id 104 either way.
        val isShowBeautify =
            if (LanguageUtils.isCN() &&
                (LanguageUtils.isSimplifiedChinese() || LanguageUtils.isTraditionalChinese())
            ) {
                beautifyMenuInfo
            } else {
                beautifyMenuInfoEx
            }

        val deToolkitMenuGroup =
            when (selectType) {
                // 单个文字
                SelectType.IS_PLAIN_TEXT.ordinal -> {
                    // When runOplus is set, each branch drops convert, beautify and the top/bottom
                    // layer items and keeps only the basic set.
                    if (ToolkitModel.runOplus) {
                        arrayListOf(
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                        )
                    } else {
                        arrayListOf(
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                            topMenuInfo,
                            bottomMenuInfo,
                        )
                    }
                }

                // 单个图片
                SelectType.IS_PICTURE.ordinal -> {
                    if (ToolkitModel.runOplus) {
                        arrayListOf(
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                            saveMenuInfo,
                        )
                    } else {
                        arrayListOf(
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                            topMenuInfo,
                            bottomMenuInfo,
                            saveMenuInfo,
                        )
                    }
                }

                // 多个图片
                SelectType.IS_MUL_PICTURE.ordinal -> {
                    arrayListOf(
                        copyMenuInfo,
                        cutMenuInfo,
                        deleteMenuInfo,
                    )
                }

                // 曲线/形状
                SelectType.IS_CURVE_DATA.ordinal -> {
                    if (ToolkitModel.runOplus) {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                        )
                    } else {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            convertMenuInfo,
                            isShowBeautify,
                            deleteMenuInfo,
                            topMenuInfo,
                            bottomMenuInfo,
                        )
                    }
                }

                // 混合选择
                SelectType.IS_MULTI_DATA.ordinal -> {
                    if (ToolkitModel.runOplus) {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                        )
                    } else {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            convertMenuInfo,
                            isShowBeautify,
                            deleteMenuInfo,
                        )
                    }
                }

                // 画笔绘画内容/基础几何形状
                SelectType.IS_GRAFFITI_OR_SHAPE.ordinal -> {
                    if (ToolkitModel.runOplus) {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                        )
                    } else {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                            topMenuInfo,
                            bottomMenuInfo,
                        )
                    }
                }

                // 画笔和形状和曲线/形状
                SelectType.IS_GRAFFITI_AND_CURVE_OR_SHAPE.ordinal -> {
                    if (ToolkitModel.runOplus) {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            deleteMenuInfo,
                        )
                    } else {
                        arrayListOf(
                            colorMenuItem,
                            copyMenuInfo,
                            cutMenuInfo,
                            convertMenuInfo,
                            isShowBeautify,
                            deleteMenuInfo,
                            topMenuInfo,
                            bottomMenuInfo,
                        )
                    }
                }

                else -> {
                    // Any selectType not matched above falls back to copy, cut and delete.
                    arrayListOf(
                        copyMenuInfo,
                        cutMenuInfo,
                        deleteMenuInfo,
                    )
                }
            }

        // The index is -1 when the group has no convert item, which holds for every runOplus group
        // and the picture and graffiti groups.
        val extractionConversionItem =
            deToolkitMenuGroup.indexOfFirst {
                it == convertMenuInfo
            }

        // The convert item is removed only when recognizeFileExits(context) returns false. Each
        // group holds at most one convert item, so a single removeAt is enough.
        if (extractionConversionItem >= 0 &&
            !MixtureFilePathUtils.recognizeFileExits(context)
        ) {
            deToolkitMenuGroup.removeAt(extractionConversionItem)
        }

        // This runs after the convert removal, so deleteItemIndex is measured on the trimmed list.
        // Example: IS_CURVE_DATA without runOplus is [color, copy, cut, convert, beautify, delete,
        // top, bottom]. With convert removed, delete sits at 4, and save goes in at 5.
        if (!ToolkitModel.runInNote) {
            val deleteItemIndex = deToolkitMenuGroup.indexOfFirst { it == deleteMenuInfo }

            val saveItemIndex = deToolkitMenuGroup.indexOfFirst { it == saveMenuInfo }

            // Save is added right after delete only when save is absent and delete sits past index
            // 0. Every group above places delete at index 2 or later. Example: plain text without
            // runOplus becomes [copy, cut, delete, save, top, bottom].
            if (deleteItemIndex > 0 && saveItemIndex < 0) {
                deToolkitMenuGroup.add(deleteItemIndex + 1, saveMenuInfo)
            }
        }

        result.addAll(deToolkitMenuGroup)
    }

    /**
     * Each id from 101 to 108 calls its Builder callback. Beautify (104) passes false, so the
     * popup stays open after that callback. The bitmap check below runs separately from the when,
     * not as its else branch.
     */
    private fun handleMenuItemClick(item: DeLassoMenuMenuItem) {
        // 除了原本的菜单回调,还需要额外传出去
        AppLogger.PAINT.d(TAG, "item.id = ${item.id}")
        when (item.id) {
            101 -> onItemClick(builder.copyListener)
            102 -> onItemClick(builder.cutListener)
            103 -> onItemClick(builder.convertLister)
            104 -> onItemClick(builder.beautifyLister, false)
            105 -> onItemClick(builder.saveListener)
            106 -> onItemClick(builder.delListener)
            107 -> onItemClick(builder.topLayerLister)
            108 -> onItemClick(builder.bottomLayer)
        }
        // 处理通用的额外菜单点击事件
        if (item.bitmap != null && item.id != null) {
            // The null check above is what lets item.id!! hold. A null title becomes an empty menu
            // name.
            val menuItemData =
                MenuItemData(
                    menuId = item.id!!,
                    menuName = item.title ?: "",
                    menuIcon = item.bitmap,
                )
            builder.extraMenuListener?.invoke(menuItemData)
            // Runs dismiss() with its default argument after handing the item to
            // extraMenuListener. If no listener is set, the popup still closes.
            dismiss()
        }
    }

    /**
     * A null callback is skipped, but the popup is still dismissed unless needDismiss is false. So
     * an unset listener still closes the menu.
     */
    private fun onItemClick(
        block: (() -> Unit)?,
        needDismiss: Boolean = true,
    ) {
        block?.invoke()
        if (needDismiss) {
            dismiss(isHasAnim = true)
        }
    }


    /**
     * Creates the helper at construction and passes this, so the helper reads the listener fields
     * at click time. Listeners set after builder() still take effect, and builder() returns the
     * same instance each time.
     */
    class Builder(
        val context: Context,
        paintView: PaintView,
        menuProvider: MenuProvider,
    ) {
        var window = DeLassoMenuFloatingHelper(this, context, paintView, menuProvider)

        var copyListener: (() -> Unit)? = null
        var cutListener: (() -> Unit)? = null
        var saveListener: (() -> Unit)? = null
        var convertLister: (() -> Unit)? = null
        var beautifyLister: (() -> Unit)? = null
        var delListener: (() -> Unit)? = null
        var topLayerLister: (() -> Unit)? = null
        var bottomLayer: (() -> Unit)? = null
        /**
         * Receives a MenuItemData rebuilt from the clicked item's id, title and bitmap, not the
         * provider's original object.
         */
        var extraMenuListener: ((MenuItemData) -> Unit)? = null

        fun setCopyListener(callback: () -> Unit): Builder {
            this.copyListener = callback
            return this
        }

        fun setCutListener(callback: () -> Unit): Builder {
            this.cutListener = callback
            return this
        }

        fun setSaveListener(callback: () -> Unit): Builder {
            this.saveListener = callback
            return this
        }

        fun setConvertListener(callback: () -> Unit): Builder {
            this.convertLister = callback
            return this
        }

        fun setBeautifyListener(callback: () -> Unit): Builder {
            this.beautifyLister = callback
            return this
        }

        fun setDelListener(callback: () -> Unit): Builder {
            this.delListener = callback
            return this
        }

        fun setTopLayerListener(callback: () -> Unit): Builder {
            this.topLayerLister = callback
            return this
        }

        fun setBottomLayer(callback: () -> Unit): Builder {
            this.bottomLayer = callback
            return this
        }

        fun setExtraMenuListener(callback: (MenuItemData) -> Unit): Builder {
            this.extraMenuListener = callback
            return this
        }

        fun builder(): DeLassoMenuFloatingHelper = window
    }

    /**
     * Uses the wrapper's no-animation clear. The same function is given to the wrapper as a
     * callback in show().
     */
    fun clear() {
        mFloatingToolbar?.clearWithoutAnim()
    }

    /**
     * Hides the wrapper's popup window. If show() has not run yet, the null wrapper makes this a
     * no-op.
     */
    fun dismiss(isHasAnim: Boolean = true) {
        mFloatingToolbar?.popupWindowDismiss()
    }

    /**
     * Passes straight to the wrapper and does nothing before the first show().
     */
    fun dismissOther() {
        mFloatingToolbar?.dismissOther()
    }

    /**
     * Must run on the main thread, since it creates and shows popup UI. On a repeat call the
     * existing wrapper is reused, not replaced.
     */
    @MainThread
    fun show() {
        if (mFloatingToolbar == null) {
            mFloatingToolbar =
                DeLassoToolbarWrapper(
                    context,
                    paintView,
                    menuProvider,
                    { clear() },
                )
        } else {
            // Before the reused wrapper is shown again, a running LassoSelectAnim is cancelled and
            // its window is dismissed without animation.
            mFloatingToolbar?.windowProxy?.let { windowProxy ->
                (windowProxy.popupAnim as? LassoSelectAnim)?.cancel()
                windowProxy.dismissWithoutAnim()
            }
        }

        // Set image path only when selectType == 1 (single image)
        if (ToolkitModel.selectType == 1) {
            Log.d(TAG, "selectType=1 (single image), setting imagePath for extraMenuList items")
            val extraMenuDataList = menuProvider.extraMenuList

            extraMenuDataList.forEach { menuItemData ->
                Log.d(TAG, "Calling setExtraMenuImagePath for menuId=${menuItemData.menuId}, menuName=${menuItemData.menuName}")
                paintView.setExtraMenuImagePath(menuItemData)
            }
        } else {
            Log.d(TAG, "selectType=${ToolkitModel.selectType} (not single image), skipping imagePath setup")
        }

        // The menu list is rebuilt on every show, so language, runOplus, runInNote and
        // file-existence changes are picked up. The list and click listener are set before
        // showPopupWindow is called with paintView.
        mFloatingToolbar?.setMenuList(generateMenuList(ToolkitModel.selectType))
        mFloatingToolbar?.setLassoSelectMenuClickListener { _, item ->
            handleMenuItemClick(item)
        }
        mFloatingToolbar?.showPopupWindow(paintView)
    }
}
