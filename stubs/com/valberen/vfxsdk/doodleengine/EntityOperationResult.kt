// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * Result of adding or updating an entity on a page.
 */
enum class EntityOperationResult {
    Success
}
