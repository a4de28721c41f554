package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InternalShareAgentClient extends GeneratedMessageLite<InternalShareAgentClient, InternalShareAgentClient.Builder> implements InternalShareAgentClientOrBuilder {
    public static final int AGENTID_FIELD_NUMBER = 1;
    public static final int APPNAME_FIELD_NUMBER = 4;
    private static final InternalShareAgentClient DEFAULT_INSTANCE = new InternalShareAgentClient();
    public static final int PID_FIELD_NUMBER = 3;
    public static final int PKG_FIELD_NUMBER = 2;
    private static volatile Parser<InternalShareAgentClient> PARSER;
    private int pid_;
    private String agentId_ = "";
    private String pkg_ = "";
    private String appName_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalShareAgentClient.class, DEFAULT_INSTANCE);
    }

    private InternalShareAgentClient() {
    }

    public String getAgentId() {
        return this.agentId_;
    }

    public ByteString getAgentIdBytes() {
        return ByteString.copyFromUtf8(this.agentId_);
    }

    private void setAgentId(String value) {
        value.getClass();
        this.agentId_ = value;
    }

    private void clearAgentId() {
        this.agentId_ = getDefaultInstance().getAgentId();
    }

    private void setAgentIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.agentId_ = value.toStringUtf8();
    }

    public String getPkg() {
        return this.pkg_;
    }

    public ByteString getPkgBytes() {
        return ByteString.copyFromUtf8(this.pkg_);
    }

    private void setPkg(String value) {
        value.getClass();
        this.pkg_ = value;
    }

    private void clearPkg() {
        this.pkg_ = getDefaultInstance().getPkg();
    }

    private void setPkgBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.pkg_ = value.toStringUtf8();
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public int getPid() {
        return this.pid_;
    }

    private void setPid(int value) {
        this.pid_ = value;
    }

    private void clearPid() {
        this.pid_ = 0;
    }

    public String getAppName() {
        return this.appName_;
    }

    public ByteString getAppNameBytes() {
        return ByteString.copyFromUtf8(this.appName_);
    }

    private void setAppName(String value) {
        value.getClass();
        this.appName_ = value;
    }

    private void clearAppName() {
        this.appName_ = getDefaultInstance().getAppName();
    }

    private void setAppNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.appName_ = value.toStringUtf8();
    }

    public static InternalShareAgentClient parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalShareAgentClient parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalShareAgentClient parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalShareAgentClient parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalShareAgentClient parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalShareAgentClient parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalShareAgentClient parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalShareAgentClient parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalShareAgentClient parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalShareAgentClient parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalShareAgentClient parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalShareAgentClient parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalShareAgentClient prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalShareAgentClient, Builder> implements InternalShareAgentClientOrBuilder {
        private Builder() {
            super(InternalShareAgentClient.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public String getAgentId() {
            return this.instance.getAgentId();
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public ByteString getAgentIdBytes() {
            return this.instance.getAgentIdBytes();
        }

        public Builder setAgentId(String value) {
            copyOnWrite();
            this.instance.setAgentId(value);
            return this;
        }

        public Builder clearAgentId() {
            copyOnWrite();
            this.instance.clearAgentId();
            return this;
        }

        public Builder setAgentIdBytes(ByteString value) {
            copyOnWrite();
            this.instance.setAgentIdBytes(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public String getPkg() {
            return this.instance.getPkg();
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public ByteString getPkgBytes() {
            return this.instance.getPkgBytes();
        }

        public Builder setPkg(String value) {
            copyOnWrite();
            this.instance.setPkg(value);
            return this;
        }

        public Builder clearPkg() {
            copyOnWrite();
            this.instance.clearPkg();
            return this;
        }

        public Builder setPkgBytes(ByteString value) {
            copyOnWrite();
            this.instance.setPkgBytes(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public int getPid() {
            return this.instance.getPid();
        }

        public Builder setPid(int value) {
            copyOnWrite();
            this.instance.setPid(value);
            return this;
        }

        public Builder clearPid() {
            copyOnWrite();
            this.instance.clearPid();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public String getAppName() {
            return this.instance.getAppName();
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public ByteString getAppNameBytes() {
            return this.instance.getAppNameBytes();
        }

        public Builder setAppName(String value) {
            copyOnWrite();
            this.instance.setAppName(value);
            return this;
        }

        public Builder clearAppName() {
            copyOnWrite();
            this.instance.clearAppName();
            return this;
        }

        public Builder setAppNameBytes(ByteString value) {
            copyOnWrite();
            this.instance.setAppNameBytes(value);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalShareAgentClient();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"agentId_", "pkg_", "pid_", "appName_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003\u0004\u0004Ȉ", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (InternalShareAgentClient.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
            default:
                throw null;
        }
    }

    public static InternalShareAgentClient getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalShareAgentClient> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
