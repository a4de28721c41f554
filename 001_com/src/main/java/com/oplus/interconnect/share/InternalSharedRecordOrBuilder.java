/*
 * Read view shared by the record message and its Builder: three text fields with UTF-8 byte forms,
 * plus raw extras.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface InternalSharedRecordOrBuilder extends MessageLiteOrBuilder {
    String getContent();

    ByteString getContentBytes();

    ByteString getExtras();

    String getType();

    ByteString getTypeBytes();

    String getUri();

    ByteString getUriBytes();
}
