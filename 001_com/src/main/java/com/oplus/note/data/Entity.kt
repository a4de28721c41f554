/*
 * Describes one entity found in a span of text, read from JSON with its start and end indexes,
 * name, type and an optional value. The type decides, through entityJumpable, whether the entity
 * is one of the kinds listed in the companion object. Equality and hashing look only at name and
 * type.
 */
package com.oplus.note.data

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Entity(
    @SerializedName("id")
    @Expose
    val fakeId: String,

    @SerializedName("index_end")
    @Expose
    val endIndex: Int,

    @SerializedName("index_start")
    @Expose
    val startIndex: Int,

    @SerializedName("name")
    @Expose
    var name: String,

    @SerializedName("summaryindex")
    @Expose
    val summaryindex: Int,

    @SerializedName("timestamp")
    @Expose
    val timestamp: String,

    @SerializedName("turnId")
    @Expose
    val turnId: Int,

    @SerializedName("type")
    @Expose
    var type: String?,

    @SerializedName("scheduleTime")
    @Expose
    var scheduleTime: String?,

    @SerializedName("value")
    @Expose
    var value: String?,

    @SerializedName("valueType")
    @Expose
    var valueType: String?,
) : Parcelable {
    companion object {
        private const val HASH_CODE = 31
        /**
         * These are the type strings entityJumpable accepts, and a type matches only when it
         * equals one of them exactly.
         */
        const val SCHEDULE = "时间"
        const val ADDRESS = "地址"
        const val WEB = "url"
        const val PHONE = "phone_number"
        const val EXPRESS = "express_delivery"
        const val EMAIL = "email"
        const val NO_TIME_SCHEDULE = "年月日"
        const val TIME = "Time"
        const val EXPORT_ADDRESS = "Address"

        /** The lazy body of [id]: the fake id read as a number. */
        @JvmStatic
        fun parseFakeId(entity: Entity): Int = entity.fakeId.toInt()
    }

    /**
     * Parsed on first read and then cached: a fakeId of "12" gives 12, and a non-numeric one
     * throws NumberFormatException at that read.
     */
    val id: Int by lazy { parseFakeId(this) }

    fun entityJumpable(): Boolean {
        return type == SCHEDULE || type == ADDRESS || type == EXPRESS || type == PHONE || type == EMAIL
                || type == WEB || type == NO_TIME_SCHEDULE || type == TIME || type == EXPORT_ADDRESS
    }

    override fun equals(other: Any?): Boolean {
        // Position and id are ignored, so two entities with the same name and type are equal even
        // at different indexes.
        return ((other is Entity) && (other.name == this.name) && (other.type == this.type))
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null type makes the hash 0 whatever the name, which still agrees with equals.
        result = HASH_CODE * result + (type?.hashCode() ?: return 0)
        return result
    }

    override fun toString(): String {
        return "Entity(fakeId=$fakeId, endIndex=$endIndex, startIndex=$startIndex, " +
                "name=$name, summaryindex=$summaryindex, timestamp=$timestamp, " +
                "turnId=$turnId, type=$type, scheduleTime=$scheduleTime, " +
                "value=$value, valueType=$valueType)"
    }
}
