/*
 * One AI menu entry; imagePath, declared in the body, is left out of equals.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.data

import android.graphics.Bitmap

data class AiMenuItemData(
    val menuId: Int,
    val menuName: String,
    val menuIcon: Bitmap?=null,
) {
    var imagePath: String = ""
}
