/*
 * Holds a block's group id and its id as two mutable integers, both starting at zero.
 */
package com.valberen.vfxsdk.doodleengine.data

class BlockData {
    var blockGroupId: Int = 0;
    var blockId: Int = 0;
}
