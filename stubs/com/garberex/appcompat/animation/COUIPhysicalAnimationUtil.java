// Stand-in for the UI component library's COUIPhysicalAnimationUtil: damping of over-scroll and over-fling distances.
package com.garberex.appcompat.animation;

public final class COUIPhysicalAnimationUtil {

    private COUIPhysicalAnimationUtil() {
    }

    /**
     * The part of a scroll delta that moves content already overScrolled pixels past an edge: the further out,
     * the less of it goes through, none at maxOverScroll. A delta back towards the edge is not damped.
     */
    public static int calcRealOverScrollDist(int delta, int overScrolled, int maxOverScroll) {
        if (maxOverScroll <= 0 || (long) delta * overScrolled < 0) {
            return delta;
        }
        float ratio = Math.max(0f, 1f - Math.abs(overScrolled) / (float) maxOverScroll);
        return (int) (delta * ratio * ratio);
    }

    /** The position of a fling that has gone overshoot pixels past edge, decelerated relative to the screen height. */
    public static int calcOverFlingDecelerateDist(int edge, int overshoot, int screenHeight) {
        if (screenHeight <= 0) {
            return edge;
        }
        return edge + (int) ((long) overshoot * screenHeight / (screenHeight + 2L * Math.abs(overshoot)));
    }
}
