// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.galnolia), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine.galnolia.param

/**
 * What the ink view does with touches: write, or edit a selection.
 */
enum class OperatedModeType {
    WRITE_MODE,
    SELECT_EDIT_MODE
}
