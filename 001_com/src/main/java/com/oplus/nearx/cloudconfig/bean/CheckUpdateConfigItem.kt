/*
 * Represents a protobuf-style message carrying an optional string config_code and an optional int
 * version, and keeps any bytes it does not recognise in unknownFields. The companion ADAPTER
 * sizes, writes and reads instances under field numbers 1 and 2. Decoding returns a new instance
 * through the constructor. newBuilder always throws, so new values come only from the constructor
 * or copy.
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

public class CheckUpdateConfigItem(
    config_code: String? = null,
    version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {
    public val config_code: String? = config_code

    public val version: Int? = version

    override fun newBuilder(): Nothing = throw AssertionError()

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        // Unknown fields take part in equality, so two items with the same config_code and version
        // but different retained bytes are not equal.
        return unknownFields() == other.unknownFields() &&
            config_code == other.config_code &&
            version == other.version
    }

    public override fun hashCode(): Int {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed; when
        // both fields are null the sum is 0*37+0=0, so that case is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = result * 37 + (config_code?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    public override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are left out, so config_code "a" with no version prints
        // CheckUpdateConfigItem{config_code=a}.
        if (config_code != null) result += """config_code=$config_code"""
        if (version != null) result += """version=$version"""
        return result.joinToString(prefix = "CheckUpdateConfigItem{", separator = ", ", postfix = "}")
    }

    public fun copy(
        config_code: String? = this.config_code,
        version: Int? = this.version,
        unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigItem = CheckUpdateConfigItem(config_code, version, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED,
            Companion.javaClass
        ) {
            public override fun encodedSize(`value`: CheckUpdateConfigItem): Int {
                var size = 0
                size += ProtoAdapter.STRING.h(1, `value`.config_code)
                size += ProtoAdapter.e.h(2, `value`.version)
                // Retained unknown bytes are counted so the size matches what encode writes, since
                // encode appends them too.
                size += `value`.unknownFields().F()
                return size
            }

            public override fun encode(writer: c_2, `value`: CheckUpdateConfigItem) {
                ProtoAdapter.STRING.f(writer, 1, `value`.config_code)
                ProtoAdapter.e.f(writer, 2, `value`.version)
                // Unknown fields are written after the known ones, in the same order as in
                // encodedSize.
                writer.c(`value`.unknownFields())
            }

            public override fun decode(reader: b_2): CheckUpdateConfigItem {
                var config_code: String? = null
                var version: Int? = null
                // Each tag read is dispatched here; a repeated tag 1 or 2 overwrites the earlier
                // value, so the last occurrence wins.
                val unknownFields = reader.g { tag ->
                    when (tag) {
                        1 -> config_code = ProtoAdapter.STRING.decode(reader)
                        2 -> version = ProtoAdapter.e.decode(reader)
                        else -> reader.D()
                    }
                }
                return CheckUpdateConfigItem(
                    config_code = config_code,
                    version = version,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
