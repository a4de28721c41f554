/*
 * Read-only accessors, shared by the agent-client message and its builder, for agent id, package,
 * pid and app name.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface InternalShareAgentClientOrBuilder extends MessageLiteOrBuilder {
    String getAgentId();

    ByteString getAgentIdBytes();

    String getAppName();

    ByteString getAppNameBytes();

    int getPid();

    String getPkg();

    ByteString getPkgBytes();
}
