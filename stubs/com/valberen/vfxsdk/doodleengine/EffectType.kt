// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * Pen effects that can be tuned: pressure, speed, the tip at stroke start and end, and tilt.
 */
enum class EffectType {
    PRESSURE,
    SPEED,
    TIP_DOWN,
    TIP_UP,
    TILT
}
