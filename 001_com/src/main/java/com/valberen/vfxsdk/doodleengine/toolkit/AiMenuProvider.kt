/*
 * Contract for a holder of AI menu items and their callback, with a method to clear the data.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData

interface AiMenuProvider {
    var aiMenuList: List<AiMenuItemData>
    fun clearAiMenuData()
    var aiMenuCallback: AiMenuCallback?
}
