/*
 * Holds a check-update-config reply as an immutable protobuf message on the Wire runtime: an error
 * code, a list of UpdateConfigItemV2 entries, a product id, a product max version and a request
 * id. The nested adapter's decode fills a Builder tag by tag and then builds the message. Its
 * encode writes the message back, and encodedSize must agree with encode field for field.
 * newBuilder copies a message into the mutable Builder, and build freezes it again. Tags the
 * adapter does not recognise are kept as unknown fields, so a decode followed by an encode writes
 * them out again.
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
import java.util.List;

import okio.ByteString;

public final class CheckUpdateConfigResponseV3 extends Message<CheckUpdateConfigResponseV3, CheckUpdateConfigResponseV3.Builder> {
  /**
   * One shared adapter, which the constructor hands to Message. It is length-delimited because a
   * message nested in another is written as a byte run preceded by its length.
   */
  public static final ProtoAdapter<CheckUpdateConfigResponseV3> ADAPTER = new ProtoAdapter_CheckUpdateConfigResponseV3(
      FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigResponseV3.class);

  private static final long serialVersionUID = 0L;

  /**
   * Nothing in this class applies these defaults. A field missing from the input stays null after
   * decode.
   */
  public static final Integer DEFAULT_ERROR_CODE = 0;

  public static final Integer DEFAULT_PRODUCT_MAX_VERSION = 0;

  public static final String DEFAULT_PRODUCT_ID = "";

  public static final String DEFAULT_REQ_ID = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer error_code;

  /**
   * Repeated field: each tag 2 record on the wire adds one element, so the list keeps wire order
   * and may hold duplicates.
   */
  @WireField(
      tag = 2,
      adapter = "com.heytap.tangramconfig.bean.UpdateConfigItemV2#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<UpdateConfigItemV2> item_list;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String product_id;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer product_max_version;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String req_id;

  public CheckUpdateConfigResponseV3(Integer error_code, List<UpdateConfigItemV2> item_list,
      String product_id, Integer product_max_version, String req_id) {
    this(error_code, item_list, product_id, product_max_version, req_id, ByteString.EMPTY);
  }

  /**
   * Main constructor; the five-argument form delegates here with ByteString.EMPTY.
   */
  public CheckUpdateConfigResponseV3(Integer error_code, List<UpdateConfigItemV2> item_list,
      String product_id, Integer product_max_version, String req_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.error_code = error_code;
    // Stores an immutable copy, so later edits to the caller's list or a builder's list cannot
    // change this message. Wire rejects a null list here, which is why equals, hashCode and
    // toString use item_list without a null check.
    this.item_list = Internal.immutableCopyOf("item_list", item_list);
    this.product_id = product_id;
    this.product_max_version = product_max_version;
    this.req_id = req_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.errorCode = error_code;
    // Takes a mutable copy, because the message's own list is immutable and the builder must be
    // able to add to it.
    builder.itemList = Internal.copyOf("item_list", item_list);
    builder.productId = product_id;
    builder.productMaxVersion = product_max_version;
    builder.reqId = req_id;
    // Carries the unknown fields over, so build() on an unchanged builder gives an equal message.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CheckUpdateConfigResponseV3)) return false;
    CheckUpdateConfigResponseV3 o = (CheckUpdateConfigResponseV3) other;
    // Unknown fields take part in the comparison, so two messages with the same known values but
    // different unrecognised tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(error_code, o.error_code)
        && item_list.equals(o.item_list)
        && Internal.equals(product_id, o.product_id)
        && Internal.equals(product_max_version, o.product_max_version)
        && Internal.equals(req_id, o.req_id);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // message whose hash really works out to 0 is recomputed on every call, and each time gives
    // the same answer.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step is result * 37 plus the next part, with 0 for a null field. For example, if the
      // running result were 1 and error_code were 2, this step gives 1 * 37 + 2 = 39. Overflow
      // wraps silently.
      result = result * 37 + (error_code != null ? error_code.hashCode() : 0);
      result = result * 37 + item_list.hashCode();
      result = result * 37 + (product_id != null ? product_id.hashCode() : 0);
      result = result * 37 + (product_max_version != null ? product_max_version.hashCode() : 0);
      result = result * 37 + (req_id != null ? req_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (error_code != null) builder.append(", error_code=").append(error_code);
    if (!item_list.isEmpty()) builder.append(", item_list=").append(item_list);
    if (product_id != null) builder.append(", product_id=").append(product_id);
    if (product_max_version != null) builder.append(", product_max_version=").append(product_max_version);
    if (req_id != null) builder.append(", req_id=").append(req_id);
    // Every part starts with ", ", so replacing the first two characters turns the first separator
    // into the type name. With nothing set the buffer is empty, replace clamps to its length, and
    // the result is CheckUpdateConfigResponseV3{}.
    return builder.replace(0, 2, "CheckUpdateConfigResponseV3{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CheckUpdateConfigResponseV3, Builder> {
    public Integer errorCode;

    public List<UpdateConfigItemV2> itemList;

    public String productId;

    public Integer productMaxVersion;

    public String reqId;

    public Builder() {
      // Starts with an empty mutable list, so decode can add items without a null check.
      itemList = Internal.newMutableList();
    }

    @Override
    public CheckUpdateConfigResponseV3 build() {
      // Unknown fields added to the builder are turned into a ByteString here and stored on the
      // new message.
      return new CheckUpdateConfigResponseV3(errorCode, itemList, productId, productMaxVersion, reqId, super.buildUnknownFields());
    }
  }

  public static final class ProtoAdapter_CheckUpdateConfigResponseV3 extends ProtoAdapter<CheckUpdateConfigResponseV3> {
    public ProtoAdapter_CheckUpdateConfigResponseV3(FieldEncoding encoding, Class<CheckUpdateConfigResponseV3> type) {
      super(encoding, type);
    }

    @Override
    public int encodedSize(CheckUpdateConfigResponseV3 value) {
      // Must equal the byte count encode writes. Each null scalar adds 0, the repeated field adds
      // one tagged record per element (0 for an empty list), and unknown fields add their raw
      // length.
      return (value.error_code != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.error_code) : 0)
          + UpdateConfigItemV2.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list)
          + (value.product_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.product_id) : 0)
          + (value.product_max_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.product_max_version) : 0)
          + (value.req_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.req_id) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CheckUpdateConfigResponseV3 value) throws IOException {
      if (value.error_code != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.error_code);
      UpdateConfigItemV2.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list);
      if (value.product_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.product_id);
      if (value.product_max_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.product_max_version);
      if (value.req_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.req_id);
      // Unknown fields go last, after the known tags, as the bytes they were read as.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CheckUpdateConfigResponseV3 decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage bounds the read to this message's length. nextTag returns -1 at that end, and
      // endMessage must be called with the same token after the loop.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a scalar tag appears twice, the later value wins, because each read overwrites the
          // builder field.
          case 1: builder.errorCode = ProtoAdapter.INT32.decode(reader); break;
          case 2: builder.itemList.add(UpdateConfigItemV2.ADAPTER.decode(reader)); break;
          case 3: builder.productId = ProtoAdapter.STRING.decode(reader); break;
          case 4: builder.productMaxVersion = ProtoAdapter.INT32.decode(reader); break;
          case 5: builder.reqId = ProtoAdapter.STRING.decode(reader); break;
          default: {
            // Unknown tag: its value is read with the raw adapter for its wire type and kept on
            // the builder.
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
    public CheckUpdateConfigResponseV3 redact(CheckUpdateConfigResponseV3 value) {
      // Redaction keeps error_code, product_id, product_max_version and req_id as they are. It
      // redacts each list element through UpdateConfigItemV2's adapter and drops the unknown
      // fields.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.itemList, UpdateConfigItemV2.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
