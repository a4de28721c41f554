/*
 * Declares an empty final class; it holds no fields or methods.
 */
package com.oplus.screenshot.editor.hdr;

public final class HdrMetadata {
}
