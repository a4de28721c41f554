/*
 * Marker interface with no members, used as the type of the shared global slot.
 */
package com.valberen.sau.common.compatible;

public interface SauTag {
}
