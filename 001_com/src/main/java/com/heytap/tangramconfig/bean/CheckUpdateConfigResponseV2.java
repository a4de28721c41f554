/*
 * Defines the protobuf response message for a config update check, read and written with the Wire
 * library: an error code, a list of update items, a product id and a maximum version.
 * ResponseAdapter.decode fills a ResponseBuilder from bytes and calls build, which goes through
 * the full constructor and gives an immutable message. encode writes the fields back in tag order,
 * and encodedSize must count exactly what encode writes. Tags this class does not know are kept as
 * unknown bytes so that re-encoding writes them back.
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

public final class CheckUpdateConfigResponseV2
        extends Message<CheckUpdateConfigResponseV2, CheckUpdateConfigResponseV2.ResponseBuilder> {
    public static final String DEFAULT_PRODUCT_ID = "";

    private static final long serialVersionUID = 0L;

    /**
     * Created with length-delimited encoding, the wire type of any embedded message. The
     * constructor's super call registers this adapter with every instance.
     */
    public static final ProtoAdapter<CheckUpdateConfigResponseV2> ADAPTER
            = new ResponseAdapter(FieldEncoding.LENGTH_DELIMITED,CheckUpdateConfigResponseV2.class);

    /**
     * The code shown does not apply this value: when no tag-1 record is present, error_code
     * decodes as null, not 0.
     */
    public static final Integer DEFAULT_ERROR_CODE = 0;

    public static final Integer DEFAULT_PRODUCT_MAX_VERSION = 0;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 1
    )
    public final Integer error_code;

    /**
     * Repeated field: one tag-2 record per item, in list order.
     */
    @WireField(
            adapter = "com.heytap.tangramconfig.bean.UpdateConfigItemV2#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 2
    )
    public final List<UpdateConfigItemV2> item_list;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String product_id;

    /**
     * 单产品最大版本
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 4
    )
    public final Integer product_max_version;

    public CheckUpdateConfigResponseV2(
            Integer error_code,
            List<UpdateConfigItemV2> item_list,
            String product_id,
            Integer product_max_version
    ) {
        this(error_code, item_list, product_id, product_max_version, ByteString.EMPTY);
    }

    /**
     * build and the shorter constructor end up here. unknownFields holds the raw bytes of
     * unrecognised tags.
     */
    public CheckUpdateConfigResponseV2(
            Integer error_code,
            List<UpdateConfigItemV2> item_list,
            String product_id,
            Integer product_max_version,
            ByteString unknownFields
    ) {
        super(ADAPTER, unknownFields);
        this.error_code = error_code;
        // The list is stored in immutable form so the message cannot change after construction,
        // which the cached hashCode relies on.
        this.item_list = Internal.immutableCopyOf("item_list", item_list);
        this.product_id = product_id;
        this.product_max_version = product_max_version;
    }

    @Override
    public ResponseBuilder newBuilder() {
        // The builder gets a mutable version of item_list, so editing it leaves this message
        // untouched.
        ResponseBuilder builder = new ResponseBuilder();
        builder.errorCode = error_code;
        builder.itemList = Internal.copyOf("item_list", item_list);
        builder.productId = product_id;
        builder.productMaxVersion = product_max_version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {return true;}
        if (!(other instanceof CheckUpdateConfigResponseV2)) {return false;}
        CheckUpdateConfigResponseV2 o = (CheckUpdateConfigResponseV2) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(error_code, o.error_code)
                && item_list.equals(o.item_list)
                && Internal.equals(product_id, o.product_id)
                && Internal.equals(product_max_version, o.product_max_version);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not yet computed. Each field adds
        // in as result*37+fieldHash, and null fields add 0. For example, with unknown bytes
        // hashing to h and error_code 5, the second step gives h*37+5.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (error_code != null ? error_code.hashCode() : 0);
            result = result * 37 + item_list.hashCode();
            result = result * 37 + (product_id != null ? product_id.hashCode() : 0);
            result = result * 37 + (product_max_version != null ? product_max_version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field adds ", name=value", and replace(0, 2, ...) swaps the first ", " for
        // the class name. So error_code 0 alone prints CheckUpdateConfigResponseV2{error_code=0},
        // and a message with nothing set prints CheckUpdateConfigResponseV2{}.
        StringBuilder builder = new StringBuilder();
        if (error_code != null) {builder.append(", error_code=").append(error_code);}
        if (!item_list.isEmpty()) {builder.append(", item_list=").append(item_list);}
        if (product_id != null) {builder.append(", product_id=").append(product_id);}
        if (product_max_version != null) {builder.append(", product_max_version=").append(product_max_version);}
        return builder.replace(0, 2, "CheckUpdateConfigResponseV2{").append('}').toString();
    }

    public static final class ResponseAdapter extends ProtoAdapter<CheckUpdateConfigResponseV2> {
        public ResponseAdapter(FieldEncoding fieldEncoding, Class<CheckUpdateConfigResponseV2> type) {
            super(fieldEncoding, type);
        }

        @Override
        public int encodedSize(CheckUpdateConfigResponseV2 value) {
            // Must equal the byte count that encode produces. Null optional fields and an empty
            // item list contribute nothing, and the unknown bytes count in full.
            return (value.error_code != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.error_code) : 0)
                    + UpdateConfigItemV2.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list)
                    + (value.product_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.product_id) : 0)
                    + (value.product_max_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.product_max_version) : 0)
                    +  value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CheckUpdateConfigResponseV2 value) throws IOException {
            // Fields go out in tag order 1 to 4, followed by the preserved unknown bytes. Any
            // field added here needs a matching term in encodedSize.
            if (value.error_code != null) {ProtoAdapter.INT32.encodeWithTag(writer, 1, value.error_code);}
            UpdateConfigItemV2.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list);
            if (value.product_id != null) {ProtoAdapter.STRING.encodeWithTag(writer, 3, value.product_id);}
            if (value.product_max_version != null) {ProtoAdapter.INT32.encodeWithTag(writer, 4, value.product_max_version);}
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CheckUpdateConfigResponseV2 decode(ProtoReader reader) throws IOException {
            ResponseBuilder builder = new ResponseBuilder();
            // beginMessage and endMessage bracket the message, and nextTag gives -1 at its end.
            // Single-value tags keep the last record read, while tag 2 appends one item per
            // record.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.errorCode = ProtoAdapter.INT32.decode(reader);
                        break;
                    case 2:
                        builder.itemList.add(UpdateConfigItemV2.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.productId = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 4:
                        builder.productMaxVersion = ProtoAdapter.INT32.decode(reader);
                        break;
                    default:
                        // Unknown tags are decoded according to their wire type and saved on the
                        // builder, so build keeps them in unknownFields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CheckUpdateConfigResponseV2 redact(CheckUpdateConfigResponseV2 value) {
            ResponseBuilder builder = value.newBuilder();
            Internal.redactElements(builder.itemList, UpdateConfigItemV2.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * newBuilder and decode fill these public fields. itemList starts empty rather than null so
     * decode can append at once, while the other fields stay null until set.
     */
    public static final class ResponseBuilder extends Message.Builder<CheckUpdateConfigResponseV2, ResponseBuilder> {

        public Integer errorCode;
        public List<UpdateConfigItemV2> itemList;
        public String productId;
        public Integer productMaxVersion;

        public ResponseBuilder() {
            this.itemList = Internal.newMutableList();
        }

        @Override
        public CheckUpdateConfigResponseV2 build() {
            // buildUnknownFields returns the bytes gathered through addUnknownField and
            // addUnknownFields.
            return new CheckUpdateConfigResponseV2(
                    errorCode, itemList, productId, productMaxVersion, super.buildUnknownFields()
            );
        }
    }
}
