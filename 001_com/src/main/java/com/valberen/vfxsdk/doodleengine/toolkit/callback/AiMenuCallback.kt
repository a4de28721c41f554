package com.valberen.vfxsdk.doodleengine.toolkit.callback

import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData

/**
 * Ai Menu 数据回调
 */
interface AiMenuCallback {
    /**
     * Ai Menu 点击回调
     */
    fun onAiMenuItemClick(menuItem: AiMenuItemData, selectRectF: RectF?)
}
