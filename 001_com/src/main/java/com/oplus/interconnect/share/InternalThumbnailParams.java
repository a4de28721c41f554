package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InternalThumbnailParams extends GeneratedMessageLite<InternalThumbnailParams, InternalThumbnailParams.Builder> implements InternalThumbnailParamsOrBuilder {
    public static final int BYTESICON_FIELD_NUMBER = 1;
    private static final InternalThumbnailParams DEFAULT_INSTANCE = new InternalThumbnailParams();
    private static volatile Parser<InternalThumbnailParams> PARSER = null;
    public static final int TEMPLATE_FIELD_NUMBER = 3;
    public static final int URIICON_FIELD_NUMBER = 2;
    private ByteString bytesIcon_ = ByteString.EMPTY;
    private String template_ = "";
    private String uriIcon_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalThumbnailParams.class, DEFAULT_INSTANCE);
    }

    private InternalThumbnailParams() {
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public ByteString getBytesIcon() {
        return this.bytesIcon_;
    }

    private void setBytesIcon(ByteString value) {
        if (value != null) {
            this.bytesIcon_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void clearBytesIcon() {
        this.bytesIcon_ = getDefaultInstance().getBytesIcon();
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public String getUriIcon() {
        return this.uriIcon_;
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public ByteString getUriIconBytes() {
        return ByteString.copyFromUtf8(this.uriIcon_);
    }

    private void setUriIcon(String value) {
        if (value != null) {
            this.uriIcon_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setUriIconBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.uriIcon_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void clearUriIcon() {
        this.uriIcon_ = getDefaultInstance().getUriIcon();
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public String getTemplate() {
        return this.template_;
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public ByteString getTemplateBytes() {
        return ByteString.copyFromUtf8(this.template_);
    }

    private void setTemplate(String value) {
        if (value != null) {
            this.template_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setTemplateBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.template_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    private void clearTemplate() {
        this.template_ = getDefaultInstance().getTemplate();
    }

    public static InternalThumbnailParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalThumbnailParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalThumbnailParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalThumbnailParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalThumbnailParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalThumbnailParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalThumbnailParams parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalThumbnailParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalThumbnailParams parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalThumbnailParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalThumbnailParams parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalThumbnailParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalThumbnailParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalThumbnailParams, Builder> implements InternalThumbnailParamsOrBuilder {
        private Builder() {
            super(InternalThumbnailParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public ByteString getBytesIcon() {
            return this.instance.getBytesIcon();
        }

        public Builder setBytesIcon(ByteString value) {
            copyOnWrite();
            this.instance.setBytesIcon(value);
            return this;
        }

        public Builder clearBytesIcon() {
            copyOnWrite();
            this.instance.clearBytesIcon();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public String getUriIcon() {
            return this.instance.getUriIcon();
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public ByteString getUriIconBytes() {
            return this.instance.getUriIconBytes();
        }

        public Builder setUriIcon(String value) {
            copyOnWrite();
            this.instance.setUriIcon(value);
            return this;
        }

        public Builder setUriIconBytes(ByteString value) {
            copyOnWrite();
            this.instance.setUriIconBytes(value);
            return this;
        }

        public Builder clearUriIcon() {
            copyOnWrite();
            this.instance.clearUriIcon();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public String getTemplate() {
            return this.instance.getTemplate();
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public ByteString getTemplateBytes() {
            return this.instance.getTemplateBytes();
        }

        public Builder setTemplate(String value) {
            copyOnWrite();
            this.instance.setTemplate(value);
            return this;
        }

        public Builder setTemplateBytes(ByteString value) {
            copyOnWrite();
            this.instance.setTemplateBytes(value);
            return this;
        }

        public Builder clearTemplate() {
            copyOnWrite();
            this.instance.clearTemplate();
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalThumbnailParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0002\u0208\u0003\u0208", new Object[]{"bytesIcon_", "uriIcon_", "template_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalThumbnailParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalThumbnailParams.class) {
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

    public static InternalThumbnailParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalThumbnailParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
