package com.oplus.interconnect.share;

public interface ShareAgentEventOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The enum numeric value on the wire for type.
   */
  int getTypeValue();
  /**
   * @return The type.
   */
  ShareAgentEvent.EventType getType();

  /**
   * Reports whether client was set; getClient returns the default instance rather than null when
   * unset.
   */
  boolean hasClient();
  InternalShareAgentClient getClient();
}
