/*
 * Carries eight optional strings as an immutable protobuf message on the Wire runtime:
 * platform_brand, model, imei, ouid, duid, guid, android_version and os_version, under tags 1 to
 * 8. Data enters through the constructors, through Builder.build, or through the nested adapter's
 * decode, which fills a Builder tag by tag. It leaves through encode, whose byte count encodedSize
 * must predict exactly. newBuilder and build convert between the frozen and mutable forms.
 * Unrecognised tags travel along as unknown fields in both directions.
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

public final class CommonSystemCondition extends Message<CommonSystemCondition, CommonSystemCondition.Builder> {
  /**
   * One adapter instance serves every CommonSystemCondition, and the constructor hands it to
   * Message. It is length-delimited because, when nested in another message, the encoded bytes are
   * preceded by their length.
   */
  public static final ProtoAdapter<CommonSystemCondition> ADAPTER = new ProtoAdapter_CommonSystemCondition(
      FieldEncoding.LENGTH_DELIMITED, CommonSystemCondition.class);

  private static final long serialVersionUID = 0L;

  /**
   * Neither decode nor the constructors apply any of these defaults. A field missing from the
   * input stays null, so readers must handle null rather than rely on this value.
   */
  public static final String DEFAULT_PLATFORM_BRAND = "";

  public static final String DEFAULT_MODEL = "";

  public static final String DEFAULT_IMEI = "";

  public static final String DEFAULT_OUID = "";

  public static final String DEFAULT_DUID = "";

  public static final String DEFAULT_GUID = "";

  public static final String DEFAULT_ANDROID_VERSION = "";

  public static final String DEFAULT_OS_VERSION = "";

  /**
   * Each string field may be null, meaning the tag was absent. A null field is skipped by
   * encoding, by size counting and by toString, while any non-null value is written, even an empty
   * one.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String platform_brand;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String model;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String imei;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String ouid;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String duid;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String guid;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String android_version;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String os_version;

  public CommonSystemCondition(String platform_brand, String model, String imei, String ouid,
      String duid, String guid, String android_version, String os_version) {
    this(platform_brand, model, imei, ouid, duid, guid, android_version, os_version, ByteString.EMPTY);
  }

  /**
   * Main constructor; the eight-argument form passes ByteString.EMPTY. Values are stored as given
   * with no checks, so any field may be null.
   */
  public CommonSystemCondition(String platform_brand, String model, String imei, String ouid,
      String duid, String guid, String android_version, String os_version, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.platform_brand = platform_brand;
    this.model = model;
    this.imei = imei;
    this.ouid = ouid;
    this.duid = duid;
    this.guid = guid;
    this.android_version = android_version;
    this.os_version = os_version;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown bytes into a fresh Builder, so build() on it without
    // changes yields a message equal to this one.
    Builder builder = new Builder();
    builder.platformBrand = platform_brand;
    builder.model = model;
    builder.imei = imei;
    builder.ouid = ouid;
    builder.duid = duid;
    builder.guid = guid;
    builder.androidVersion = android_version;
    builder.osVersion = os_version;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommonSystemCondition)) return false;
    CommonSystemCondition o = (CommonSystemCondition) other;
    // Compares unknown fields first, then each string with Internal.equals. That treats two nulls
    // as equal, but a null and an empty string as different.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(platform_brand, o.platform_brand)
        && Internal.equals(model, o.model)
        && Internal.equals(imei, o.imei)
        && Internal.equals(ouid, o.ouid)
        && Internal.equals(duid, o.duid)
        && Internal.equals(guid, o.guid)
        && Internal.equals(android_version, o.android_version)
        && Internal.equals(os_version, o.os_version);
  }

  @Override
  public int hashCode() {
    // Computed lazily and cached in the inherited hashCode field. A value of 0 marks "not
    // computed", so a true result of 0 is simply computed again each time.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (platform_brand != null ? platform_brand.hashCode() : 0);
      // Worked step: if the running result were 5 and model hashed to 3, this line would give 5 *
      // 37 + 3 = 188. A null field adds 0.
      result = result * 37 + (model != null ? model.hashCode() : 0);
      result = result * 37 + (imei != null ? imei.hashCode() : 0);
      result = result * 37 + (ouid != null ? ouid.hashCode() : 0);
      result = result * 37 + (duid != null ? duid.hashCode() : 0);
      result = result * 37 + (guid != null ? guid.hashCode() : 0);
      result = result * 37 + (android_version != null ? android_version.hashCode() : 0);
      result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only non-null fields appear, in tag order. Each adds a leading ", " that the final replace
    // strips.
    if (platform_brand != null) builder.append(", platform_brand=").append(platform_brand);
    if (model != null) builder.append(", model=").append(model);
    if (imei != null) builder.append(", imei=").append(imei);
    if (ouid != null) builder.append(", ouid=").append(ouid);
    if (duid != null) builder.append(", duid=").append(duid);
    if (guid != null) builder.append(", guid=").append(guid);
    if (android_version != null) builder.append(", android_version=").append(android_version);
    if (os_version != null) builder.append(", os_version=").append(os_version);
    // Replacing characters 0 to 2 swaps the first separator for the type name. For example, with
    // only model set to "X", the text ", model=X" becomes CommonSystemCondition{model=X}. With
    // nothing set the result is CommonSystemCondition{}.
    return builder.replace(0, 2, "CommonSystemCondition{").append('}').toString();
  }

  /**
   * Mutable holder whose public fields all start null. Set the ones wanted, then call build().
   * There are no list fields, so the constructor needs no setup.
   */
  public static final class Builder extends Message.Builder<CommonSystemCondition, Builder> {
    public String platformBrand;

    public String model;

    public String imei;

    public String ouid;

    public String duid;

    public String guid;

    public String androidVersion;

    public String osVersion;

    public Builder() {
    }

    @Override
    public CommonSystemCondition build() {
      // buildUnknownFields turns any unknown fields added to the builder into the byte form kept
      // on the message.
      return new CommonSystemCondition(platformBrand, model, imei, ouid, duid, guid, androidVersion, osVersion, super.buildUnknownFields());
    }
  }

  public static final class ProtoAdapter_CommonSystemCondition extends ProtoAdapter<CommonSystemCondition> {
    public ProtoAdapter_CommonSystemCondition(FieldEncoding encoding, Class<CommonSystemCondition> type) {
      super(encoding, type);
    }

    @Override
    public int encodedSize(CommonSystemCondition value) {
      // Sums the tagged sizes of the non-null strings plus the raw unknown-field bytes. It must
      // use the same null checks as encode, or a length prefix written from it would not match the
      // bytes that follow.
      return (value.platform_brand != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.platform_brand) : 0)
          + (value.model != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.model) : 0)
          + (value.imei != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.imei) : 0)
          + (value.ouid != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.ouid) : 0)
          + (value.duid != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.duid) : 0)
          + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.guid) : 0)
          + (value.android_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.android_version) : 0)
          + (value.os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.os_version) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CommonSystemCondition value) throws IOException {
      // Fields are written in tag order 1 to 8, with nulls skipped.
      if (value.platform_brand != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.platform_brand);
      if (value.model != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.model);
      if (value.imei != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.imei);
      if (value.ouid != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ouid);
      if (value.duid != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.duid);
      if (value.guid != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.guid);
      if (value.android_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.android_version);
      if (value.os_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.os_version);
      // Unknown fields are appended unchanged after the known ones.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CommonSystemCondition decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage after the loop. nextTag gives -1
      // once this message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag repeats on the wire, the later string replaces the earlier one.
          case 1: builder.platformBrand = ProtoAdapter.STRING.decode(reader); break;
          case 2: builder.model = ProtoAdapter.STRING.decode(reader); break;
          case 3: builder.imei = ProtoAdapter.STRING.decode(reader); break;
          case 4: builder.ouid = ProtoAdapter.STRING.decode(reader); break;
          case 5: builder.duid = ProtoAdapter.STRING.decode(reader); break;
          case 6: builder.guid = ProtoAdapter.STRING.decode(reader); break;
          case 7: builder.androidVersion = ProtoAdapter.STRING.decode(reader); break;
          case 8: builder.osVersion = ProtoAdapter.STRING.decode(reader); break;
          default: {
            // Any tag outside 1 to 8 is read with the raw adapter for its wire type and stored on
            // the builder, so encode writes it out again.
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
    public CommonSystemCondition redact(CommonSystemCondition value) {
      // Redaction here only drops unknown fields. All eight string fields, imei among them, are
      // kept unchanged, because this method clears nothing else.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
