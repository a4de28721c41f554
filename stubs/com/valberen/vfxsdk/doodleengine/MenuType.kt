// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * Which menu a paint view shows over its selection; a view reports it by ordinal.
 */
enum class MenuType {
    Cancel,
    Delete_Copy_Cut,
    Paste,
    Scale_Value,
    Rotate_Value
}
