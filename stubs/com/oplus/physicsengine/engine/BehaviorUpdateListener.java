// Stand-in for the physics engine's BehaviorUpdateListener: the frame listener callers implement.
package com.oplus.physicsengine.engine;

public interface BehaviorUpdateListener extends AnimationUpdateListener {
}
