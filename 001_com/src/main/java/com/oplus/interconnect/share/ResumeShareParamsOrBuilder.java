/*
 * Read accessors shared by ResumeShareParams and its Builder; unset fields return default
 * instances, so test hasClient and hasData.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ResumeShareParamsOrBuilder extends MessageLiteOrBuilder {
    InternalShareAgentClient getClient();

    InternalSharedData getData();

    boolean hasClient();

    boolean hasData();
}
