/*
 * Holds a plugin's name, md5, size and path together with any unknown bytes, as an immutable
 * message whose fields are read through getter functions. The companion ADAPTER sizes, writes and
 * reads the four fields under tags 1 to 4, calling the getters rather than the private properties.
 * b rebuilds an instance from the tags it reads. newBuilder always throws, so copy is how a
 * changed instance is made.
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

class PluginInfo(
        private val pluginName: String? = null,
        private val md5: String? = null,
        private val size: Long? = null,
        private val path: String? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {

    /**
     * Nothing as the builder type means no builder exists. copy replaces it: for example,
     * copy(path = newPath) keeps the other three fields and the unknown bytes.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    fun copy(
            pluginName: String? = this.pluginName,
            md5: String? = this.md5,
            size: Long? = this.size,
            path: String? = this.path,
            unknownFields: ByteString = this.unknownFields()
    ): PluginInfo = PluginInfo(
            pluginName,
            md5,
            size,
            path,
            unknownFields
    )

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        // Equality covers all four fields and the unknown bytes, checked after a fast identity
        // test.
        return if (other !is PluginInfo) false
        else !(unknownFields() != other.unknownFields() ||
                pluginName != other.pluginName ||
                md5 != other.md5 ||
                size != other.size ||
                path != other.path)
    }

    override fun hashCode(): Int {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed.
        // Example: pluginName null, md5 null, size 5 and path null give 0, then 0, then 0*37+5=5,
        // then 5*37+0=185.
        var result = hashCode
        if (result != 0) return result
        result = pluginName?.hashCode() ?: 0
        result = result * 37 + (md5?.hashCode() ?: 0)
        result = result * 37 + (size?.hashCode() ?: 0)
        result = result * 37 + (path?.hashCode() ?: 0)
        hashCode = result
        return result
    }

    /**
     * Only non-null fields are listed, in declaration order. A PluginInfo with only size 10 prints
     * PluginInfo{size=10}, and one with no fields prints PluginInfo{}.
     */
    override fun toString(): String {
        val arrayList = arrayListOf<String>()
        pluginName?.let {
            arrayList += "pluginName=$it"
        }
        md5?.let {
            arrayList += "md5=$it"
        }
        size?.let {
            arrayList += "size=$it"
        }
        path?.let {
            arrayList += "path=$it"
        }
        return arrayList.joinToString(
                separator = ", ",
                prefix = "PluginInfo{",
                postfix = "}"
        )
    }

    /**
     * The properties are private, so these functions are the public way to read them, and the
     * adapter reads through them too.
     */
    fun getPluginName(): String? = pluginName
    fun getMd5(): String? = md5
    fun getSize(): Long? = size
    fun getPath(): String? = path

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> =
                object : ProtoAdapter<PluginInfo>(
                        FieldEncoding.LENGTH_DELIMITED,
                        javaClass
                ) {

                    // The size field goes through ProtoAdapter.g, matching its Long type, while
                    // the three strings go through ProtoAdapter.i. Unknown bytes are added at
                    // their raw size, so this total counts the same parts that d writes.
                    override fun g(value: PluginInfo): Int =
                            ProtoAdapter.i.h(1, value.getPluginName()) +
                                    ProtoAdapter.i.h(2, value.getMd5()) +
                                    ProtoAdapter.g.h(3, value.getSize()) +
                                    ProtoAdapter.i.h(4, value.getPath()) +
                                    value.unknownFields().size

                    // Fields are written in tag order, with the unknown bytes appended after field
                    // 4.
                    override fun d(writer: c_2, value: PluginInfo) {
                        ProtoAdapter.i.f(writer, 1, value.getPluginName())
                        ProtoAdapter.i.f(writer, 2, value.getMd5())
                        ProtoAdapter.g.f(writer, 3, value.getSize())
                        ProtoAdapter.i.f(writer, 4, value.getPath())
                        writer.c(value.unknownFields())
                    }

                    override fun b(reader: b_2): PluginInfo {
                        var pluginName: String? = null
                        var md5: String? = null
                        var size: Long? = null
                        var path: String? = null
                        // Tag 3 is cast to Long and the others to String. A repeated tag
                        // overwrites the earlier value, and tags other than 1 to 4 go to
                        // reader.D() instead of being assigned. The value reader.g returns is kept
                        // as unknownFields.
                        val unknownFields = reader.g { tag ->
                            when (tag) {
                                1 -> pluginName = ProtoAdapter.i.b(reader) as String
                                2 -> md5 = ProtoAdapter.i.b(reader) as String
                                3 -> size = ProtoAdapter.g.b(reader) as Long
                                4 -> path = ProtoAdapter.i.b(reader) as String
                                else -> reader.D()
                            }
                        }
                        return PluginInfo(
                                pluginName,
                                md5,
                                size,
                                path,
                                unknownFields
                        )
                    }
                }
    }
}
