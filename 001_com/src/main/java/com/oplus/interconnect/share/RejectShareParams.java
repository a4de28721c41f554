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

public final class RejectShareParams extends GeneratedMessageLite<RejectShareParams, RejectShareParams.Builder> implements RejectShareParamsOrBuilder {
    public static final int CLIENT_FIELD_NUMBER = 1;
    public static final int CODE_FIELD_NUMBER = 3;
    public static final int REASON_FIELD_NUMBER = 2;
    private static final RejectShareParams DEFAULT_INSTANCE = new RejectShareParams();
    private static volatile Parser<RejectShareParams> PARSER = null;
    private int bitField0_;
    private InternalShareAgentClient client_;
    private int code_;
    private String reason_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(RejectShareParams.class, DEFAULT_INSTANCE);
    }

    private RejectShareParams() {
    }

    private void clearClient() {
        this.client_ = null;
        this.bitField0_ &= -2;
    }

    private void clearCode() {
        this.code_ = 0;
    }

    private void clearReason() {
        this.reason_ = getDefaultInstance().getReason();
    }

    public static RejectShareParams getDefaultInstance() {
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

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static RejectShareParams parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static RejectShareParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<RejectShareParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setClient(InternalShareAgentClient value) {
        value.getClass();
        this.client_ = value;
        this.bitField0_ |= 1;
    }

    private void setCode(int value) {
        this.code_ = value;
    }

    private void setReason(String value) {
        value.getClass();
        this.reason_ = value;
    }

    private void setReasonBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.reason_ = value.toStringUtf8();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new RejectShareParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u0208\u0003\u0004", new Object[]{"bitField0_", "client_", "reason_", "code_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<RejectShareParams> parser = PARSER;
                if (parser == null) {
                    synchronized (RejectShareParams.class) {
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

    @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
    public InternalShareAgentClient getClient() {
        InternalShareAgentClient internalShareAgentClient = this.client_;
        return internalShareAgentClient == null ? InternalShareAgentClient.getDefaultInstance() : internalShareAgentClient;
    }

    @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
    public int getCode() {
        return this.code_;
    }

    @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
    public String getReason() {
        return this.reason_;
    }

    @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
    public ByteString getReasonBytes() {
        return ByteString.copyFromUtf8(this.reason_);
    }

    @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
    public boolean hasClient() {
        return (this.bitField0_ & 1) != 0;
    }

    public static Builder newBuilder(RejectShareParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static RejectShareParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RejectShareParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RejectShareParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RejectShareParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RejectShareParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static RejectShareParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static RejectShareParams parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RejectShareParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RejectShareParams parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static RejectShareParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<RejectShareParams, Builder> implements RejectShareParamsOrBuilder {
        private Builder() {
            super(RejectShareParams.DEFAULT_INSTANCE);
        }

        public Builder clearClient() {
            copyOnWrite();
            this.instance.clearClient();
            return this;
        }

        public Builder clearCode() {
            copyOnWrite();
            this.instance.clearCode();
            return this;
        }

        public Builder clearReason() {
            copyOnWrite();
            this.instance.clearReason();
            return this;
        }

        @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
        public InternalShareAgentClient getClient() {
            return this.instance.getClient();
        }

        @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
        public int getCode() {
            return this.instance.getCode();
        }

        @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
        public String getReason() {
            return this.instance.getReason();
        }

        @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
        public ByteString getReasonBytes() {
            return this.instance.getReasonBytes();
        }

        @Override // com.oplus.interconnect.share.RejectShareParamsOrBuilder
        public boolean hasClient() {
            return this.instance.hasClient();
        }

        public Builder mergeClient(InternalShareAgentClient value) {
            copyOnWrite();
            this.instance.mergeClient(value);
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

        public Builder setCode(int value) {
            copyOnWrite();
            this.instance.setCode(value);
            return this;
        }

        public Builder setReason(String value) {
            copyOnWrite();
            this.instance.setReason(value);
            return this;
        }

        public Builder setReasonBytes(ByteString value) {
            copyOnWrite();
            this.instance.setReasonBytes(value);
            return this;
        }
    }
}
