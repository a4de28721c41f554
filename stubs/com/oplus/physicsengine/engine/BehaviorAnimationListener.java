// Stand-in for the physics engine's BehaviorAnimationListener: the animation listener callers implement.
package com.oplus.physicsengine.engine;

public interface BehaviorAnimationListener extends AnimationListener {
}
