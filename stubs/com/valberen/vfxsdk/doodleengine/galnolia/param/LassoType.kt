// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.galnolia), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine.galnolia.param

/**
 * Outlines of the selection lasso.
 */
enum class LassoType {
    LINE
}
