package com.oplus.interconnect.share;

/**
 * 分享注册参数
 **/
@SuppressWarnings("unused")
public interface ShareRegisterParamsOrBuilder extends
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
     * 关联事件
     * </pre>
     *
     * <code>string event = 2;</code>
     *
     * @return The event.
     */
    String getEvent();

    /**
     * <pre>
     * 关联事件
     * </pre>
     *
     * <code>string event = 2;</code>
     *
     * @return The bytes for event.
     */
    com.google.protobuf.ByteString
    getEventBytes();
}
