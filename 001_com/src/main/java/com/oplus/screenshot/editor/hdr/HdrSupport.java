/*
 * Interface whose default isHdrEnabled returns true unless an implementer overrides it.
 */
package com.oplus.screenshot.editor.hdr;

public interface HdrSupport {
    default boolean isHdrEnabled() {
        return true;
    }
}
