/*
 * Integer-backed canvas layout modes, from DEFAULT (0) to FIXED_AND_VIEW_PORT (5).
 */
package com.valberen.vfxsdk.doodleengine.galnolia

import kotlin.jvm.JvmField

enum class CanvasMode(@JvmField var value: Int) {
    DEFAULT(0),
    HORIZONTAL(1),
    VERTICAL(2),
    FIXED(3),
    VIEW_PORT(4),
    FIXED_AND_VIEW_PORT(5);

}
