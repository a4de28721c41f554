/*
 * Empty protobuf extension hook: registerAllExtensions adds nothing to the registry, and the
 * private constructor blocks outside instantiation.
 */
package com.oplus.interconnect.share;

public final class Share {
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  private Share() {}
}
