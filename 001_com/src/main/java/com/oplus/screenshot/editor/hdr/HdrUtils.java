/*
 * Declares an empty final utility class with no fields or methods.
 */
package com.oplus.screenshot.editor.hdr;

public final class HdrUtils {
}
