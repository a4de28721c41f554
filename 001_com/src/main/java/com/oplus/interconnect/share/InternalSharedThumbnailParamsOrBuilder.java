/*
 * Read-only view of the thumbnail list, implemented by both the message and its Builder, whose
 * list view is unmodifiable.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface InternalSharedThumbnailParamsOrBuilder extends MessageLiteOrBuilder {
    InternalThumbnailParams getThumbnailList(int i);

    int getThumbnailListCount();

    List<InternalThumbnailParams> getThumbnailListList();
}
