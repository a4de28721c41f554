package com.oplus.interconnect.share;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class InternalSharedCardContentParams extends GeneratedMessageLite<InternalSharedCardContentParams, InternalSharedCardContentParams.Builder> implements InternalSharedCardContentParamsOrBuilder {
    private static final InternalSharedCardContentParams DEFAULT_INSTANCE = new InternalSharedCardContentParams();
    private static volatile Parser<InternalSharedCardContentParams> PARSER = null;
    public static final int TEXTLINE_FIELD_NUMBER = 1;
    private Internal.ProtobufList<InternalSharedTextLineParams> textLine_ = emptyProtobufList();

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedCardContentParams.class, DEFAULT_INSTANCE);
    }

    private InternalSharedCardContentParams() {
    }

    private void addAllTextLine(Iterable<? extends InternalSharedTextLineParams> iterable) {
        ensureTextLineIsMutable();
        AbstractMessageLite.addAll(iterable, this.textLine_);
    }

    private void addTextLine(InternalSharedTextLineParams internalSharedTextLineParams) {
        internalSharedTextLineParams.getClass();
        ensureTextLineIsMutable();
        this.textLine_.add(internalSharedTextLineParams);
    }

    private void clearTextLine() {
        this.textLine_ = emptyProtobufList();
    }

    private void ensureTextLineIsMutable() {
        Internal.ProtobufList<InternalSharedTextLineParams> protobufList = this.textLine_;
        if (!protobufList.isModifiable()) {
            this.textLine_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    public static InternalSharedCardContentParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static InternalSharedCardContentParams parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedCardContentParams parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<InternalSharedCardContentParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void removeTextLine(int i) {
        ensureTextLineIsMutable();
        this.textLine_.remove(i);
    }

    private void setTextLine(int i, InternalSharedTextLineParams internalSharedTextLineParams) {
        internalSharedTextLineParams.getClass();
        ensureTextLineIsMutable();
        this.textLine_.set(i, internalSharedTextLineParams);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedCardContentParams, Builder> implements InternalSharedCardContentParamsOrBuilder {
        public Builder addAllTextLine(Iterable<? extends InternalSharedTextLineParams> iterable) {
            copyOnWrite();
            this.instance.addAllTextLine(iterable);
            return this;
        }

        public Builder addTextLine(InternalSharedTextLineParams internalSharedTextLineParams) {
            copyOnWrite();
            this.instance.addTextLine(internalSharedTextLineParams);
            return this;
        }

        public Builder clearTextLine() {
            copyOnWrite();
            this.instance.clearTextLine();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
        public InternalSharedTextLineParams getTextLine(int i) {
            return this.instance.getTextLine(i);
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
        public int getTextLineCount() {
            return this.instance.getTextLineCount();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
        public List<InternalSharedTextLineParams> getTextLineList() {
            return Collections.unmodifiableList(this.instance.getTextLineList());
        }

        public Builder removeTextLine(int i) {
            copyOnWrite();
            this.instance.removeTextLine(i);
            return this;
        }

        public Builder setTextLine(int i, InternalSharedTextLineParams internalSharedTextLineParams) {
            copyOnWrite();
            this.instance.setTextLine(i, internalSharedTextLineParams);
            return this;
        }

        private Builder() {
            super(InternalSharedCardContentParams.DEFAULT_INSTANCE);
        }

        public Builder addTextLine(int i, InternalSharedTextLineParams internalSharedTextLineParams) {
            copyOnWrite();
            this.instance.addTextLine(i, internalSharedTextLineParams);
            return this;
        }

        public Builder setTextLine(int i, InternalSharedTextLineParams.Builder builder) {
            copyOnWrite();
            this.instance.setTextLine(i, builder.build());
            return this;
        }

        public Builder addTextLine(InternalSharedTextLineParams.Builder builder) {
            copyOnWrite();
            this.instance.addTextLine(builder.build());
            return this;
        }

        public Builder addTextLine(int i, InternalSharedTextLineParams.Builder builder) {
            copyOnWrite();
            this.instance.addTextLine(i, builder.build());
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedCardContentParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"textLine_", InternalSharedTextLineParams.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedCardContentParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedCardContentParams.class) {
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

    @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
    public InternalSharedTextLineParams getTextLine(int i) {
        return this.textLine_.get(i);
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
    public int getTextLineCount() {
        return this.textLine_.size();
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
    public List<InternalSharedTextLineParams> getTextLineList() {
        return this.textLine_;
    }

    public InternalSharedTextLineParamsOrBuilder getTextLineOrBuilder(int i) {
        return this.textLine_.get(i);
    }

    public List<? extends InternalSharedTextLineParamsOrBuilder> getTextLineOrBuilderList() {
        return this.textLine_;
    }

    public static Builder newBuilder(InternalSharedCardContentParams internalSharedCardContentParams) {
        return DEFAULT_INSTANCE.createBuilder(internalSharedCardContentParams);
    }

    public static InternalSharedCardContentParams parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedCardContentParams parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static InternalSharedCardContentParams parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    private void addTextLine(int i, InternalSharedTextLineParams internalSharedTextLineParams) {
        internalSharedTextLineParams.getClass();
        ensureTextLineIsMutable();
        this.textLine_.add(i, internalSharedTextLineParams);
    }

    public static InternalSharedCardContentParams parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static InternalSharedCardContentParams parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static InternalSharedCardContentParams parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static InternalSharedCardContentParams parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedCardContentParams parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedCardContentParams parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static InternalSharedCardContentParams parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
