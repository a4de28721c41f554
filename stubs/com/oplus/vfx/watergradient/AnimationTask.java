// Stand-in for the water gradient effect SDK's animation task (outside SDK, not in the tree): asks the
// effect to move (true, after a touch or a tilt) or to settle (false, when the alert has been idle).
package com.oplus.vfx.watergradient;

public class AnimationTask {
    public final boolean active;

    public AnimationTask(boolean active) {
        this.active = active;
    }
}
