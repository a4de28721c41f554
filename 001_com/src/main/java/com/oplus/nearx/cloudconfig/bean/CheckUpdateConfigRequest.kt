/*
 * Represents a protobuf-style request holding a list of CheckUpdateConfigItem entries, an optional
 * product_id, an optional SystemCondition and a string-to-string map of custom parameters, plus
 * retained unknown bytes. The companion ADAPTER sizes, writes and reads these under field numbers
 * 1 to 4. It hands items to CheckUpdateConfigItem.ADAPTER and the condition to
 * SystemCondition.ADAPTER. Decoding gathers fields into local collections and builds one instance
 * at the end. newBuilder always throws, so instances come from the constructor or copy.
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
import x4.F

public class CheckUpdateConfigRequest(
    item_list: List<CheckUpdateConfigItem> = emptyList(),
    product_id: String? = null,
    system_condition: SystemCondition? = null,
    custom_params: Map<String, String>,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {
    public val item_list: List<CheckUpdateConfigItem> = item_list

    public val product_id: String? = product_id

    public val system_condition: SystemCondition? = system_condition

    public val custom_params: Map<String, String> = custom_params

    override fun newBuilder(): Nothing = throw AssertionError()

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        // Lists and maps are compared by content, together with the unknown bytes.
        return unknownFields() == other.unknownFields() &&
            item_list == other.item_list &&
            product_id == other.product_id &&
            system_condition == other.system_condition &&
            custom_params == other.custom_params
    }

    public override fun hashCode(): Int {
        // Cached as in CheckUpdateConfigItem, with 0 meaning unset; a default request (empty list,
        // null id, null condition, empty map) gives 1, then 37, then 1369, then 50653, so it is
        // cached after the first call.
        var result = hashCode
        if (result == 0) {
            result = result * 37 + item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (system_condition?.hashCode() ?: 0)
            result = result * 37 + custom_params.hashCode()
            hashCode = result
        }
        return result
    }

    public override fun toString(): String {
        val result = mutableListOf<String>()
        // Empty collections are omitted as well as nulls, so a request with only product_id "p"
        // prints CheckUpdateConfigRequest{product_id=p}.
        if (item_list.isNotEmpty()) result += """item_list=$item_list"""
        if (product_id != null) result += """product_id=$product_id"""
        if (system_condition != null) result += """system_condition=$system_condition"""
        if (custom_params.isNotEmpty()) result += """custom_params=$custom_params"""
        return result.joinToString(prefix = "CheckUpdateConfigRequest{", separator = ", ", postfix = "}")
    }

    public fun copy(
        item_list: List<CheckUpdateConfigItem> = this.item_list,
        product_id: String? = this.product_id,
        system_condition: SystemCondition? = this.system_condition,
        custom_params: Map<String, String> = this.custom_params,
        unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigRequest =
        CheckUpdateConfigRequest(item_list, product_id, system_condition, custom_params, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = object : ProtoAdapter<CheckUpdateConfigRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            Companion.javaClass
        ) {
            // The map adapter, with strings for both keys and values, is built once with the
            // adapter and reused by every size, encode and decode call.
            private val custom_paramsAdapter: ProtoAdapter<Map<String, String>> =
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)

            public override fun encodedSize(`value`: CheckUpdateConfigRequest): Int {
                var size = 0
                // Field 1 is sized from the whole list through a(), while decode reads one item
                // for each occurrence of the tag.
                size += CheckUpdateConfigItem.ADAPTER.a().h(1, `value`.item_list)
                size += ProtoAdapter.STRING.h(2, `value`.product_id)
                size += SystemCondition.ADAPTER.h(3, `value`.system_condition)
                size += custom_paramsAdapter.h(4, `value`.custom_params)
                size += `value`.unknownFields().F()
                return size
            }

            public override fun encode(writer: c_2, `value`: CheckUpdateConfigRequest) {
                CheckUpdateConfigItem.ADAPTER.a().f(writer, 1, `value`.item_list)
                ProtoAdapter.STRING.f(writer, 2, `value`.product_id)
                SystemCondition.ADAPTER.f(writer, 3, `value`.system_condition)
                custom_paramsAdapter.f(writer, 4, `value`.custom_params)
                // Unknown bytes go last, in the same order as in encodedSize.
                writer.c(`value`.unknownFields())
            }

            public override fun decode(reader: b_2): CheckUpdateConfigRequest {
                // Collections start empty, so fields absent from the input decode to an empty list
                // or map instead of null.
                val item_list = mutableListOf<CheckUpdateConfigItem>()
                var product_id: String? = null
                var system_condition: SystemCondition? = null
                val custom_params = mutableMapOf<String, String>()
                val unknownFields = reader.g { tag ->
                    when (tag) {
                        // Each field-1 occurrence appends one item, so the list keeps the order in
                        // which items were read.
                        1 -> item_list.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                        2 -> product_id = ProtoAdapter.STRING.decode(reader)
                        3 -> system_condition = SystemCondition.ADAPTER.decode(reader)
                        // Each field-4 chunk is merged with putAll, so a key seen again later
                        // replaces the earlier value.
                        4 -> custom_params.putAll(custom_paramsAdapter.decode(reader))
                        else -> reader.D()
                    }
                }
                // The collections filled above are passed straight into the constructor as the
                // request's fields.
                return CheckUpdateConfigRequest(
                    item_list = item_list,
                    product_id = product_id,
                    system_condition = system_condition,
                    custom_params = custom_params,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
