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

public final class InternalSharedTextLineParams extends GeneratedMessageLite<InternalSharedTextLineParams, InternalSharedTextLineParams.Builder> implements InternalSharedTextLineParamsOrBuilder {
    public static final int ALIGNMENT_FIELD_NUMBER = 4;
    public static final int CONTENT_FIELD_NUMBER = 2;
    private static final InternalSharedTextLineParams DEFAULT_INSTANCE = new InternalSharedTextLineParams();
    public static final int ICON_FIELD_NUMBER = 3;
    public static final int LINETYPE_FIELD_NUMBER = 1;
    private static volatile Parser<InternalSharedTextLineParams> PARSER = null;
    private String alignment_ = "";
    private int bitField0_;
    private String content_ = "";
    private InternalThumbnailParams icon_;
    private String lineType_ = "";

    private InternalSharedTextLineParams() {
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public String getLineType() {
        return this.lineType_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public ByteString getLineTypeBytes() {
        return ByteString.copyFromUtf8(this.lineType_);
    }

    private void setLineType(String value) {
        value.getClass();
        this.lineType_ = value;
    }

    private void setLineTypeBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.lineType_ = value.toStringUtf8();
    }

    private void clearLineType() {
        this.lineType_ = getDefaultInstance().getLineType();
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public String getContent() {
        return this.content_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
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

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public boolean hasIcon() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public InternalThumbnailParams getIcon() {
        InternalThumbnailParams internalThumbnailParams = this.icon_;
        return internalThumbnailParams == null ? InternalThumbnailParams.getDefaultInstance() : internalThumbnailParams;
    }

    private void setIcon(InternalThumbnailParams value) {
        value.getClass();
        this.icon_ = value;
        this.bitField0_ |= 1;
    }

    private void mergeIcon(InternalThumbnailParams value) {
        value.getClass();
        InternalThumbnailParams internalThumbnailParams = this.icon_;
        if (internalThumbnailParams == null || internalThumbnailParams == InternalThumbnailParams.getDefaultInstance()) {
            this.icon_ = value;
        } else {
            this.icon_ = InternalThumbnailParams.newBuilder(this.icon_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearIcon() {
        this.icon_ = null;
        this.bitField0_ &= -2;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public String getAlignment() {
        return this.alignment_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public ByteString getAlignmentBytes() {
        return ByteString.copyFromUtf8(this.alignment_);
    }

    private void setAlignment(String value) {
        value.getClass();
        this.alignment_ = value;
    }

    private void setAlignmentBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.alignment_ = value.toStringUtf8();
    }

    private void clearAlignment() {
        this.alignment_ = getDefaultInstance().getAlignment();
    }

    public static InternalSharedTextLineParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedTextLineParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedTextLineParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003\u1009\u0000\u0004Ȉ", new Object[]{"bitField0_", "lineType_", "content_", "icon_", "alignment_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedTextLineParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedTextLineParams.class) {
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
        GeneratedMessageLite.registerDefaultInstance(InternalSharedTextLineParams.class, DEFAULT_INSTANCE);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedTextLineParams, Builder> implements InternalSharedTextLineParamsOrBuilder {
        private Builder() {
            super(InternalSharedTextLineParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public String getLineType() {
            return this.instance.getLineType();
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public ByteString getLineTypeBytes() {
            return this.instance.getLineTypeBytes();
        }

        public Builder setLineType(String value) {
            copyOnWrite();
            this.instance.setLineType(value);
            return this;
        }

        public Builder setLineTypeBytes(ByteString value) {
            copyOnWrite();
            this.instance.setLineTypeBytes(value);
            return this;
        }

        public Builder clearLineType() {
            copyOnWrite();
            this.instance.clearLineType();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public String getContent() {
            return this.instance.getContent();
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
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

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public boolean hasIcon() {
            return this.instance.hasIcon();
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public InternalThumbnailParams getIcon() {
            return this.instance.getIcon();
        }

        public Builder setIcon(InternalThumbnailParams value) {
            copyOnWrite();
            this.instance.setIcon(value);
            return this;
        }

        public Builder setIcon(InternalThumbnailParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.setIcon(builderForValue.build());
            return this;
        }

        public Builder mergeIcon(InternalThumbnailParams value) {
            copyOnWrite();
            this.instance.mergeIcon(value);
            return this;
        }

        public Builder clearIcon() {
            copyOnWrite();
            this.instance.clearIcon();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public String getAlignment() {
            return this.instance.getAlignment();
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public ByteString getAlignmentBytes() {
            return this.instance.getAlignmentBytes();
        }

        public Builder setAlignment(String value) {
            copyOnWrite();
            this.instance.setAlignment(value);
            return this;
        }

        public Builder setAlignmentBytes(ByteString value) {
            copyOnWrite();
            this.instance.setAlignmentBytes(value);
            return this;
        }

        public Builder clearAlignment() {
            copyOnWrite();
            this.instance.clearAlignment();
            return this;
        }
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedTextLineParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static InternalSharedTextLineParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedTextLineParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedTextLineParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedTextLineParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedTextLineParams parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedTextLineParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedTextLineParams parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedTextLineParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedTextLineParams parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedTextLineParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedTextLineParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedTextLineParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
}
