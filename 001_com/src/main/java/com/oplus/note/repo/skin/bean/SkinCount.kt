/*
 * Room result row pairing a skin_id column with an integer count column.
 */
package com.oplus.note.repo.skin.bean

import androidx.room.ColumnInfo

class SkinCount {
    @ColumnInfo(name = "skin_id")
    var skinId: String = ""

    @ColumnInfo(name = "count")
    var count: Int = 0
}
