// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

/**
 * Kinds of entities that the engine holds on a page.
 */
enum class EntityType {
    TEXT,
    IMAGE
}
