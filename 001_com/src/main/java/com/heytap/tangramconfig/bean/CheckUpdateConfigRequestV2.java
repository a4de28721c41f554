/*
 * Defines the protobuf request message for a config update check, read and written with the Wire
 * library. It carries a list of per-item entries, a product id, system conditions, a string map of
 * custom parameters, a request id and a maximum version. Instances are immutable: RequestBuilder
 * collects the fields, and RequestAdapter.decode fills a builder from bytes and then calls build,
 * which goes through the full constructor. encode and encodedSize must stay in step field by
 * field, and decode keeps tags this class does not know as unknown bytes so that a later encode
 * writes them back.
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
import java.util.Map;

import okio.ByteString;

public final class CheckUpdateConfigRequestV2
        extends Message<CheckUpdateConfigRequestV2, CheckUpdateConfigRequestV2.RequestBuilder> {
    public static final String DEFAULT_PRODUCT_ID = "";
    public static final String DEFAULT_REQ_ID = "";
    private static final long serialVersionUID = 0L;
    /**
     * Shared codec passed to the constructor's super call, so every instance reports this adapter
     * for encoding.
     */
    public static final ProtoAdapter<CheckUpdateConfigRequestV2> ADAPTER = new RequestAdapter();

    /**
     * The code shown here does not apply this value: a null product_max_version stays null and is
     * left out of the encoded bytes.
     */
    public static final Integer DEFAULT_PRODUCT_MAX_VERSION = 0;

    /**
     * Repeated field: encode writes each element as its own tag-1 record, and decode appends one
     * element per record.
     */
    @WireField(
            adapter = "com.heytap.tangramconfig.bean.CheckUpdateConfigItemV2#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 1
    )
    public final List<CheckUpdateConfigItemV2> item_list;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String product_id;

    @WireField(
            adapter = "com.heytap.tangramconfig.bean.SystemCondition#ADAPTER",
            tag = 3
    )
    public final SystemCondition system_condition;

    /**
     * Map field: each entry goes on the wire as a separate tag-4 record holding a string key and a
     * string value.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 4
    )
    public final Map<String, String> custom_params;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 5
    )
    public final String req_id;

    /**
     * 单产品最大版本
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 6
    )
    public final Integer product_max_version;

    public CheckUpdateConfigRequestV2(
            List<CheckUpdateConfigItemV2> item_list,
            String product_id,
            SystemCondition system_condition,
            Map<String, String> custom_params,
            String req_id,
            Integer product_max_version
    ) {
        this(item_list, product_id, system_condition, custom_params, req_id, product_max_version, ByteString.EMPTY);
    }

    /**
     * Both build and the shorter constructor end up here. unknownFields holds the raw bytes of
     * tags this class does not recognise, kept so they survive re-encoding.
     */
    public CheckUpdateConfigRequestV2(
            List<CheckUpdateConfigItemV2> item_list,
            String product_id,
            SystemCondition system_condition,
            Map<String, String> custom_params,
            String req_id,
            Integer product_max_version,
            ByteString unknownFields
    ) {
        super(ADAPTER, unknownFields);
        // The list and the map are stored as immutable versions so the message cannot change after
        // construction, which the cached hashCode relies on.
        this.item_list = Internal.immutableCopyOf("item_list", item_list);
        this.product_id = product_id;
        this.system_condition = system_condition;
        this.custom_params = Internal.immutableCopyOf("custom_params", custom_params);
        this.req_id = req_id;
        this.product_max_version = product_max_version;
    }

    @Override
    public RequestBuilder newBuilder() {
        // Gives the builder mutable versions of the list and the map, so editing the builder
        // leaves this message untouched.
        RequestBuilder builder = new RequestBuilder();
        builder.itemList = Internal.copyOf("item_list", item_list);
        builder.productId = product_id;
        builder.systemCondition = system_condition;
        builder.customParams = Internal.copyOf("custom_params", custom_params);
        builder.reqId = req_id;
        builder.productMaxVersion = product_max_version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // Compares the unknown bytes and every field. Internal.equals treats two nulls as equal,
        // while the list and map fields are compared with their own equals.
        if (other == this) {return true;}
        if (!(other instanceof CheckUpdateConfigRequestV2)) {return false;}
        CheckUpdateConfigRequestV2 o = (CheckUpdateConfigRequestV2) other;
        return unknownFields().equals(o.unknownFields())
                && item_list.equals(o.item_list)
                && Internal.equals(product_id, o.product_id)
                && Internal.equals(system_condition, o.system_condition)
                && custom_params.equals(o.custom_params)
                && Internal.equals(req_id, o.req_id)
                && Internal.equals(product_max_version, o.product_max_version);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // message whose hash really is 0 is recomputed on each call. Each field folds in as
        // result*37+fieldHash, and a null optional field adds 0. For example, with unknown bytes
        // hashing to h and an empty item list (hash 1), the second step gives h*37+1.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + item_list.hashCode();
            result = result * 37 + (product_id != null ? product_id.hashCode() : 0);
            result = result * 37 + (system_condition != null ? system_condition.hashCode() : 0);
            result = result * 37 + custom_params.hashCode();
            result = result * 37 + (req_id != null ? req_id.hashCode() : 0);
            result = result * 37 + (product_max_version != null ? product_max_version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is prefixed with ", ", and replace(0, 2, ...) swaps the first prefix
        // for the class name. With only req_id "a" set, the result is
        // CheckUpdateConfigRequestV2{req_id=a}. With nothing set, the builder is empty and the
        // result is CheckUpdateConfigRequestV2{}.
        StringBuilder builder = new StringBuilder();
        if (!item_list.isEmpty()) {builder.append(", item_list=").append(item_list);}
        if (product_id != null) {builder.append(", product_id=").append(product_id);}
        if (system_condition != null) {builder.append(", system_condition=").append(system_condition);}
        if (!custom_params.isEmpty()) {builder.append(", custom_params=").append(custom_params);}
        if (req_id != null) {builder.append(", req_id=").append(req_id);}
        if (product_max_version != null) {builder.append(", product_max_version=").append(product_max_version);}
        return builder.replace(0, 2, "CheckUpdateConfigRequestV2{").append('}').toString();
    }

    public static final class RequestAdapter extends ProtoAdapter<CheckUpdateConfigRequestV2> {
        public final ProtoAdapter<Map<String, String>> customParamsAdapter;

        public RequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigRequestV2.class);
            // The map adapter is built once per adapter and reused by encodedSize, encode and
            // decode for custom_params.
            customParamsAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
        }

        @Override
        public int encodedSize(CheckUpdateConfigRequestV2 value) {
            // This must count exactly the bytes that encode writes. Null optional fields and an
            // empty list or map add nothing, and the unknown bytes are added as they are.
            return CheckUpdateConfigItemV2.ADAPTER.asRepeated().encodedSizeWithTag(1, value.item_list)
                    + (value.product_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.product_id) : 0)
                    + (value.system_condition != null ? SystemCondition.ADAPTER.encodedSizeWithTag(3, value.system_condition) : 0)
                    + customParamsAdapter.encodedSizeWithTag(4, value.custom_params)
                    + (value.req_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.req_id) : 0)
                    + (value.product_max_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.product_max_version) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CheckUpdateConfigRequestV2 value) throws IOException {
            // Fields are written in tag order, followed by the preserved unknown bytes. Any field
            // added here needs a matching term in encodedSize.
            CheckUpdateConfigItemV2.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.item_list);
            if (value.product_id != null) {ProtoAdapter.STRING.encodeWithTag(writer, 2, value.product_id);}
            if (value.system_condition != null) {SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.system_condition);}
            customParamsAdapter.encodeWithTag(writer, 4, value.custom_params);
            if (value.req_id != null) {ProtoAdapter.STRING.encodeWithTag(writer, 5, value.req_id);}
            if (value.product_max_version != null) {ProtoAdapter.INT32.encodeWithTag(writer, 6, value.product_max_version);}
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CheckUpdateConfigRequestV2 decode(ProtoReader reader) throws IOException {
            RequestBuilder builder = new RequestBuilder();
            // beginMessage and endMessage bracket this message's bytes, and nextTag returns -1
            // once the bracketed bytes run out.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // Each tag-1 record appends one item, so repeated records accumulate.
                        builder.itemList.add(CheckUpdateConfigItemV2.ADAPTER.decode(reader));
                        break;
                    case 2:
                        // For single-value fields, a later record overwrites an earlier one.
                        builder.productId = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 3:
                        builder.systemCondition = SystemCondition.ADAPTER.decode(reader);
                        break;
                    case 4:
                        // Each tag-4 record yields an entry that is merged into the map. If a key
                        // repeats, the last value read wins.
                        builder.customParams.putAll(customParamsAdapter.decode(reader));
                        break;
                    case 5:
                        builder.reqId = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 6:
                        builder.productMaxVersion = ProtoAdapter.INT32.decode(reader);
                        break;
                    default:
                        // Unrecognised tags are read according to their wire type and stored on
                        // the builder, so build carries them into unknownFields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CheckUpdateConfigRequestV2 redact(CheckUpdateConfigRequestV2 value) {
            RequestBuilder builder = value.newBuilder();
            Internal.redactElements(builder.itemList, CheckUpdateConfigItemV2.ADAPTER);
            if (builder.systemCondition != null) {
                builder.systemCondition = SystemCondition.ADAPTER.redact(builder.systemCondition);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * newBuilder and decode set these public fields directly. The list and the map start out empty
     * rather than null so decode can add to them at once.
     */
    public static final class RequestBuilder extends Message.Builder<CheckUpdateConfigRequestV2, RequestBuilder> {

        public List<CheckUpdateConfigItemV2> itemList;
        public String productId;
        public SystemCondition systemCondition;
        public Map<String, String> customParams;
        public String reqId;
        public Integer productMaxVersion;

        public RequestBuilder() {
            this.itemList = Internal.newMutableList();
            this.customParams = Internal.newMutableMap();
        }

        @Override
        public CheckUpdateConfigRequestV2 build() {
            // super.buildUnknownFields returns the bytes gathered through addUnknownField or
            // addUnknownFields.
            return new CheckUpdateConfigRequestV2(
                    itemList, productId, systemCondition, customParams, reqId, productMaxVersion, super.buildUnknownFields()
            );
        }
    }
}
