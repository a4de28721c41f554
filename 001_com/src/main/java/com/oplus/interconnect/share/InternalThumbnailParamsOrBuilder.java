/*
 * Getters for one thumbnail's icon bytes, icon URI and template, implemented by both the message
 * and its Builder; each Bytes getter returns the matching string encoded as UTF-8.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface InternalThumbnailParamsOrBuilder extends MessageLiteOrBuilder {
    ByteString getBytesIcon();

    String getTemplate();

    ByteString getTemplateBytes();

    String getUriIcon();

    ByteString getUriIconBytes();
}
