// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import com.valberen.vfxsdk.doodleengine.EntityOperationResult

/**
 * Told when the engine added or updated an entity, and asked for fresh bitmaps of entities.
 */
interface EntityListener {
    fun onAfterAddEntity(id: String, extra: String, result: EntityOperationResult) {}

    fun onAfterUpdateEntity(id: String, extra: String, result: EntityOperationResult) {}

    fun requestUpdateBitmap(
        entityCount: Int,
        entityIdArray: Array<String>,
        entityExtraArray: Array<String>,
        entityTypeArray: IntArray,
        entityColorArray: IntArray
    ) {}
}
