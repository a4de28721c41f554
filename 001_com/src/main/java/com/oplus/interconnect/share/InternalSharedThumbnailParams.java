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

public final class InternalSharedThumbnailParams extends GeneratedMessageLite<InternalSharedThumbnailParams, InternalSharedThumbnailParams.Builder> implements InternalSharedThumbnailParamsOrBuilder {
    private static final InternalSharedThumbnailParams DEFAULT_INSTANCE = new InternalSharedThumbnailParams();
    private static volatile Parser<InternalSharedThumbnailParams> PARSER = null;
    public static final int THUMBNAILLIST_FIELD_NUMBER = 1;
    private Internal.ProtobufList<InternalThumbnailParams> thumbnailList_ = emptyProtobufList();

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedThumbnailParams.class, DEFAULT_INSTANCE);
    }

    private InternalSharedThumbnailParams() {
    }

    @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
    public int getThumbnailListCount() {
        return this.thumbnailList_.size();
    }

    @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
    public List<InternalThumbnailParams> getThumbnailListList() {
        return this.thumbnailList_;
    }

    public List<? extends InternalThumbnailParamsOrBuilder> getThumbnailListOrBuilderList() {
        return this.thumbnailList_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
    public InternalThumbnailParams getThumbnailList(int index) {
        return this.thumbnailList_.get(index);
    }

    public InternalThumbnailParamsOrBuilder getThumbnailListOrBuilder(int index) {
        return this.thumbnailList_.get(index);
    }

    private void ensureThumbnailListIsMutable() {
        Internal.ProtobufList<InternalThumbnailParams> tmp = this.thumbnailList_;
        if (!tmp.isModifiable()) {
            this.thumbnailList_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setThumbnailList(int index, InternalThumbnailParams value) {
        if (value != null) {
            ensureThumbnailListIsMutable();
            this.thumbnailList_.set(index, value);
            return;
        }
        throw new NullPointerException();
    }

    private void addThumbnailList(InternalThumbnailParams value) {
        if (value != null) {
            ensureThumbnailListIsMutable();
            this.thumbnailList_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private void addThumbnailList(int index, InternalThumbnailParams value) {
        if (value != null) {
            ensureThumbnailListIsMutable();
            this.thumbnailList_.add(index, value);
            return;
        }
        throw new NullPointerException();
    }

    private void addAllThumbnailList(Iterable<? extends InternalThumbnailParams> values) {
        ensureThumbnailListIsMutable();
        AbstractMessageLite.addAll(values, this.thumbnailList_);
    }

    private void clearThumbnailList() {
        this.thumbnailList_ = emptyProtobufList();
    }

    private void removeThumbnailList(int index) {
        ensureThumbnailListIsMutable();
        this.thumbnailList_.remove(index);
    }

    public static InternalSharedThumbnailParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedThumbnailParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedThumbnailParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedThumbnailParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedThumbnailParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedThumbnailParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedThumbnailParams parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedThumbnailParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedThumbnailParams parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedThumbnailParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedThumbnailParams parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedThumbnailParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedThumbnailParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedThumbnailParams, Builder> implements InternalSharedThumbnailParamsOrBuilder {
        private Builder() {
            super(InternalSharedThumbnailParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
        public int getThumbnailListCount() {
            return this.instance.getThumbnailListCount();
        }

        @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
        public List<InternalThumbnailParams> getThumbnailListList() {
            return Collections.unmodifiableList(this.instance.getThumbnailListList());
        }

        @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
        public InternalThumbnailParams getThumbnailList(int index) {
            return this.instance.getThumbnailList(index);
        }

        public Builder setThumbnailList(int index, InternalThumbnailParams value) {
            copyOnWrite();
            this.instance.setThumbnailList(index, value);
            return this;
        }

        public Builder setThumbnailList(int index, InternalThumbnailParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.setThumbnailList(index, builderForValue.build());
            return this;
        }

        public Builder addThumbnailList(InternalThumbnailParams value) {
            copyOnWrite();
            this.instance.addThumbnailList(value);
            return this;
        }

        public Builder addThumbnailList(int index, InternalThumbnailParams value) {
            copyOnWrite();
            this.instance.addThumbnailList(index, value);
            return this;
        }

        public Builder addThumbnailList(InternalThumbnailParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.addThumbnailList(builderForValue.build());
            return this;
        }

        public Builder addThumbnailList(int index, InternalThumbnailParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.addThumbnailList(index, builderForValue.build());
            return this;
        }

        public Builder addAllThumbnailList(Iterable<? extends InternalThumbnailParams> values) {
            copyOnWrite();
            this.instance.addAllThumbnailList(values);
            return this;
        }

        public Builder clearThumbnailList() {
            copyOnWrite();
            this.instance.clearThumbnailList();
            return this;
        }

        public Builder removeThumbnailList(int index) {
            copyOnWrite();
            this.instance.removeThumbnailList(index);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedThumbnailParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"thumbnailList_", InternalThumbnailParams.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedThumbnailParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedThumbnailParams.class) {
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

    public static InternalSharedThumbnailParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedThumbnailParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
