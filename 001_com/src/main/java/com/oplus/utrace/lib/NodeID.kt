/*
 * Identifies a trace node by span ID and sequence number. It can be passed between processes as a
 * Parcelable. It gives back either its span ID alone or the span ID composed with the sequence.
 */
package com.oplus.utrace.lib

import android.os.Parcel
import android.os.Parcelable

data class NodeID(private val spanID: String, private val sequence: Int) : Parcelable {
    /**
     * Built once, on the first composed request; for example "s1" with 2 gives "s1@2". It is left
     * out of equality and of the parcel.
     */
    private val spanIdLazy = lazy { "$spanID@$sequence" }

    fun getSpanID(compose: Boolean = false): String {
        return if (compose) {
            spanIdLazy.value
        } else {
            spanID
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; a null string makes !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(spanID)
        parcel.writeInt(sequence)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        if (other !is NodeID) {
            return false
        }
        return other.spanID == this.spanID && other.sequence == this.sequence
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        var result = spanID.hashCode()
        // Hashes the same two fields that equals compares, so equal IDs hash alike.
        result = 31 * result + sequence
        return result
    }

    companion object {
        @JvmField
        val CREATOR = NodeIdCreator()
    }

    class NodeIdCreator : Parcelable.Creator<NodeID> {
        override fun createFromParcel(parcel: Parcel): NodeID {
            return NodeID(parcel)
        }

        override fun newArray(size: Int): Array<NodeID?> {
            return arrayOfNulls(size)
        }

    }
}
