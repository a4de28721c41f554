package com.oplus.interconnect.share;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InternalSharedRecord extends GeneratedMessageLite<InternalSharedRecord, InternalSharedRecord.Builder> implements InternalSharedRecordOrBuilder {
    public static final int CONTENT_FIELD_NUMBER = 2;
    private static final InternalSharedRecord DEFAULT_INSTANCE = new InternalSharedRecord();
    public static final int EXTRAS_FIELD_NUMBER = 4;
    private static volatile Parser<InternalSharedRecord> PARSER = null;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int URI_FIELD_NUMBER = 3;
    private String content_ = "";
    private ByteString extras_ = ByteString.EMPTY;
    private String type_ = "";
    private String uri_ = "";

    private InternalSharedRecord() {
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public String getType() {
        return this.type_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public ByteString getTypeBytes() {
        return ByteString.copyFromUtf8(this.type_);
    }

    private void setType(String value) {
        value.getClass();
        this.type_ = value;
    }

    private void setTypeBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.type_ = value.toStringUtf8();
    }

    private void clearType() {
        this.type_ = getDefaultInstance().getType();
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public String getContent() {
        return this.content_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public ByteString getContentBytes() {
        return ByteString.copyFromUtf8(this.content_);
    }

    private void setContent(String value) {
        value.getClass();
        this.content_ = value;
    }

    private void setContentBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.content_ = value.toStringUtf8();
    }

    private void clearContent() {
        this.content_ = getDefaultInstance().getContent();
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public String getUri() {
        return this.uri_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public ByteString getUriBytes() {
        return ByteString.copyFromUtf8(this.uri_);
    }

    private void setUri(String value) {
        value.getClass();
        this.uri_ = value;
    }

    private void setUriBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.uri_ = value.toStringUtf8();
    }

    private void clearUri() {
        this.uri_ = getDefaultInstance().getUri();
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public ByteString getExtras() {
        return this.extras_;
    }

    private void setExtras(ByteString value) {
        value.getClass();
        this.extras_ = value;
    }

    private void clearExtras() {
        this.extras_ = getDefaultInstance().getExtras();
    }

    public static InternalSharedRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedRecord> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedRecord();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004\n", new Object[]{"type_", "content_", "uri_", "extras_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedRecord> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedRecord.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedRecord.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedRecord, Builder> implements InternalSharedRecordOrBuilder {
        private Builder() {
            super(InternalSharedRecord.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public String getType() {
            return this.instance.getType();
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getTypeBytes() {
            return this.instance.getTypeBytes();
        }

        public Builder setType(String value) {
            copyOnWrite();
            this.instance.setType(value);
            return this;
        }

        public Builder setTypeBytes(ByteString value) {
            copyOnWrite();
            this.instance.setTypeBytes(value);
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            this.instance.clearType();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public String getContent() {
            return this.instance.getContent();
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getContentBytes() {
            return this.instance.getContentBytes();
        }

        public Builder setContent(String value) {
            copyOnWrite();
            this.instance.setContent(value);
            return this;
        }

        public Builder setContentBytes(ByteString value) {
            copyOnWrite();
            this.instance.setContentBytes(value);
            return this;
        }

        public Builder clearContent() {
            copyOnWrite();
            this.instance.clearContent();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public String getUri() {
            return this.instance.getUri();
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getUriBytes() {
            return this.instance.getUriBytes();
        }

        public Builder setUri(String value) {
            copyOnWrite();
            this.instance.setUri(value);
            return this;
        }

        public Builder setUriBytes(ByteString value) {
            copyOnWrite();
            this.instance.setUriBytes(value);
            return this;
        }

        public Builder clearUri() {
            copyOnWrite();
            this.instance.clearUri();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getExtras() {
            return this.instance.getExtras();
        }

        public Builder setExtras(ByteString value) {
            copyOnWrite();
            this.instance.setExtras(value);
            return this;
        }

        public Builder clearExtras() {
            copyOnWrite();
            this.instance.clearExtras();
            return this;
        }
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedRecord prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static InternalSharedRecord parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedRecord parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedRecord parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedRecord parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedRecord parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedRecord parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedRecord parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedRecord parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedRecord parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedRecord parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedRecord parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
}
