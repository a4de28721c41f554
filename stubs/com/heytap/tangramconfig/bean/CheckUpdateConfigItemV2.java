// Stand-in for the cloud config SDK's request item message (com.heytap.tangramconfig.bean, not in the tree): one
// config that the update check asks about, with the version the device holds. A Wire message like the request and
// response messages beside it; CheckUpdateRequestV3 fills it through its builder.
package com.heytap.tangramconfig.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.Objects;

import okio.ByteString;

/**
 * Carries one config's code and two int32 version numbers as a protobuf message under tags 1 to 3.
 * Decode keeps any other tag it reads as an unknown field, and encode writes those fields back
 * after the three known ones. Redact returns a copy without the unknown fields.
 */
public final class CheckUpdateConfigItemV2 extends Message<CheckUpdateConfigItemV2, CheckUpdateConfigItemV2.ItemBuilder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<CheckUpdateConfigItemV2> ADAPTER = new ItemAdapter();

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String config_code;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer version;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 3)
    public final Integer config_version;

    public CheckUpdateConfigItemV2(String config_code, Integer version, Integer config_version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.config_code = config_code;
        this.version = version;
        this.config_version = config_version;
    }

    @Override
    public ItemBuilder newBuilder() {
        ItemBuilder builder = new ItemBuilder();
        builder.configCode = config_code;
        builder.version = version;
        builder.configVersion = config_version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {return true;}
        if (!(other instanceof CheckUpdateConfigItemV2)) {return false;}
        CheckUpdateConfigItemV2 o = (CheckUpdateConfigItemV2) other;
        return unknownFields().equals(o.unknownFields()) && Internal.equals(config_code, o.config_code)
                && Internal.equals(version, o.version) && Internal.equals(config_version, o.config_version);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = Objects.hash(unknownFields(), config_code, version, config_version);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        return "CheckUpdateConfigItemV2{config_code=" + config_code + ", version=" + version
                + ", config_version=" + config_version + '}';
    }

    public static final class ItemBuilder extends Message.Builder<CheckUpdateConfigItemV2, ItemBuilder> {
        public String configCode;
        public Integer version;
        public Integer configVersion;

        @Override
        public CheckUpdateConfigItemV2 build() {
            return new CheckUpdateConfigItemV2(configCode, version, configVersion, super.buildUnknownFields());
        }
    }

    private static final class ItemAdapter extends ProtoAdapter<CheckUpdateConfigItemV2> {
        ItemAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigItemV2.class);
        }

        @Override
        public int encodedSize(CheckUpdateConfigItemV2 value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.config_code)
                    + ProtoAdapter.INT32.encodedSizeWithTag(2, value.version)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.config_version)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CheckUpdateConfigItemV2 value) throws IOException {
            // A null field is absent on the wire: encodeWithTag writes nothing for it.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.config_code);
            ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.config_version);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CheckUpdateConfigItemV2 decode(ProtoReader reader) throws IOException {
            ItemBuilder builder = new ItemBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.configCode = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.version = ProtoAdapter.INT32.decode(reader); break;
                    case 3: builder.configVersion = ProtoAdapter.INT32.decode(reader); break;
                    default:
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CheckUpdateConfigItemV2 redact(CheckUpdateConfigItemV2 value) {
            ItemBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
