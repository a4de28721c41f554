// Stand-in for the physics engine's SpringDef: what a spring is made from, its bodies, target, frequency and
// damping ratio.
package com.oplus.physicsengine.dynamics.spring;

import com.oplus.physicsengine.common.Vec2;
import com.oplus.physicsengine.dynamics.PropertyBody;

public class SpringDef {

    public PropertyBody bodyA;
    public PropertyBody bodyB;
    public final Vec2 target = new Vec2();
    public float frequency;
    public float dampingRatio;
}
