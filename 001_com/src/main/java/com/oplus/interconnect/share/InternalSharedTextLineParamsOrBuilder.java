/*
 * Read view shared by the text-line message and its Builder: three strings and an optional icon.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface InternalSharedTextLineParamsOrBuilder extends MessageLiteOrBuilder {
    String getAlignment();

    ByteString getAlignmentBytes();

    String getContent();

    ByteString getContentBytes();

    /**
     * Unset yields the default instance; use hasIcon to tell.
     */
    InternalThumbnailParams getIcon();

    String getLineType();

    ByteString getLineTypeBytes();

    boolean hasIcon();
}
