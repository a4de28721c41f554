/*
 * Marker interface with no methods, shared by callback types.
 */
package com.oplus.rensalia.toolkits.callback;

public interface BaseCallback {
}
