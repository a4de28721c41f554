/*
 * A Wire protobuf message that carries seven optional int32 settings under tags 1 to 7, each
 * either null or set. SettingAdapter turns bytes into a Setting: decode fills a SettingBuilder tag
 * by tag and then calls build. encode and encodedSize do the reverse and skip null fields. Tags
 * the adapter does not know are kept as unknown fields, so re-encoding a decoded message writes
 * them back out. newBuilder copies an instance back into a mutable builder for edits.
 */
package com.heytap.tangramconfig.bean;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Setting extends Message<Setting, Setting.SettingBuilder> {
    public static final ProtoAdapter<Setting> ADAPTER = new SettingAdapter(FieldEncoding.LENGTH_DELIMITED, Setting.class);

    private static final long serialVersionUID = 0L;

    /**
     * A field that is absent from the input decodes to null, not to one of these zero values,
     * because decode never assigns a builder field whose tag does not appear.
     */
    public static final Integer DEFAULT_REQ_SETTING_INTERVAL = Integer.valueOf(0);

    public static final Integer DEFAULT_MODE = Integer.valueOf(0);

    public static final Integer DEFAULT_MIN_KIT_VERSION = Integer.valueOf(0);

    public static final Integer DEFAULT_MIN_SDK_VERSION = Integer.valueOf(0);

    public static final Integer DEFAULT_KIT_INTERVAL = Integer.valueOf(0);

    public static final Integer DEFAULT_KIT_SCATTER = Integer.valueOf(0);

    public static final Integer DEFAULT_SDK_INTERVAL = Integer.valueOf(0);

    /**
     * The tag number here must match the case label in decode and the tag used in encode and
     * encodedSize; changing only one of them breaks round trips.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer req_setting_interval;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer mode;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer min_kit_version;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer min_sdk_version;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer kit_interval;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer kit_scatter;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer sdk_interval;

    public Setting(Integer req_setting_interval, Integer mode, Integer min_kit_version,
            Integer min_sdk_version, Integer kit_interval, Integer kit_scatter,
            Integer sdk_interval) {
        // Passing ByteString.EMPTY means an instance built directly in code carries no unknown
        // fields.
        this(req_setting_interval, mode, min_kit_version, min_sdk_version, kit_interval, kit_scatter, sdk_interval, ByteString.EMPTY);
    }

    public Setting(Integer req_setting_interval, Integer mode, Integer min_kit_version,
            Integer min_sdk_version, Integer kit_interval, Integer kit_scatter,
            Integer sdk_interval, ByteString unknownFields) {
        // ADAPTER is handed to Message so the instance can serialize itself, and unknownFields is
        // kept so that encode can write it back.
        super(ADAPTER, unknownFields);
        this.req_setting_interval = req_setting_interval;
        this.mode = mode;
        this.min_kit_version = min_kit_version;
        this.min_sdk_version = min_sdk_version;
        this.kit_interval = kit_interval;
        this.kit_scatter = kit_scatter;
        this.sdk_interval = sdk_interval;
    }

    @Override
    public SettingBuilder newBuilder() {
        SettingBuilder builder = new SettingBuilder();
        builder.reqSettingInterval = req_setting_interval;
        builder.mode = mode;
        builder.minKitVersion = min_kit_version;
        builder.minSdkVersion = min_sdk_version;
        builder.kitInterval = kit_interval;
        builder.kitScatter = kit_scatter;
        builder.sdkInterval = sdk_interval;
        // Copying the unknown fields lets a rebuilt message keep any tags this class does not
        // model.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Setting)) return false;
        Setting o = (Setting) other;
        // Unknown bytes are part of equality, so two Settings with the same seven values but
        // different unknown fields are not equal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(req_setting_interval, o.req_setting_interval)
                && Internal.equals(mode, o.mode)
                && Internal.equals(min_kit_version, o.min_kit_version)
                && Internal.equals(min_sdk_version, o.min_sdk_version)
                && Internal.equals(kit_interval, o.kit_interval)
                && Internal.equals(kit_scatter, o.kit_scatter)
                && Internal.equals(sdk_interval, o.sdk_interval);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed; a hash
        // that really comes out as 0 is recomputed on every call. Starting from the unknown-fields
        // hash h, with only mode set to 2 the steps run h*37, then (h*37)*37+2, and the last five
        // fields each multiply by 37 and add 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (req_setting_interval != null ? req_setting_interval.hashCode() : 0);
            result = result * 37 + (mode != null ? mode.hashCode() : 0);
            result = result * 37 + (min_kit_version != null ? min_kit_version.hashCode() : 0);
            result = result * 37 + (min_sdk_version != null ? min_sdk_version.hashCode() : 0);
            result = result * 37 + (kit_interval != null ? kit_interval.hashCode() : 0);
            result = result * 37 + (kit_scatter != null ? kit_scatter.hashCode() : 0);
            result = result * 37 + (sdk_interval != null ? sdk_interval.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (req_setting_interval != null) builder.append(", req_setting_interval=").append(req_setting_interval);
        if (mode != null) builder.append(", mode=").append(mode);
        if (min_kit_version != null) builder.append(", min_kit_version=").append(min_kit_version);
        if (min_sdk_version != null) builder.append(", min_sdk_version=").append(min_sdk_version);
        if (kit_interval != null) builder.append(", kit_interval=").append(kit_interval);
        if (kit_scatter != null) builder.append(", kit_scatter=").append(kit_scatter);
        if (sdk_interval != null) builder.append(", sdk_interval=").append(sdk_interval);
        // Every appended part starts with ", ", so replacing the first two characters drops the
        // leading separator: ", mode=2" becomes "Setting{mode=2}". When all fields are null the
        // builder is empty, replace clamps its end to length 0, and the result is "Setting{}".
        return builder.replace(0, 2, "Setting{").append('}').toString();
    }

    /**
     * Serializes each set field as a tagged varint in tag order, followed by the preserved unknown
     * bytes.
     */
    public static final class SettingAdapter extends ProtoAdapter<Setting> {
        public SettingAdapter(FieldEncoding fieldEncoding, Class<Setting> type) {
            super(fieldEncoding, type);
        }

        @Override
        public int encodedSize(Setting value) {
            // This must equal the byte count that encode writes, so it uses the same null checks
            // and adds the raw size of the unknown fields, which are already tagged.
            return (value.req_setting_interval != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.req_setting_interval) : 0)
                    + (value.mode != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.mode) : 0)
                    + (value.min_kit_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.min_kit_version) : 0)
                    + (value.min_sdk_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.min_sdk_version) : 0)
                    + (value.kit_interval != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.kit_interval) : 0)
                    + (value.kit_scatter != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.kit_scatter) : 0)
                    + (value.sdk_interval != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.sdk_interval) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Setting value) throws IOException {
            if (value.req_setting_interval != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.req_setting_interval);
            if (value.mode != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.mode);
            if (value.min_kit_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.min_kit_version);
            if (value.min_sdk_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.min_sdk_version);
            if (value.kit_interval != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.kit_interval);
            if (value.kit_scatter != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.kit_scatter);
            if (value.sdk_interval != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.sdk_interval);
            // Unknown fields are appended unchanged after the known ones, so their original tags
            // and encodings survive a decode and re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Setting decode(ProtoReader reader) throws IOException {
            SettingBuilder builder = new SettingBuilder();
            // The token from beginMessage must be passed to endMessage, which closes this nested
            // message's bounds in the reader.
            long token = reader.beginMessage();
            // nextTag returns -1 once the bytes of this message are used up, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // If a tag appears more than once, each decode overwrites the builder field,
                    // so the last value wins.
                    case 1: builder.reqSettingInterval = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.mode = ProtoAdapter.INT32.decode(reader); break;
                    case 3: builder.minKitVersion = ProtoAdapter.INT32.decode(reader); break;
                    case 4: builder.minSdkVersion = ProtoAdapter.INT32.decode(reader); break;
                    case 5: builder.kitInterval = ProtoAdapter.INT32.decode(reader); break;
                    case 6: builder.kitScatter = ProtoAdapter.INT32.decode(reader); break;
                    case 7: builder.sdkInterval = ProtoAdapter.INT32.decode(reader); break;
                    default: {
                        // An unrecognized tag is read with the raw adapter for its wire encoding
                        // and stored on the builder, so the data is kept rather than dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Setting redact(Setting value) {
            // None of the seven fields is marked as redacted, so redaction keeps every value and
            // only clears the unknown fields.
            SettingBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Holds one mutable field per message field; build does no validation, so any of them may stay
     * null.
     */
    public static final class SettingBuilder extends Builder<Setting, SettingBuilder> {
        public Integer reqSettingInterval;

        public Integer mode;

        public Integer minKitVersion;

        public Integer minSdkVersion;

        public Integer kitInterval;

        public Integer kitScatter;

        public Integer sdkInterval;

        public SettingBuilder() {
        }

        @Override
        public Setting build() {
            // buildUnknownFields returns the bytes collected through addUnknownField and
            // addUnknownFields, which is how decode and newBuilder pass unknown data into the new
            // message.
            return new Setting(reqSettingInterval, mode, minKitVersion, minSdkVersion, kitInterval, kitScatter, sdkInterval, super.buildUnknownFields());
        }
    }
}
