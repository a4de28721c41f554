/*
 * An empty interface that declares no methods or constants.
 */
package com.oplus.compat.content.pm;

public interface PackageManagerProxy {
}
