/*
 * Read-only accessors shared by the card parameter message and its Builder, whose versions read
 * through to the message being edited.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

public interface InternalSharedCardParamsOrBuilder extends MessageLiteOrBuilder {
    boolean containsExtras(String key);

    InternalSharedButtonParams getButtonParams();

    InternalSharedCardContentParams getCardContentParams();

    String getDescription();

    ByteString getDescriptionBytes();

    @Deprecated
    Map<String, String> getExtras();

    int getExtrasCount();

    Map<String, String> getExtrasMap();

    String getExtrasOrDefault(String key, String defaultValue);

    /**
     * Throws IllegalArgumentException when the key is absent, unlike getExtrasOrDefault.
     */
    String getExtrasOrThrow(String key);

    InternalSharedThumbnailParams getThumbnailContentParams();

    String getTitle();

    String getTitleAlignment();

    ByteString getTitleAlignmentBytes();

    ByteString getTitleBytes();

    String getType();

    ByteString getTypeBytes();

    /**
     * True only once the field is set or merged; the matching getter returns the default instance
     * when unset, so use this to tell unset from empty.
     */
    boolean hasButtonParams();

    boolean hasCardContentParams();

    boolean hasThumbnailContentParams();
}
