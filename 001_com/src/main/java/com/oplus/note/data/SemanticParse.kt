/*
 * Models a parsed semantic result as Gson reads it: a list of entity groups, each with up to three
 * time entities for date, exact time and festival, under the JSON names in the annotations. Each
 * time entity carries character and byte offsets and lengths plus its text fields. The toString
 * methods chain down this tree, so printing the parse prints every group and every entity's
 * fields. All classes are Serializable, so the whole tree can travel as one object.
 */
package com.oplus.note.data

import com.google.gson.annotations.SerializedName

class SemanticParse : java.io.Serializable {

    @SerializedName("entities")
    private var entities: List<EntityGroup>? = null

    @SerializedName("query")
    private var query: String? = null

    /**
     * Appends each group's text in list order with no separator; the query field is left out, and
     * a null entity list produces no text.
     */
    override fun toString(): String {
        return StringBuilder()
            .apply {
                entities?.forEach { e -> append(e.toString()) }
            }
            .toString()
    }

    class TimeEntity2 : java.io.Serializable {

        @SerializedName("byte_length")
        private var byteLength = 0

        @SerializedName("byte_offset")
        private var byteOffset = 0

        @SerializedName("length")
        private var length = 0

        @SerializedName("offset")
        private var offset = 0

        @SerializedName("timex")
        private var timex: String? = null

        @SerializedName("type")
        private var type: String? = null

        @SerializedName("value")
        private var value: String? = null

        @SerializedName("value_ori")
        private var valueOri: String? = null

        /**
         * Checks the same eight fields that hashCode folds and returns false at the first one that
         * differs, so equal objects also hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TimeEntity2) return false
            if (this.byteLength != other.byteLength) return false
            if (this.byteOffset != other.byteOffset) return false
            if (this.length != other.length) return false
            if (this.offset != other.offset) return false
            if (this.timex != other.timex) return false
            if (this.type != other.type) return false
            if (this.value != other.value) return false
            if (this.valueOri != other.valueOri) return false
            return true
        }

        /**
         * Folds the eight fields in the same order as equals, multiplying the running value by 31
         * at each step and counting a null string as 0. For example, all numbers 0 and all strings
         * null gives 0.
         */
        override fun hashCode(): Int {
            var result = byteLength
            result = Integer.hashCode(byteOffset) + 31 * result
            result = Integer.hashCode(length) + 31 * result
            result = Integer.hashCode(offset) + 31 * result
            result = (timex?.hashCode() ?: 0) + 31 * result
            result = (type?.hashCode() ?: 0) + 31 * result
            result = (value?.hashCode() ?: 0) + 31 * result
            result = (valueOri?.hashCode() ?: 0) + 31 * result
            return result
        }

        /**
         * Prints every field, wrapping strings in single quotes, so a null string shows as 'null'.
         */
        override fun toString(): String {
            return "DateObject{" +
                "byte_length=" + byteLength +
                ", byte_offset=" + byteOffset +
                ", length=" + length +
                ", offset=" + offset +
                ", timex='" + timex + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", value_ori='" + valueOri + '\'' +
                '}'
        }
    }

    /**
     * Each of the three slots stays null when its JSON key is absent.
     */
    class EntityGroup : java.io.Serializable {

        @SerializedName("date")
        private var date: TimeEntity2? = null

        @SerializedName("exact_time")
        private var exactTime: TimeEntity2? = null

        @SerializedName("festival")
        private var festival: TimeEntity2? = null

        /**
         * A null slot prints as null, and a set slot prints through TimeEntity2.toString.
         */
        override fun toString(): String {
            return "Entities(date=$date, exactTime=$exactTime ,festival = $festival)"
        }
    }
}
