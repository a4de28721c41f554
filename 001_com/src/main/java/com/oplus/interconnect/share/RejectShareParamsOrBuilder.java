/*
 * Read accessors shared by RejectShareParams and its Builder; an unset client reads as the default
 * instance, so test hasClient.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface RejectShareParamsOrBuilder extends MessageLiteOrBuilder {
    InternalShareAgentClient getClient();

    int getCode();

    String getReason();

    ByteString getReasonBytes();

    boolean hasClient();
}
