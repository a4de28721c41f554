/*
 * Animatable property kinds; @Keep preserves them through code shrinking.
 */
package com.oplus.support.dmp.aiask.anima

import androidx.annotation.Keep

@Keep
enum class AnimType {
    HEIGHT,
    ALPHA,
    MARGIN_H,
    CORNER_RADIUS
}
