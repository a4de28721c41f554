// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * An extra item of the selection menu; when clicked it also carries the selected area and the path
 * of its image.
 */
class MenuItemData(
    val menuId: Int,
    val menuName: String,
    val menuIcon: Bitmap?,
    val isShowLine: Boolean = false
) {
    var selectRectF: RectF? = null

    var imagePath: String = ""
}
