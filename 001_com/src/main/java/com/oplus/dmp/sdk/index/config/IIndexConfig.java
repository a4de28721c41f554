/*
 * Empty interface: it declares no methods, constants or nested types.
 */
package com.oplus.dmp.sdk.index.config;

public interface IIndexConfig {
}
