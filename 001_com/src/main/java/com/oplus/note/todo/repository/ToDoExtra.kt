package com.oplus.note.todo.repository

import android.os.Parcel
import android.os.Parcelable

class ToDoExtra(
    // 原始 extra json，不参与 json 序列化
    @Transient
    var extra: String? = null,
    var forceReminder: Boolean? = false,
    var repeatRule: String? = null
) : Parcelable {

    /**
     * Copy constructor. A null source leaves the defaults: forceReminder false and the other
     * fields null.
     */
    constructor(extra: ToDoExtra?) : this() {
        if (extra == null) return
        this.extra = extra.extra
        this.forceReminder = extra.forceReminder
        this.repeatRule = extra.repeatRule
    }

    companion object {

        fun create(extraInfo: String?): ToDoExtra {
            return if (extraInfo.isNullOrEmpty()) {
                ToDoExtra()
            } else {
                // Gson skips the @Transient extra field, so the source JSON is set on extra
                // after parsing.
                ExtraJsonHelper.fromJson(extraInfo.orEmpty(), ToDoExtra::class.java).apply {
                    this.extra = extraInfo
                }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ToDoExtra> = object : Parcelable.Creator<ToDoExtra> {
            override fun createFromParcel(parcel: Parcel): ToDoExtra {
                // Mirrors writeToParcel. An int marker of 0 means forceReminder is null; otherwise
                // a second int holds its value, where 1 means true.
                return ToDoExtra(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ToDoExtra?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ToDoExtra

        if (extra != other.extra) return false
        if (forceReminder != other.forceReminder) return false
        if (repeatRule != other.repeatRule) return false

        return true
    }

    override fun hashCode(): Int {
        var result = extra?.hashCode() ?: 0
        result = 31 * result + (forceReminder?.hashCode() ?: 0)
        result += (repeatRule?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Returns the raw extra JSON with forceReminder and repeatRule laid over it. When extra is
        // null or empty, the result is just Gson's JSON of this object.
        return ExtraJsonHelper.updateExtraMapJson(this.extra, this)
    }

    /**
     * Only the modelled fields take part, because the transient extra is not serialised and a null
     * field in updateExtra keeps this object's value. The merged JSON is parsed again, so the
     * result's extra holds that merged string.
     */
    fun updateExtraInfo(updateExtra: ToDoExtra): ToDoExtra {
        return create(
            ExtraJsonHelper.updateExtraJson(
                this,
                updateExtra
            )
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(extra)
        // Writes a presence marker before the value so that null survives the round trip.
        parcel.writeInt(if (forceReminder == null) 0 else 1)
        forceReminder?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(repeatRule)
    }
}
