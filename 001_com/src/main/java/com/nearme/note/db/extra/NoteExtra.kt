package com.nearme.note.db.extra

import android.os.Parcelable
import com.oplus.note.utils.GsonUtils
import kotlinx.android.parcel.Parcelize

@Parcelize
class NoteExtra: Parcelable {
    @Transient
    private var extra: String? = null // 每次 upToDate 都会根据 field 覆盖该值

    var title: String? = null

    // 皮肤id
    var skinId: String? = null

    companion object {

        /**
         * A null, blank or unparseable string always yields an empty NoteExtra and never null. A
         * parsed result keeps the original string so mergeJsonWithObject can merge into it.
         */
        fun create(extra: String?): NoteExtra {
            return if (extra.isNullOrBlank()) {
                NoteExtra()
            } else {
                GsonUtils.fromJson(extra, NoteExtra::class.java)?.apply {
                    this.extra = extra
                } ?: NoteExtra()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NoteExtra

        if (extra != other.extra) return false
        if (title != other.title) return false
        if (skinId != other.skinId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = extra?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = result + (skinId?.hashCode() ?: 0); return result
    }

    override fun toString(): String {
        return GsonUtils.mergeJsonWithObject(extra, this@NoteExtra)
    }

    /**
     * This re-serialises against the stored string and stores the result back, so later calls
     * build on it.
     */
    fun upToDate(): String {
        return GsonUtils.mergeJsonWithObject(extra, this@NoteExtra).also { extra = it } ?: ""
    }

    /**
     * The merge happens at JSON level, and the result goes back through create, so the returned
     * object carries the merged string as its extra.
     */
    fun updateExtraInfo(updateExtra: NoteExtra): NoteExtra {
        return create(GsonUtils.mergeJsonStrings(GsonUtils.gson.toJson(this), GsonUtils.gson.toJson(updateExtra), true))
    }
}
