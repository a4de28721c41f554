// Stand-in for the physics engine's AnimationListener: told when a behavior's animation starts and ends.
package com.oplus.physicsengine.engine;

public interface AnimationListener {

    void onAnimationStart(BaseBehavior behavior);

    void onAnimationEnd(BaseBehavior behavior);

    default void onAnimationCancel(BaseBehavior behavior) {
    }
}
