package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ResumeShareParams extends GeneratedMessageLite<ResumeShareParams, ResumeShareParams.Builder> implements ResumeShareParamsOrBuilder {
    public static final int CLIENT_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    private static final ResumeShareParams DEFAULT_INSTANCE = new ResumeShareParams();
    private static volatile Parser<ResumeShareParams> PARSER = null;
    private int bitField0_;
    private InternalShareAgentClient client_;
    private InternalSharedData data_;

    static {
        GeneratedMessageLite.registerDefaultInstance(ResumeShareParams.class, DEFAULT_INSTANCE);
    }

    private ResumeShareParams() {
    }

    private void clearClient() {
        this.client_ = null;
        this.bitField0_ &= -2;
    }

    private void clearData() {
        this.data_ = null;
        this.bitField0_ &= -3;
    }

    public static ResumeShareParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeClient(InternalShareAgentClient value) {
        value.getClass();
        InternalShareAgentClient internalShareAgentClient = this.client_;
        if (internalShareAgentClient == null || internalShareAgentClient == InternalShareAgentClient.getDefaultInstance()) {
            this.client_ = value;
        } else {
            this.client_ = InternalShareAgentClient.newBuilder(this.client_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void mergeData(InternalSharedData value) {
        value.getClass();
        InternalSharedData internalSharedData = this.data_;
        if (internalSharedData == null || internalSharedData == InternalSharedData.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = InternalSharedData.newBuilder(this.data_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ResumeShareParams parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ResumeShareParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<ResumeShareParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setClient(InternalShareAgentClient value) {
        value.getClass();
        this.client_ = value;
        this.bitField0_ |= 1;
    }

    private void setData(InternalSharedData value) {
        value.getClass();
        this.data_ = value;
        this.bitField0_ |= 2;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResumeShareParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1009\u0001", new Object[]{"bitField0_", "client_", "data_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ResumeShareParams> parser = PARSER;
                if (parser == null) {
                    synchronized (ResumeShareParams.class) {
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

    @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
    public InternalShareAgentClient getClient() {
        InternalShareAgentClient internalShareAgentClient = this.client_;
        return internalShareAgentClient == null ? InternalShareAgentClient.getDefaultInstance() : internalShareAgentClient;
    }

    @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
    public InternalSharedData getData() {
        InternalSharedData internalSharedData = this.data_;
        return internalSharedData == null ? InternalSharedData.getDefaultInstance() : internalSharedData;
    }

    @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
    public boolean hasClient() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
    public boolean hasData() {
        return (this.bitField0_ & 2) != 0;
    }

    public static Builder newBuilder(ResumeShareParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ResumeShareParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResumeShareParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResumeShareParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResumeShareParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResumeShareParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResumeShareParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResumeShareParams parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResumeShareParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResumeShareParams parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResumeShareParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ResumeShareParams, Builder> implements ResumeShareParamsOrBuilder {
        private Builder() {
            super(ResumeShareParams.DEFAULT_INSTANCE);
        }

        public Builder clearClient() {
            copyOnWrite();
            this.instance.clearClient();
            return this;
        }

        public Builder clearData() {
            copyOnWrite();
            this.instance.clearData();
            return this;
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public InternalShareAgentClient getClient() {
            return this.instance.getClient();
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public InternalSharedData getData() {
            return this.instance.getData();
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public boolean hasClient() {
            return this.instance.hasClient();
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public boolean hasData() {
            return this.instance.hasData();
        }

        public Builder mergeClient(InternalShareAgentClient value) {
            copyOnWrite();
            this.instance.mergeClient(value);
            return this;
        }

        public Builder mergeData(InternalSharedData value) {
            copyOnWrite();
            this.instance.mergeData(value);
            return this;
        }

        public Builder setClient(InternalShareAgentClient.Builder builderForValue) {
            copyOnWrite();
            this.instance.setClient(builderForValue.build());
            return this;
        }

        public Builder setClient(InternalShareAgentClient value) {
            copyOnWrite();
            this.instance.setClient(value);
            return this;
        }

        public Builder setData(InternalSharedData.Builder builderForValue) {
            copyOnWrite();
            this.instance.setData(builderForValue.build());
            return this;
        }

        public Builder setData(InternalSharedData value) {
            copyOnWrite();
            this.instance.setData(value);
            return this;
        }
    }
}
