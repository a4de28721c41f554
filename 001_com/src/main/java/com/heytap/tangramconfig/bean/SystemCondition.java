/*
 * An immutable protobuf message for the Wire runtime that carries fifteen optional values
 * describing an app build and a device, mostly strings plus some int32 numbers, under tags 1 to
 * 15. Instances come from the constructors, from SystemConditionBuilder.build(), or from
 * ADAPTER.decode(), which fills a builder tag by tag. The nested adapter writes each non-null
 * field in tag order and then appends any unknown fields. Decoding keeps unrecognized tags, so a
 * message can pass through this class without losing fields it does not know. A null field means
 * the tag was absent. equals, hashCode and toString all take nullness into account, and equals and
 * hashCode also include the unknown fields.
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

public final class SystemCondition extends Message<SystemCondition, SystemCondition.SystemConditionBuilder> {

    /**
     * Every instance passes this adapter to Message, so Message-level encode and toByteArray calls
     * route to SystemConditionAdapter. LENGTH_DELIMITED is the wire type a message has when it is
     * nested inside another message.
     */
    public static final ProtoAdapter<SystemCondition> ADAPTER = new SystemConditionAdapter(FieldEncoding.LENGTH_DELIMITED,
            SystemCondition.class);

    private static final long serialVersionUID = 0L;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String package_name;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer version_code;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String build_number;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String channel_id;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String platform_brand;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    public final String platform_os_version;

    /**
     * For INT32 fields, protobuf encodes a negative value as a 10-byte varint, so a negative
     * number costs far more than a small positive one.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 7)
    public final Integer platform_android_version;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    public final String model;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String region_code;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 10)
    public final Integer adg_model;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 11)
    public final Integer preview;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 12)
    public final String version_name;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 13)
    public final Integer resolution_width;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 14)
    public final Integer resolution_height;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 15)
    public final String imei;

    /**
     * Creates a condition without unknown fields.
     */
    public SystemCondition(
        String package_name,
        Integer version_code,
        String build_number,
        String channel_id,
        String platform_brand,
        String platform_os_version,
        Integer platform_android_version,
        String model,
        String region_code,
        Integer adg_model,
        Integer preview,
        String version_name,
        Integer resolution_width,
        Integer resolution_height,
        String imei)
    {
        // Passing ByteString.EMPTY means unknownFields() is never null. equals, hashCode and
        // encode call it without a check.
        this(
            package_name,
            version_code,
            build_number,
            channel_id,
            platform_brand,
            platform_os_version,
            platform_android_version,
            model,
            region_code,
            adg_model,
            preview,
            version_name,
            resolution_width,
            resolution_height,
            imei,
            ByteString.EMPTY);
    }

    /**
     * Stores the given references as they are, with no validation, so any field may be null. A
     * null field is treated as absent by every method below.
     */
    public SystemCondition(
        String package_name,
        Integer version_code,
        String build_number,
        String channel_id,
        String platform_brand,
        String platform_os_version,
        Integer platform_android_version,
        String model,
        String region_code,
        Integer adg_model,
        Integer preview,
        String version_name,
        Integer resolution_width,
        Integer resolution_height,
        String imei,
        ByteString unknownFields)
    {
        // Java requires the super call first. It hands the adapter and the unknown-field bytes to
        // Message before any field is assigned.
        super(ADAPTER, unknownFields);
        this.package_name = package_name;
        this.version_code = version_code;
        this.build_number = build_number;
        this.channel_id = channel_id;
        this.platform_brand = platform_brand;
        this.platform_os_version = platform_os_version;
        this.platform_android_version = platform_android_version;
        this.model = model;
        this.region_code = region_code;
        this.adg_model = adg_model;
        this.preview = preview;
        this.version_name = version_name;
        this.resolution_width = resolution_width;
        this.resolution_height = resolution_height;
        this.imei = imei;
    }

    @Override
    public boolean equals(Object other) {
        // The unknown fields are compared first. Two messages with identical declared fields but
        // different unrecognized bytes are therefore not equal. Internal.equals treats two nulls
        // as equal.
        if (other == this) return true;
        if (!(other instanceof SystemCondition)) return false;
        SystemCondition o = (SystemCondition) other;
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(package_name, o.package_name)
            && Internal.equals(version_code, o.version_code)
            && Internal.equals(build_number, o.build_number)
            && Internal.equals(channel_id, o.channel_id)
            && Internal.equals(platform_brand, o.platform_brand)
            && Internal.equals(platform_os_version, o.platform_os_version)
            && Internal.equals(platform_android_version, o.platform_android_version)
            && Internal.equals(model, o.model)
            && Internal.equals(region_code, o.region_code)
            && Internal.equals(adg_model, o.adg_model)
            && Internal.equals(preview, o.preview)
            && Internal.equals(version_name, o.version_name)
            && Internal.equals(resolution_width, o.resolution_width)
            && Internal.equals(resolution_height, o.resolution_height)
            && Internal.equals(imei, o.imei);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, and 0 means the hash has not been
        // computed yet. If the real hash happens to be 0, it is recomputed on every call, which
        // gives the same result each time.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash, or 0
            // for null. The order of the fields therefore affects the result, and moving a null to
            // another field changes the hash.
            result = result * 37 + (package_name != null ? package_name.hashCode() : 0);
            result = result * 37 + (version_code != null ? version_code.hashCode() : 0);
            result = result * 37 + (build_number != null ? build_number.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            result = result * 37 + (platform_brand != null ? platform_brand.hashCode() : 0);
            result = result * 37 + (platform_os_version != null ? platform_os_version.hashCode() : 0);
            result = result * 37 + (platform_android_version != null ? platform_android_version.hashCode() : 0);
            result = result * 37 + (model != null ? model.hashCode() : 0);
            result = result * 37 + (region_code != null ? region_code.hashCode() : 0);
            result = result * 37 + (adg_model != null ? adg_model.hashCode() : 0);
            result = result * 37 + (preview != null ? preview.hashCode() : 0);
            result = result * 37 + (version_name != null ? version_name.hashCode() : 0);
            result = result * 37 + (resolution_width != null ? resolution_width.hashCode() : 0);
            result = result * 37 + (resolution_height != null ? resolution_height.hashCode() : 0);
            result = result * 37 + (imei != null ? imei.hashCode() : 0);
            // Caching is possible because the fields are final. Two threads racing here would both
            // compute and store the same value.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ". Absent fields are skipped entirely
        // rather than printed as null.
        StringBuilder builder = new StringBuilder();
        if (package_name != null) builder.append(", package_name=").append(package_name);
        if (version_code != null) builder.append(", version_code=").append(version_code);
        if (build_number != null) builder.append(", build_number=").append(build_number);
        if (channel_id != null) builder.append(", channel_id=").append(channel_id);
        if (platform_brand != null) builder.append(", platform_brand=").append(platform_brand);
        if (platform_os_version != null) builder.append(", platform_os_version=").append(platform_os_version);
        if (platform_android_version != null) builder.append(", platform_android_version=").append(platform_android_version);
        if (model != null) builder.append(", model=").append(model);
        if (region_code != null) builder.append(", region_code=").append(region_code);
        if (adg_model != null) builder.append(", adg_model=").append(adg_model);
        if (preview != null) builder.append(", preview=").append(preview);
        if (version_name != null) builder.append(", version_name=").append(version_name);
        if (resolution_width != null) builder.append(", resolution_width=").append(resolution_width);
        if (resolution_height != null) builder.append(", resolution_height=").append(resolution_height);
        if (imei != null) builder.append(", imei=").append(imei);
        // Overwrites the first ", " with the class prefix. For example, with only model = "X" set,
        // ", model=X" becomes "SystemCondition{model=X}". When every field is null, the buffer is
        // empty and replace clamps the end index to 0, giving "SystemCondition{}".
        return builder.replace(0, 2, "SystemCondition{").append('}').toString();
    }

    /**
     * Copies each field reference into the builder's camelCase counterpart and carries over the
     * unknown fields. Editing the builder and calling build() therefore yields a modified copy,
     * and this instance is left unchanged.
     */
    @Override
    public SystemConditionBuilder newBuilder() {
        SystemConditionBuilder builder = new SystemConditionBuilder();
        builder.packageName = package_name;
        builder.versionCode = version_code;
        builder.buildNumber = build_number;
        builder.channelId = channel_id;
        builder.platformBrand = platform_brand;
        builder.platformOsVersion = platform_os_version;
        builder.platformAndroidVersion = platform_android_version;
        builder.model = model;
        builder.regionCode = region_code;
        builder.adgModel = adg_model;
        builder.preview = preview;
        builder.versionName = version_name;
        builder.resolutionWidth = resolution_width;
        builder.resolutionHeight = resolution_height;
        builder.imei = imei;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * A mutable staging object whose public fields start as null, meaning unset. Nothing here
     * requires any field to be set before build(), and build() can be called repeatedly to create
     * independent messages.
     */
    public static final class SystemConditionBuilder extends Message.Builder<SystemCondition, SystemConditionBuilder> {
        public String packageName;

        public Integer versionCode;

        public String buildNumber;

        public String channelId;

        public String platformBrand;

        public String platformOsVersion;

        public Integer platformAndroidVersion;

        public String model;

        public String regionCode;

        public Integer adgModel;

        public Integer preview;

        public String versionName;

        public Integer resolutionWidth;

        public Integer resolutionHeight;

        public String imei;

        @Override
        public final SystemCondition build() {
            // buildUnknownFields() returns the bytes collected through addUnknownField or
            // addUnknownFields, so tags that were unrecognized during decoding survive into the
            // new message.
            return new SystemCondition(
                packageName,
                versionCode,
                buildNumber,
                channelId,
                platformBrand,
                platformOsVersion,
                platformAndroidVersion,
                model,
                regionCode,
                adgModel,
                preview,
                versionName,
                resolutionWidth,
                resolutionHeight,
                imei,
                super.buildUnknownFields());
        }
    }

    /**
     * Handles the conversion between SystemCondition and protobuf bytes. The three methods must
     * stay consistent: encodedSize must predict exactly what encode writes, and decode must accept
     * every tag that encode emits.
     */
    public static final class SystemConditionAdapter extends ProtoAdapter<SystemCondition> {
        public SystemConditionAdapter(FieldEncoding encoding, Class<SystemCondition> type) {
            super(encoding, type);
        }

        @Override
        public final int encodedSize(SystemCondition value) {
            // Each present field adds its tag key, plus a length prefix for strings, plus its
            // payload. For example, package_name "ab" costs 1 + 1 + 2 = 4 bytes, and version_code
            // 300 costs 1 key byte plus a 2-byte varint, so 3 bytes. Unknown fields add their raw
            // size because they are already fully encoded.
            return (value.package_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.package_name) : 0)
                + (value.version_code != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.version_code) : 0)
                + (value.build_number != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.build_number) : 0)
                + (value.channel_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.channel_id) : 0)
                + (value.platform_brand != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.platform_brand) : 0)
                + (value.platform_os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.platform_os_version) : 0)
                + (value.platform_android_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.platform_android_version) : 0)
                + (value.model != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.model) : 0)
                + (value.region_code != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.region_code) : 0)
                + (value.adg_model != null ? ProtoAdapter.INT32.encodedSizeWithTag(10, value.adg_model) : 0)
                + (value.preview != null ? ProtoAdapter.INT32.encodedSizeWithTag(11, value.preview) : 0)
                + (value.version_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.version_name) : 0)
                + (value.resolution_width != null ? ProtoAdapter.INT32.encodedSizeWithTag(13, value.resolution_width) : 0)
                + (value.resolution_height != null ? ProtoAdapter.INT32.encodedSizeWithTag(14, value.resolution_height) : 0)
                + (value.imei != null ? ProtoAdapter.STRING.encodedSizeWithTag(15, value.imei) : 0)
                + value.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, SystemCondition value) throws IOException {
            // Fields are written in ascending tag order and null fields are skipped, so an empty
            // message encodes to zero bytes unless it carries unknown fields.
            if (value.package_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.package_name);
            if (value.version_code != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version_code);
            if (value.build_number != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.build_number);
            if (value.channel_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.channel_id);
            if (value.platform_brand != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.platform_brand);
            if (value.platform_os_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.platform_os_version);
            if (value.platform_android_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.platform_android_version);
            if (value.model != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.model);
            if (value.region_code != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.region_code);
            if (value.adg_model != null) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.adg_model);
            if (value.preview != null) ProtoAdapter.INT32.encodeWithTag(writer, 11, value.preview);
            if (value.version_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.version_name);
            if (value.resolution_width != null) ProtoAdapter.INT32.encodeWithTag(writer, 13, value.resolution_width);
            if (value.resolution_height != null) ProtoAdapter.INT32.encodeWithTag(writer, 14, value.resolution_height);
            if (value.imei != null) ProtoAdapter.STRING.encodeWithTag(writer, 15, value.imei);
            // The unknown fields are stored already tagged, so they are copied verbatim after the
            // known fields. Decoding them again puts them back into the unknown set.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public final SystemCondition decode(ProtoReader reader) throws IOException {
            SystemConditionBuilder builder = new SystemConditionBuilder();
            // The token returned by beginMessage must be passed to endMessage after the loop. It
            // marks where this message's bytes end inside the enclosing stream.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are exhausted. If a tag appears more
            // than once, the later value overwrites the earlier one in the builder.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.versionCode = ProtoAdapter.INT32.decode(reader); break;
                    case 3: builder.buildNumber = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.channelId = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.platformBrand = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.platformOsVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 7: builder.platformAndroidVersion = ProtoAdapter.INT32.decode(reader); break;
                    case 8: builder.model = ProtoAdapter.STRING.decode(reader); break;
                    case 9: builder.regionCode = ProtoAdapter.STRING.decode(reader); break;
                    case 10: builder.adgModel = ProtoAdapter.INT32.decode(reader); break;
                    case 11: builder.preview = ProtoAdapter.INT32.decode(reader); break;
                    case 12: builder.versionName = ProtoAdapter.STRING.decode(reader); break;
                    case 13: builder.resolutionWidth = ProtoAdapter.INT32.decode(reader); break;
                    case 14: builder.resolutionHeight = ProtoAdapter.INT32.decode(reader); break;
                    case 15: builder.imei = ProtoAdapter.STRING.decode(reader); break;
                    // An unrecognized tag is read according to its wire encoding and kept as an
                    // unknown field. Without this, the reader would not advance past the value,
                    // and re-encoding would lose it.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // A tag that never appeared leaves its builder field null. The DEFAULT_ constants are
            // not applied here, so a caller cannot tell an absent zero apart from a missing field
            // unless it checks for null.
            return builder.build();
        }

        @Override
        public final SystemCondition redact(SystemCondition value) {
            // Only the unknown fields are cleared. Every declared field, including imei, is copied
            // into the redacted message unchanged.
            SystemConditionBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Proto default values, one for each field: an empty string or 0. Decoding and encoding here
     * leave absent fields as null rather than substituting these values, so a caller that needs a
     * non-null value must fall back to the matching constant itself.
     */
    public static final String DEFAULT_PACKAGE_NAME = "";

    public static final Integer DEFAULT_VERSION_CODE = 0;

    public static final String DEFAULT_BUILD_NUMBER = "";

    public static final String DEFAULT_CHANNEL_ID = "";

    public static final String DEFAULT_PLATFORM_BRAND = "";

    public static final String DEFAULT_PLATFORM_OS_VERSION = "";

    public static final Integer DEFAULT_PLATFORM_ANDROID_VERSION = 0;

    public static final String DEFAULT_MODEL = "";

    public static final String DEFAULT_REGION_CODE = "";

    public static final Integer DEFAULT_ADG_MODEL = 0;

    public static final Integer DEFAULT_PREVIEW = 0;

    public static final String DEFAULT_VERSION_NAME = "";

    public static final Integer DEFAULT_RESOLUTION_WIDTH = 0;

    public static final Integer DEFAULT_RESOLUTION_HEIGHT = 0;

    public static final String DEFAULT_IMEI = "";
}
