/*
 * Keeps a folder's extra settings, a cover and a sync flag, and converts them to and from JSON
 * through ExtraJsonHelper. create parses a stored JSON string and remembers the raw text in extra.
 * toString and upToDate merge the current fields back into that text, and upToDate also keeps the
 * result. setCover decides which of two fields holds a cover, and getCover reads them back in
 * order. A Parcel carries only a single int, so a parceled instance arrives with default fields.
 */
package com.nearme.note.db.extra

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.nearme.note.data.FolderInfo
import com.oplus.note.notebook.a_2
import com.oplus.note.todo.repository.ExtraJsonHelper

class FolderExtra() : Parcelable {

    /**
     * Raw JSON this instance was created from, used as the base when fields are merged back into
     * JSON.
     */
    @Transient
    private var extra: String? = null
    private var cover: String? = null
    private var newCover: String? = null
    /**
     * Defaults to 1; setDefaultSyncWithGuid sets 0 for the three guids it checks.
     */
    private var sync: Int = 1

    private constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    fun getCover(): String? {
        // A null or empty cover falls back to newCover, e.g. cover = "" and newCover = "a" returns
        // "a".
        return if (cover.isNullOrEmpty()) newCover else cover
    }

    // Built-in covers are stored in cover, any other value in newCover
    fun setCover(cover: String?) {
        // setCover(null) stores null in newCover and leaves cover untouched, since the blanking
        // step only runs for a non-empty newCover.
        if (cover == null || !a_2.g.contains(cover)) {
            newCover = cover
            if (!newCover.isNullOrEmpty()) {
                this.cover = ""
            }
        } else {
            this.cover = cover
            if (!newCover.isNullOrEmpty()) {
                newCover = ""
            }
        }
    }

    fun getSyncState(): Int = sync

    fun setSync(sync: Int) {
        this.sync = sync
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // sync is not compared, so two folders that differ only in sync are equal.
        if (other == null || FolderExtra::class.java != other.javaClass) return false
        val other2 = other as FolderExtra
        return TextUtils.equals(this.extra, other2.extra) && TextUtils.equals(this.cover, other2.cover) && TextUtils.equals(this.newCover, other2.newCover)
    }

    override fun hashCode(): Int {
        val hashCode = (this.extra?.hashCode() ?: 0) * 31
        val hashCode2 = (this.cover?.hashCode() ?: 0) + hashCode
        return hashCode2 + (this.newCover?.hashCode() ?: 0)
    }

    // Unclassified, default and encrypted folders are not synced
    fun setDefaultSyncWithGuid(guild: String?) {
        // A null or empty guid only logs and leaves sync unchanged.
        if (guild == null || guild.isEmpty()) {
            com.oplus.note.logger.a_2.g.m(6, FolderExtra::class.java.name, "guid is null")
            return
        }
        sync = if (guild == "00000000_0000_0000_0000_000000000002" || guild == "00000000_0000_0000_0000_000000000000" || guild == FolderInfo.FOLDER_GUID_ENCRYPTED) 0 else 1
    }

    override fun toString(): String {
        return ExtraJsonHelper.updateExtraMapJson(this.extra, this)
    }

    fun upToDate(): String {
        val newExtra = ExtraJsonHelper.updateExtraMapJson(this.extra, this)
        // The merged JSON becomes the new base, so later merges start from it.
        this.extra = newExtra
        return newExtra ?: ""
    }

    fun updateExtraInfo(updateExtra: FolderExtra): FolderExtra {
        // The merged JSON is parsed again, so a new instance is returned and this one is left as
        // it was.
        return create(ExtraJsonHelper.updateExtraJson(this, updateExtra))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun create(extraJson: String?): FolderExtra {
            return if (TextUtils.isEmpty(extraJson)) {
                FolderExtra()
            } else {
                val folderExtra = ExtraJsonHelper.fromJson(extraJson ?: "", FolderExtra::class.java)
                folderExtra.extra = extraJson
                folderExtra
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FolderExtra> = object : Parcelable.Creator<FolderExtra> {
            override fun createFromParcel(parcel: Parcel): FolderExtra {
                return FolderExtra(parcel)
            }

            override fun newArray(size: Int): Array<FolderExtra?> {
                return arrayOfNulls(size)
            }
        }
    }
}
