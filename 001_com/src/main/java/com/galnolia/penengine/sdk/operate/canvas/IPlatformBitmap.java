/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.galnolia.penengine.sdk.operate.canvas;

public interface IPlatformBitmap {
}
