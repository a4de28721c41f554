/*
 * Request body for the skin list: app ids, a resolution condition, device id and mode, all with
 * defaults.
 */
package com.nearme.note.skin.protocol

data class SkinListReq(
    val aids: List<Aid> = listOf(Aid()),
    var condition: Condition = Condition(),
    var devId: String = "",
    var mode: Int = 1
) {
    data class Aid(
        val aid: String = "note-skin"
    )

    data class Condition(
        val resolution: String = "1080P"
    )
}
