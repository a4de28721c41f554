/*
 * Holds a group's id, type code and parent id, all defaulting to zero.
 */
package com.valberen.vfxsdk.doodleengine.data

class GroupData {
    var groupId = 0
    var groupType: Short = 0
    var groupParentId = 0

}
