package com.oplus.interconnect.share;

/**
 * Read-only view shared by SealedResult and its Builder; getMessageBytes returns the message
 * encoded as UTF-8.
 */
public interface SealedResultOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The resultCode.
   */
  int getResultCode();

  /**
   * @return The message.
   */
  String getMessage();
  /**
   * @return The bytes for message.
   */
  com.google.protobuf.ByteString
      getMessageBytes();
}
