/*
 * Holds one config entry as an immutable Wire protobuf message with six optional fields: a string
 * code, an int version, a url, a pub_key, an interval_time and a type, any of which may be null.
 * The nested builder collects field values, and build() turns them into a new instance. ADAPTER
 * writes the non-null fields in tag order 1 to 6 and then appends any unknown-field bytes. Its
 * decode reads tags into a builder until the message ends, and it keeps unrecognised tags as
 * unknown fields so that re-encoding preserves them. equals and hashCode cover both the known
 * fields and the unknown bytes.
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

public final class UpdateConfigItemV2 extends Message<UpdateConfigItemV2, UpdateConfigItemV2.UpdateConfigItemV2Builder> {
    private static final long serialVersionUID = 0L;
    /**
     * Every constructor passes ADAPTER to super, so it is declared first and is ready before any
     * instance exists; LENGTH_DELIMITED lets the message be nested as a length-prefixed field.
     */
    public static final ProtoAdapter<UpdateConfigItemV2> ADAPTER = new UpdateConfigItemV2Adapter(FieldEncoding.LENGTH_DELIMITED, UpdateConfigItemV2.class);
    public static final String DEFAULT_CONFIG_CODE = "";
    public static final Integer DEFAULT_VERSION = 0;
    public static final String DEFAULT_URL = "";
    public static final String DEFAULT_PUB_KEY = "";
    public static final Integer DEFAULT_INTERVAL_TIME = 0;
    public static final Integer DEFAULT_TYPE = 0;
    /**
     * The tag numbers identify fields on the wire, so changing one makes previously encoded bytes
     * decode into a different field or into unknown fields.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String config_code;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer version;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String url;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String pub_key;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 5)
    public final Integer interval_time;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 6)
    public final Integer type;

    /**
     * Used when building by hand; there are no unknown fields to carry, so ByteString.EMPTY is
     * passed.
     */
    public UpdateConfigItemV2(String config_code, Integer version, String url, String pub_key, Integer interval_time, Integer type) {
        this(config_code, version, url, pub_key, interval_time, type, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the raw bytes of tags other than 1 to 6 that were met during decode, and
     * Message keeps them for re-encoding and equality.
     */
    public UpdateConfigItemV2(String config_code, Integer version, String url, String pub_key, Integer interval_time, Integer type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.config_code = config_code;
        this.version = version;
        this.url = url;
        this.pub_key = pub_key;
        this.interval_time = interval_time;
        this.type = type;
    }

    @Override // com.squareup.wire.Message
    public UpdateConfigItemV2Builder newBuilder() {
        UpdateConfigItemV2Builder updateConfigItemV2Builder = new UpdateConfigItemV2Builder();
        updateConfigItemV2Builder.configCode = this.config_code;
        updateConfigItemV2Builder.version = this.version;
        updateConfigItemV2Builder.url = this.url;
        updateConfigItemV2Builder.pubKey = this.pub_key;
        updateConfigItemV2Builder.intervalTime = this.interval_time;
        updateConfigItemV2Builder.type = this.type;
        updateConfigItemV2Builder.addUnknownFields(unknownFields());
        return updateConfigItemV2Builder;
    }

    @Override // com.squareup.wire.Message
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UpdateConfigItemV2)) {
            return false;
        }
        UpdateConfigItemV2 updateConfigItemV2 = (UpdateConfigItemV2) obj;
        // Compares the unknown bytes first, so two messages with equal known fields still differ
        // if their retained unknown bytes differ.
        return unknownFields().equals(updateConfigItemV2.unknownFields()) && Internal.equals(this.config_code, updateConfigItemV2.config_code) && Internal.equals(this.version, updateConfigItemV2.version) && Internal.equals(this.url, updateConfigItemV2.url) && Internal.equals(this.pub_key, updateConfigItemV2.pub_key) && Internal.equals(this.interval_time, updateConfigItemV2.interval_time) && Internal.equals(this.type, updateConfigItemV2.type);
    }

    @Override // com.squareup.wire.Message
    public int hashCode() {
        // The hash is cached in Message's hashCode field, with 0 meaning not yet computed; a
        // message whose real hash is 0 is recomputed on each call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Each step multiplies the running value by 37 before adding the next field's hash, and a
        // null field adds 0. The shape is ((unknown*37 + code)*37 + version)*37 and so on.
        int hashCode = ((unknownFields().hashCode() * 37) + (this.config_code != null ? this.config_code.hashCode() : 0)) * 37;
        Integer version = this.version;
        int typeHash = 0;
        int hashCode2 = (hashCode + (version != null ? version.hashCode() : 0)) * 37;
        String url = this.url;
        int hashCode3 = (hashCode2 + (url != null ? url.hashCode() : 0)) * 37;
        String pub_key = this.pub_key;
        int hashCode4 = (hashCode3 + (pub_key != null ? pub_key.hashCode() : 0)) * 37;
        Integer interval_time = this.interval_time;
        int hashCode5 = (hashCode4 + (interval_time != null ? interval_time.hashCode() : 0)) * 37;
        Integer type = this.type;
        if (type != null) {
            typeHash = type.hashCode();
        }
        // type is the last term, so it is added without a further multiplication by 37.
        int result = hashCode5 + typeHash;
        this.hashCode = result;
        return result;
    }

    @Override // com.squareup.wire.Message
    public String toString() {
        // Each present field is written with a leading ", ", and null fields are skipped entirely.
        StringBuilder sb = new StringBuilder();
        if (this.config_code != null) {
            sb.append(", config_code=");
            sb.append(this.config_code);
        }
        if (this.version != null) {
            sb.append(", version=");
            sb.append(this.version);
        }
        if (this.url != null) {
            sb.append(", url=");
            sb.append(this.url);
        }
        if (this.pub_key != null) {
            sb.append(", pub_key=");
            sb.append(this.pub_key);
        }
        if (this.interval_time != null) {
            sb.append(", interval_time=");
            sb.append(this.interval_time);
        }
        if (this.type != null) {
            sb.append(", type=");
            sb.append(this.type);
        }
        // Replaces the first ", " with the class prefix. With only version=3 set the result is
        // "UpdateConfigItemV2{version=3}". With every field null the builder is empty, the end
        // index is clamped to 0, and the result is "UpdateConfigItemV2{}".
        StringBuilder replace = sb.replace(0, 2, "UpdateConfigItemV2{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * Fields are public and mutable; any that are never set stay null and are left out of the
     * encoding.
     */
    public static final class UpdateConfigItemV2Builder extends Message.Builder<UpdateConfigItemV2, UpdateConfigItemV2Builder> {
        public String configCode;
        public Integer intervalTime;
        public String pubKey;
        public Integer type;
        public String url;
        public Integer version;

        @Override // com.squareup.wire.Message.Builder
        public final UpdateConfigItemV2 build() {
            // buildUnknownFields gathers whatever decode or newBuilder added through
            // addUnknownFields/addUnknownField.
            return new UpdateConfigItemV2(this.configCode, this.version, this.url, this.pubKey, this.intervalTime, this.type, super.buildUnknownFields());
        }
    }

    public static final class UpdateConfigItemV2Adapter extends ProtoAdapter<UpdateConfigItemV2> {
        public UpdateConfigItemV2Adapter(FieldEncoding encoding, Class<?> javaType) {
            super(encoding, javaType);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public final int encodedSize(UpdateConfigItemV2 updateConfigItemV2) {
            int typeSize;
            // Must add up exactly what encode writes, because the size becomes the length prefix
            // when this message is nested. It counts each non-null field with its tag plus the raw
            // unknown bytes.
            int encodedSizeWithTag = updateConfigItemV2.config_code != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, updateConfigItemV2.config_code) : 0;
            if (updateConfigItemV2.version != null) {
                encodedSizeWithTag += ProtoAdapter.INT32.encodedSizeWithTag(2, updateConfigItemV2.version);
            }
            if (updateConfigItemV2.url != null) {
                encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(3, updateConfigItemV2.url);
            }
            if (updateConfigItemV2.pub_key != null) {
                encodedSizeWithTag += ProtoAdapter.STRING.encodedSizeWithTag(4, updateConfigItemV2.pub_key);
            }
            if (updateConfigItemV2.interval_time != null) {
                encodedSizeWithTag += ProtoAdapter.INT32.encodedSizeWithTag(5, updateConfigItemV2.interval_time);
            }
            if (updateConfigItemV2.type != null) {
                typeSize = ProtoAdapter.INT32.encodedSizeWithTag(6, updateConfigItemV2.type);
            } else {
                typeSize = 0;
            }
            return encodedSizeWithTag + typeSize + updateConfigItemV2.unknownFields().size();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public final void encode(ProtoWriter protoWriter, UpdateConfigItemV2 updateConfigItemV2) throws IOException {
            // Null fields are omitted, so on decode they come back as null rather than as a
            // default value.
            if (updateConfigItemV2.config_code != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, updateConfigItemV2.config_code);
            }
            if (updateConfigItemV2.version != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 2, updateConfigItemV2.version);
            }
            if (updateConfigItemV2.url != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 3, updateConfigItemV2.url);
            }
            if (updateConfigItemV2.pub_key != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 4, updateConfigItemV2.pub_key);
            }
            if (updateConfigItemV2.interval_time != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 5, updateConfigItemV2.interval_time);
            }
            if (updateConfigItemV2.type != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 6, updateConfigItemV2.type);
            }
            // The unknown bytes already contain their own tags, so they are written as they are
            // after the known fields.
            protoWriter.writeBytes(updateConfigItemV2.unknownFields());
        }

        @Override // com.squareup.wire.ProtoAdapter
        public final UpdateConfigItemV2 decode(ProtoReader protoReader) throws IOException {
            // Fields whose tags never appear stay null in the builder; the DEFAULT_ constants are
            // not applied here.
            UpdateConfigItemV2Builder updateConfigItemV2Builder = new UpdateConfigItemV2Builder();
            // The token returned here must be passed to endMessage so the reader leaves this
            // message's length-delimited scope.
            long beginMessage = protoReader.beginMessage();
            while (true) {
                int nextTag = protoReader.nextTag();
                // nextTag returns -1 once this message's bytes are used up, and only then is the
                // builder built.
                if (nextTag == -1) {
                    protoReader.endMessage(beginMessage);
                    return updateConfigItemV2Builder.build();
                } else if (nextTag == 1) {
                    updateConfigItemV2Builder.configCode = ProtoAdapter.STRING.decode(protoReader);
                } else if (nextTag == 2) {
                    updateConfigItemV2Builder.version = ProtoAdapter.INT32.decode(protoReader);
                } else if (nextTag == 3) {
                    updateConfigItemV2Builder.url = ProtoAdapter.STRING.decode(protoReader);
                } else if (nextTag == 4) {
                    updateConfigItemV2Builder.pubKey = ProtoAdapter.STRING.decode(protoReader);
                } else if (nextTag == 5) {
                    updateConfigItemV2Builder.intervalTime = ProtoAdapter.INT32.decode(protoReader);
                } else if (nextTag != 6) {
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    // The peeked wire type chooses the raw adapter, so the value is read and kept
                    // exactly as it was encoded.
                    updateConfigItemV2Builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                } else {
                    updateConfigItemV2Builder.type = ProtoAdapter.INT32.decode(protoReader);
                }
            }
        }

        @Override // com.squareup.wire.ProtoAdapter
        public final UpdateConfigItemV2 redact(UpdateConfigItemV2 updateConfigItemV2) {
            // Only the unknown fields are dropped; all six known fields keep their values in the
            // redacted copy.
            UpdateConfigItemV2Builder newBuilder = updateConfigItemV2.newBuilder();
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }
    }
}
