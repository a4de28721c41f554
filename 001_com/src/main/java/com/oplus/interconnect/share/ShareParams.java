package com.oplus.interconnect.share;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 分享参数
 **/
public final class ShareParams extends
        GeneratedMessageLite<ShareParams, ShareParams.Builder> implements
        ShareParamsOrBuilder {
    private ShareParams() {
    }

    private int bitField0_;
    public static final int CLIENT_FIELD_NUMBER = 1;
    private InternalShareAgentClient client_;

    /**
     * 客户端信息
     */
    public boolean hasClient() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * 客户端信息
     */
    public com.oplus.interconnect.share.InternalShareAgentClient getClient() {
        return client_ == null ? com.oplus.interconnect.share.InternalShareAgentClient.getDefaultInstance() : client_;
    }

    /**
     * 客户端信息
     */
    private void setClient(com.oplus.interconnect.share.InternalShareAgentClient value) {
        value.getClass();
        client_ = value;
        bitField0_ |= 0x00000001;
    }

    /**
     * 客户端信息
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
     * 客户端信息
     */
    @SuppressWarnings("unused")
    private void clearClient() {
        client_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int DATA_FIELD_NUMBER = 2;
    private InternalSharedData data_;

    /**
     * 数据
     */
    public boolean hasData() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * 数据
     */
    public com.oplus.interconnect.share.InternalSharedData getData() {
        return data_ == null ? com.oplus.interconnect.share.InternalSharedData.getDefaultInstance() : data_;
    }

    /**
     * 数据
     */
    private void setData(com.oplus.interconnect.share.InternalSharedData value) {
        value.getClass();
        data_ = value;
        bitField0_ |= 0x00000002;
    }

    /**
     * 数据
     */
    @SuppressWarnings("unused")
    private void mergeData(com.oplus.interconnect.share.InternalSharedData value) {
        value.getClass();
        if (data_ != null &&
                data_ != com.oplus.interconnect.share.InternalSharedData.getDefaultInstance()) {
            data_ =
                    com.oplus.interconnect.share.InternalSharedData.newBuilder(data_).mergeFrom(
                            value).buildPartial();
        } else {
            data_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    /**
     * 数据
     */
    @SuppressWarnings("unused")
    private void clearData() {
        data_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int CARD_FIELD_NUMBER = 3;
    private InternalSharedCardParams card_;

    /**
     * 元服务
     */
    public boolean hasCard() {
        return ((bitField0_ & 0x00000004) != 0);
    }

    /**
     * 元服务
     */
    public com.oplus.interconnect.share.InternalSharedCardParams getCard() {
        return card_ == null ? com.oplus.interconnect.share.InternalSharedCardParams.getDefaultInstance() : card_;
    }

    /**
     * 元服务
     */
    private void setCard(com.oplus.interconnect.share.InternalSharedCardParams value) {
        value.getClass();
        card_ = value;
        bitField0_ |= 0x00000004;
    }

    /**
     * 元服务
     */
    @SuppressWarnings("unused")
    private void mergeCard(com.oplus.interconnect.share.InternalSharedCardParams value) {
        value.getClass();
        if (card_ != null &&
                card_ != com.oplus.interconnect.share.InternalSharedCardParams.getDefaultInstance()) {
            card_ =
                    com.oplus.interconnect.share.InternalSharedCardParams.newBuilder(card_).mergeFrom(
                            value).buildPartial();
        } else {
            card_ = value;
        }
        bitField0_ |= 0x00000004;
    }

    /**
     * 元服务
     */
    private void clearCard() {
        card_ = null;
        bitField0_ = (bitField0_ & ~0x00000004);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static com.oplus.interconnect.share.ShareParams parseDelimitedFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(com.google.protobuf.ByteString data,
                                                               ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(java.io.InputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(com.google.protobuf.CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static com.oplus.interconnect.share.ShareParams parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static com.oplus.interconnect.share.ShareParams parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder(com.oplus.interconnect.share.ShareParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    com.oplus.interconnect.share.ShareParams, Builder> implements
            ShareParamsOrBuilder {
        // Construct using com.oplus.interconnect.share.ShareParams.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * 客户端信息
         */
        @Override
        public boolean hasClient() {
            return instance.hasClient();
        }

        /**
         * 客户端信息
         */
        @Override
        public com.oplus.interconnect.share.InternalShareAgentClient getClient() {
            return instance.getClient();
        }

        /**
         * 客户端信息
         */
        public Builder setClient(com.oplus.interconnect.share.InternalShareAgentClient value) {
            copyOnWrite();
            instance.setClient(value);
            return this;
        }

        /**
         * 客户端信息
         */
        public Builder setClient(
                com.oplus.interconnect.share.InternalShareAgentClient.Builder builderForValue) {
            copyOnWrite();
            instance.setClient(builderForValue.build());
            return this;
        }

        /**
         * 客户端信息
         */
        public Builder mergeClient(com.oplus.interconnect.share.InternalShareAgentClient value) {
            copyOnWrite();
            instance.mergeClient(value);
            return this;
        }

        /**
         * 客户端信息
         */
        public Builder clearClient() {
            copyOnWrite();
            instance.clearClient();
            return this;
        }

        /**
         * 数据
         */
        @Override
        public boolean hasData() {
            return instance.hasData();
        }

        /**
         * 数据
         */
        @Override
        public com.oplus.interconnect.share.InternalSharedData getData() {
            return instance.getData();
        }

        /**
         * 数据
         */
        public Builder setData(com.oplus.interconnect.share.InternalSharedData value) {
            copyOnWrite();
            instance.setData(value);
            return this;
        }

        /**
         * 数据
         */
        public Builder setData(
                com.oplus.interconnect.share.InternalSharedData.Builder builderForValue) {
            copyOnWrite();
            instance.setData(builderForValue.build());
            return this;
        }

        /**
         * 数据
         */
        public Builder mergeData(com.oplus.interconnect.share.InternalSharedData value) {
            copyOnWrite();
            instance.mergeData(value);
            return this;
        }

        /**
         * 数据
         */
        public Builder clearData() {
            copyOnWrite();
            instance.clearData();
            return this;
        }

        /**
         * 元服务
         */
        @Override
        public boolean hasCard() {
            return instance.hasCard();
        }

        /**
         * 元服务
         */
        @Override
        public com.oplus.interconnect.share.InternalSharedCardParams getCard() {
            return instance.getCard();
        }

        /**
         * 元服务
         */
        public Builder setCard(com.oplus.interconnect.share.InternalSharedCardParams value) {
            copyOnWrite();
            instance.setCard(value);
            return this;
        }

        /**
         * 元服务
         */
        public Builder setCard(
                com.oplus.interconnect.share.InternalSharedCardParams.Builder builderForValue) {
            copyOnWrite();
            instance.setCard(builderForValue.build());
            return this;
        }

        /**
         * 元服务
         */
        public Builder mergeCard(com.oplus.interconnect.share.InternalSharedCardParams value) {
            copyOnWrite();
            instance.mergeCard(value);
            return this;
        }

        /**
         * 元服务
         */
        public Builder clearCard() {
            copyOnWrite();
            instance.clearCard();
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
                return new com.oplus.interconnect.share.ShareParams();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "client_",
                        "data_",
                        "card_",
                };
                String info =
                        "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1009\u0000" +
                                "\u0002\u1009\u0001\u0003\u1009\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<com.oplus.interconnect.share.ShareParams> parser = PARSER;
                if (parser == null) {
                    synchronized (com.oplus.interconnect.share.ShareParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<com.oplus.interconnect.share.ShareParams>(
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

    private static final com.oplus.interconnect.share.ShareParams DEFAULT_INSTANCE;

    static {
        ShareParams defaultInstance = new ShareParams();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ShareParams.class, defaultInstance);
    }

    public static com.oplus.interconnect.share.ShareParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<com.oplus.interconnect.share.ShareParams> PARSER;

    public static com.google.protobuf.Parser<com.oplus.interconnect.share.ShareParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
