/*
 * Skin list response model holding a business id, a version, two file host strings and skin
 * summaries grouped by aid; every field defaults to empty or zero.
 */
package com.nearme.note.skin.protocol

import com.nearme.note.skin.bean.SkinSummary

data class SkinListResp(
    val bizId: String = "",
    val bizVersion: Int = 0,
    val fileHost: FileHost = FileHost(),
    val list: List<ListItem> = emptyList()
) {

    data class FileHost(
        val auto: String = "",
        val manual: String = ""
    )

    data class ListItem(
        val aid: String = "",
        val children: List<SkinSummary> = emptyList()
    )
}
