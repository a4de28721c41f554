/*
 * Parcelable holder for a paint note's feature list, parsed from JSON by create. It falls back to
 * an empty instance when the input is null, empty or cannot be parsed.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import com.oplus.note.utils.GsonUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaintNoteExtra(
    var featureList: List<String> = emptyList(),
) : KeepSourceBean(), Parcelable {

    /** Keeps the base class representation instead of the generated data class one. */
    override fun toString(): String = super.toString()

    companion object {
        @JvmStatic
        fun create(extra: String?): PaintNoteExtra {
            if (extra.isNullOrEmpty()) return PaintNoteExtra()
            return runCatching {
                GsonUtils.fromJson(extra, PaintNoteExtra::class.java)?.apply {
                    // Keeps the raw JSON in the inherited source field alongside the parsed
                    // values.
                    source = extra
                }
            }.onFailure {
                it.printStackTrace()
            }.getOrNull() ?: PaintNoteExtra()
        }
    }
}
