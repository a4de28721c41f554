/*
 * Read-only queries over a string-to-string extras map, implemented by both the message and its
 * builder.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

public interface InternalSharedButtonParamsOrBuilder extends MessageLiteOrBuilder {
    boolean containsButtonExtras(String str);

    @Deprecated
    Map<String, String> getButtonExtras();

    int getButtonExtrasCount();

    Map<String, String> getButtonExtrasMap();

    String getButtonExtrasOrDefault(String str, String str2);

    /**
     * Implementations throw IllegalArgumentException when the key is absent.
     */
    String getButtonExtrasOrThrow(String str);
}
