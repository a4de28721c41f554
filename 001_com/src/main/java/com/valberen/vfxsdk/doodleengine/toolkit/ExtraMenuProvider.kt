/*
 * Contract for a replaceable list of extra menu items that can be cleared.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

import com.valberen.vfxsdk.doodleengine.MenuItemData

interface ExtraMenuProvider {
    var extraMenuList: List<MenuItemData>
    fun clearExtraMenuList()
}
