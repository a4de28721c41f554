package com.oplus.interconnect.share;

/**
 * 分享参数
 **/
@SuppressWarnings("unused")
public interface ShareParamsOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 客户端信息
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
     *
     * @return Whether the client field is set.
     */
    boolean hasClient();

    /**
     * <pre>
     * 客户端信息
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalShareAgentClient client = 1;</code>
     *
     * @return The client.
     */
    com.oplus.interconnect.share.InternalShareAgentClient getClient();

    /**
     * <pre>
     * 数据
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalSharedData data = 2;</code>
     *
     * @return Whether the data field is set.
     */
    boolean hasData();

    /**
     * <pre>
     * 数据
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalSharedData data = 2;</code>
     *
     * @return The data.
     */
    com.oplus.interconnect.share.InternalSharedData getData();

    /**
     * <pre>
     * 元服务
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalSharedCardParams card = 3;</code>
     *
     * @return Whether the card field is set.
     */
    boolean hasCard();

    /**
     * <pre>
     * 元服务
     * </pre>
     *
     * <code>.com.oplus.interconnect.share.InternalSharedCardParams card = 3;</code>
     *
     * @return The card.
     */
    com.oplus.interconnect.share.InternalSharedCardParams getCard();
}
