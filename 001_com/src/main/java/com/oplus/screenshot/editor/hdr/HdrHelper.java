/*
 * Declares a final helper class that has no members or behavior.
 */
package com.oplus.screenshot.editor.hdr;

public final class HdrHelper {
}
