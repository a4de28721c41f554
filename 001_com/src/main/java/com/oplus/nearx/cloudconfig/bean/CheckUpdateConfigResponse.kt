/*
 * Holds a decoded response made of an error code, a list of UpdateConfigItem entries, a product id
 * and a product max version, plus any bytes kept as unknownFields. The companion ADAPTER converts
 * between this class and its wire form. g sizes a message, d writes it field by field in tag order
 * 1 to 4, and b collects tags into local variables before building one new instance. Instances are
 * immutable, and since newBuilder always throws, copy is the way to get a changed one.
 */
package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.b_2
import com.oplus.nearx.protobuff.wire.c_2
import okio.ByteString
import org.koin.androidx.viewmodel.ext.android.D
import org.koin.androidx.viewmodel.ext.android.g

class CheckUpdateConfigResponse(
        val error_code: Int? = null,
        val item_list: List<UpdateConfigItem> = listOf(),
        val product_id: String? = null,
        val product_max_version: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    /**
     * The second type argument is Nothing, so there is no builder type. Any call ends in
     * AssertionError, and copy with named arguments is used instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
            error_code: Int? = this.error_code,
            item_list: List<UpdateConfigItem> = this.item_list,
            product_id: String? = this.product_id,
            product_max_version: Int? = this.product_max_version,
            unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigResponse = CheckUpdateConfigResponse(
            error_code,
            item_list,
            product_id,
            product_max_version,
            unknownFields
    )

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        // Unknown fields take part in equality. Two responses with the same four fields but
        // different retained unknown bytes are not equal.
        return if (other !is CheckUpdateConfigResponse) false
        else !(unknownFields() != other.unknownFields() ||
                error_code != other.error_code ||
                item_list != other.item_list ||
                product_id != other.product_id ||
                product_max_version != other.product_max_version)
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed,
        // so a value that really hashes to 0 is recomputed on every call. Unknown fields are left
        // out here, which still gives equal objects equal hashes.
        var result = hashCode
        if (result != 0) return result
        result = error_code?.hashCode() ?: 0
        // Example: error_code 1, an empty item_list (list hash 1) and the other fields null give
        // 1, then 1*37+1=38, then 38*37+0=1406, then 1406*37+0=52022.
        result = result * 37 + item_list.hashCode()
        result = result * 37 + (product_id?.hashCode() ?: 0)
        result = result * 37 + (product_max_version?.hashCode() ?: 0)
        hashCode = result
        return result
    }

    /**
     * Null fields and an empty item_list are skipped. A response with only error_code 0 prints
     * CheckUpdateConfigResponse{error_code=0}, and an all-empty one prints
     * CheckUpdateConfigResponse{}.
     */
    override fun toString(): String {
        val arrayList = arrayListOf<String>()
        error_code?.let {
            arrayList += "error_code=$it"
        }
        if (item_list.isNotEmpty()) arrayList += "item_list=$item_list"
        product_id?.let {
            arrayList += "product_id=$it"
        }
        product_max_version?.let {
            arrayList += "product_max_version=$it"
        }
        return arrayList.joinToString(
                separator = ", ",
                prefix = "CheckUpdateConfigResponse{",
                postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> =
                object : ProtoAdapter<CheckUpdateConfigResponse>(
                        FieldEncoding.LENGTH_DELIMITED,
                        javaClass
                ) {

                    // The total is the sum of h for each field under its tag number, with the list
                    // going through the adapter returned by a(), plus the raw byte count of the
                    // unknown fields. It counts the same parts that d writes.
                    override fun g(value: CheckUpdateConfigResponse): Int =
                            ProtoAdapter.e.h(1, value.error_code) +
                                    UpdateConfigItem.ADAPTER.a().h(2, value.item_list) +
                                    ProtoAdapter.i.h(3, value.product_id) +
                                    ProtoAdapter.e.h(4, value.product_max_version) +
                                    value.unknownFields().size

                    // Fields go out in tag order 1 to 4, and the retained unknown bytes are
                    // written last, so whatever b stored as unknownFields is written back out.
                    override fun d(writer: c_2, value: CheckUpdateConfigResponse) {
                        ProtoAdapter.e.f(writer, 1, value.error_code)
                        UpdateConfigItem.ADAPTER.a().f(writer, 2, value.item_list)
                        ProtoAdapter.i.f(writer, 3, value.product_id)
                        ProtoAdapter.e.f(writer, 4, value.product_max_version)
                        writer.c(value.unknownFields())
                    }

                    override fun b(reader: b_2): CheckUpdateConfigResponse {
                        var error_code: Int? = null
                        var product_id: String? = null
                        var product_max_version: Int? = null
                        val item_list = mutableListOf<UpdateConfigItem>()
                        // The lambda handles each tag in turn, and whatever reader.g returns
                        // becomes unknownFields. A scalar tag seen twice keeps its last value.
                        // Every tag 2 entry is appended, so item_list keeps wire order. Any other
                        // tag is passed to reader.D() instead of being assigned.
                        val unknownFields = reader.g { tag ->
                            when (tag) {
                                1 -> error_code = ProtoAdapter.e.b(reader) as Int
                                2 -> item_list.add(UpdateConfigItem.ADAPTER.b(reader))
                                3 -> product_id = ProtoAdapter.i.b(reader) as String
                                4 -> product_max_version = ProtoAdapter.e.b(reader) as Int
                                else -> reader.D()
                            }
                        }
                        return CheckUpdateConfigResponse(
                                error_code,
                                item_list,
                                product_id,
                                product_max_version,
                                unknownFields
                        )
                    }
                }
    }
}
