// Stand-in for the physics engine's AnimationUpdateListener: told on each frame of a behavior's animation.
package com.oplus.physicsengine.engine;

public interface AnimationUpdateListener {

    void onAnimationUpdate(BaseBehavior behavior);
}
