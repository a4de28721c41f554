/*
 * Read-only access to an ordered list of text-line messages, implemented by the message and its
 * builder.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface InternalSharedCardContentParamsOrBuilder extends MessageLiteOrBuilder {
    InternalSharedTextLineParams getTextLine(int i);

    int getTextLineCount();

    List<InternalSharedTextLineParams> getTextLineList();
}
