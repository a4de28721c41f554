/*
 * Holds a folder's extra settings, parsed from JSON by create, which keeps the raw text in extra.
 * toString merges that cache with the current fields, and upToDate also stores the result as the
 * new cache. Covers live in two slots, and after each setCover call at most one slot is non-empty.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.oplus.note.utils.GsonUtils
import kotlin.jvm.Transient
import kotlinx.parcelize.Parcelize

@Parcelize
class FolderExtra : Parcelable {
    /**
     * 缓存的extra 不参与序列化
     */
    @Transient
    private var extra: String? = null

    private var cover: String? = null

    private var newCover: String? = null

    var pureCover: String? = null

    /**
     * Starts at 1. setDefaultSyncWithGuid changes it only when the folder guid is non-empty.
     */
    internal var sync: Int = 1

    var sortTime: Long? = -1

    companion object {
        fun create(extra: String?): FolderExtra {
            return if (TextUtils.isEmpty(extra)) {
                FolderExtra()
            } else {
                GsonUtils.fromJson(extra ?: "", FolderExtra::class.java)?.also {
                    it.extra = extra
                } ?: FolderExtra()
            }
        }
    }

    fun getCover(): String? {
        return if (!cover.isNullOrEmpty()) {
            cover
        } else {
            newCover
        }
    }

    /**
     * Example: if cover is "a", setCover("", false) sets newCover to "" but leaves cover as "a",
     * so getCover still returns "a".
     */
    fun setCover(cover: String?, isOldCover: Boolean) {
        if (isOldCover) {
            this.cover = cover
            if (!newCover.isNullOrEmpty()) {
                newCover = ""
            }
        } else {
            newCover = cover
            if (!cover.isNullOrEmpty()) {
                this.cover = ""
            }
        }
    }

    fun getRealCover(): String? {
        // Only a null pureCover falls through to getCover. An empty pureCover is returned as it
        // is.
        return pureCover ?: getCover()
    }

    fun getSyncState(): Int {
        return sync
    }

    fun setSync(sync: Int) {
        this.sync = sync
    }

    fun setDefaultSyncWithGuid(folderGuid: String?, isSync: Boolean) {
        if (folderGuid.isNullOrEmpty()) {
            Log.e(this::class.java.name, "guid is null")
        } else {
            this.sync = if (isSync) 1 else 0
        }
    }

    override fun toString(): String {
        return GsonUtils.mergeJsonWithObject(extra, this)
    }

    fun upToDate(): String {
        // Storing the merged text in extra changes where later merges start and what equals
        // compares.
        this.extra = GsonUtils.mergeJsonWithObject(extra, this)
        return extra ?: ""
    }

    @Deprecated("The method is ambiguous.", ReplaceWith("upToDate"))
    fun updateExtraInfo(updateExtra: FolderExtra): FolderExtra {
        // Both sides are serialized from their fields, so the cached extra text plays no part in
        // this merge. The merged string is then parsed again.
        return create(GsonUtils.mergeJsonStrings(GsonUtils.gson.toJson(this), GsonUtils.gson.toJson(updateExtra), true))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || FolderExtra::class.java != other::class.java) return false
        val that = other as FolderExtra
        // Only the cached text and the two cover slots are compared. pureCover, sync and sortTime
        // are ignored, and hashCode uses the same three fields.
        return TextUtils.equals(extra, that.extra) &&
            TextUtils.equals(cover, that.cover) &&
            TextUtils.equals(newCover, that.newCover)
    }

    override fun hashCode(): Int {
        var result = extra?.hashCode() ?: 0
        result = 31 * result + (cover?.hashCode() ?: 0)
        result += newCover?.hashCode() ?: 0
        return result
    }
}
