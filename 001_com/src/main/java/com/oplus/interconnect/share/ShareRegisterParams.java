package com.oplus.interconnect.share;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 分享注册参数
 **/
@SuppressWarnings("unused")
public final class ShareRegisterParams extends
        GeneratedMessageLite<ShareRegisterParams, ShareRegisterParams.Builder> implements
        ShareRegisterParamsOrBuilder {
    private ShareRegisterParams() {
    }

    private int bitField0_;
    public static final int CLIENT_FIELD_NUMBER = 1;
    private InternalShareAgentClient client_;

    /**
     * <pre>
     * 客户端信息
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
     */
    public boolean hasClient() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <pre>
     * 客户端信息
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
     */
    public com.oplus.interconnect.share.InternalShareAgentClient getClient() {
        return client_ == null ? com.oplus.interconnect.share.InternalShareAgentClient.getDefaultInstance() : client_;
    }

    /**
     * <pre>
     * 客户端信息
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
     */
    private void setClient(com.oplus.interconnect.share.InternalShareAgentClient value) {
        value.getClass();
        client_ = value;
        bitField0_ |= 0x00000001;
    }

    /**
     * <pre>
     * 客户端信息
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
     */
    @SuppressWarnings("unused")
    private void mergeClient(com.oplus.interconnect.share.InternalShareAgentClient value) {
        value.getClass();
        if (client_ != null &&
                client_ != com.oplus.interconnect.share.InternalShareAgentClient.getDefaultInstance()) {
            client_ =
                    com.oplus.interconnect.share.InternalShareAgentClient.newBuilder(client_).mergeFrom(value).buildPartial();
        } else {
            client_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    /**
     * <pre>
     * 客户端信息
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearClient() {
        client_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int EVENT_FIELD_NUMBER = 2;
    private String event_ = "";

    /**
     * <pre>
     * 关联事件
     * </pre>
     *
     * <code>string event = 2;</code>
     *
     * @return The event.
     */
    @Override
    public String getEvent() {
        return event_;
    }

    /**
     * <pre>
     * 关联事件
     * </pre>
     *
     * <code>string event = 2;</code>
     *
     * @return The bytes for event.
     */
    @Override
    public com.google.protobuf.ByteString
    getEventBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(event_);
    }

    /**
     * <pre>
     * 关联事件
     * </pre>
     *
     * <code>string event = 2;</code>
     *
     * @param value The event to set.
     */
    private void setEvent(
            String value) {
        value.getClass();
        event_ = value;
    }

    /**
     * <pre>
     * 关联事件
     * </pre>
     *
     * <code>string event = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearEvent() {
        event_ = getDefaultInstance().getEvent();
    }

    /**
     * <pre>
     * 关联事件
     * </pre>
     *
     * <code>string event = 2;</code>
     *
     * @param value The bytes for event to set.
     */
    private void setEventBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        event_ = value.toStringUtf8();
    }

    public static ShareRegisterParams parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareRegisterParams parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareRegisterParams parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareRegisterParams parseFrom(com.google.protobuf.ByteString data,
                                                ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareRegisterParams parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareRegisterParams parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(com.google.protobuf.CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareRegisterParams parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShareRegisterParams parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder(ShareRegisterParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ShareRegisterParams, Builder> implements
            ShareRegisterParamsOrBuilder {
        // Construct using com.oplus.interconnect.share.ShareRegisterParams.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         * 客户端信息
         * </pre>
         *
         * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
         */
        @Override
        public boolean hasClient() {
            return instance.hasClient();
        }

        /**
         * <pre>
         * 客户端信息
         * </pre>
         *
         * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
         */
        @Override
        public com.oplus.interconnect.share.InternalShareAgentClient getClient() {
            return instance.getClient();
        }

        /**
         * <pre>
         * 客户端信息
         * </pre>
         *
         * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
         */
        public Builder setClient(com.oplus.interconnect.share.InternalShareAgentClient value) {
            copyOnWrite();
            instance.setClient(value);
            return this;
        }

        /**
         * <pre>
         * 客户端信息
         * </pre>
         *
         * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
         */
        public Builder setClient(
                com.oplus.interconnect.share.InternalShareAgentClient.Builder builderForValue) {
            copyOnWrite();
            instance.setClient(builderForValue.build());
            return this;
        }

        /**
         * <pre>
         * 客户端信息
         * </pre>
         *
         * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
         */
        public Builder mergeClient(com.oplus.interconnect.share.InternalShareAgentClient value) {
            copyOnWrite();
            instance.mergeClient(value);
            return this;
        }

        /**
         * <pre>
         * 客户端信息
         * </pre>
         *
         * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
         */
        public Builder clearClient() {
            copyOnWrite();
            instance.clearClient();
            return this;
        }

        /**
         * <pre>
         * 关联事件
         * </pre>
         *
         * <code>string event = 2;</code>
         *
         * @return The event.
         */
        @Override
        public String getEvent() {
            return instance.getEvent();
        }

        /**
         * <pre>
         * 关联事件
         * </pre>
         *
         * <code>string event = 2;</code>
         *
         * @return The bytes for event.
         */
        @Override
        public com.google.protobuf.ByteString
        getEventBytes() {
            return instance.getEventBytes();
        }

        /**
         * <pre>
         * 关联事件
         * </pre>
         *
         * <code>string event = 2;</code>
         *
         * @param value The event to set.
         */
        public Builder setEvent(
                String value) {
            copyOnWrite();
            instance.setEvent(value);
            return this;
        }

        /**
         * <pre>
         * 关联事件
         * </pre>
         *
         * <code>string event = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearEvent() {
            copyOnWrite();
            instance.clearEvent();
            return this;
        }

        /**
         * <pre>
         * 关联事件
         * </pre>
         *
         * <code>string event = 2;</code>
         *
         * @param value The bytes for event to set.
         * @return This builder for chaining.
         */
        public Builder setEventBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setEventBytes(value);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ShareRegisterParams();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "client_",
                        "event_",
                };
                String info =
                        "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1009\u0000" +
                                "\u0002\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ShareRegisterParams> parser = PARSER;
                if (parser == null) {
                    synchronized (ShareRegisterParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ShareRegisterParams>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
        }
        throw null;
    }

    private static final ShareRegisterParams DEFAULT_INSTANCE;

    static {
        ShareRegisterParams defaultInstance = new ShareRegisterParams();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ShareRegisterParams.class, defaultInstance);
    }

    public static ShareRegisterParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ShareRegisterParams> PARSER;

    public static com.google.protobuf.Parser<ShareRegisterParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
