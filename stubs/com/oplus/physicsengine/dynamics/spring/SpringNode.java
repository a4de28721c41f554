// Stand-in for the physics engine's SpringNode: a soft spring constraint pulling a body's centre to a target,
// with the solver's state (accumulated impulse, effective mass, softness terms).
package com.oplus.physicsengine.dynamics.spring;

import com.oplus.physicsengine.common.Mat22;
import com.oplus.physicsengine.common.Vec2;
import com.oplus.physicsengine.dynamics.PropertyBody;

public class SpringNode {

    public SpringNode prev;
    public SpringNode next;
    public final SpringLink linkA = new SpringLink();
    public final SpringLink linkB = new SpringLink();
    public PropertyBody bodyA;
    public PropertyBody bodyB;
    public final Vec2 target = new Vec2();
    public final Vec2 anchorOffset = new Vec2();
    public final Vec2 impulse = new Vec2();
    public final Vec2 positionError = new Vec2();
    public final Vec2 temp = new Vec2();
    public final Mat22 massMatrix = new Mat22();
    public float frequency;
    public float dampingRatio;
    public float gamma;
    public float beta;
    public float invMass;
    public boolean visited;

    /** A spring as the definition gives it, its target where the definition puts it; scratch is cleared. */
    public SpringNode(Vec2 scratch, SpringDef def) {
        bodyA = def.bodyA;
        bodyB = def.bodyB;
        target.set(def.target);
        frequency = def.frequency;
        dampingRatio = def.dampingRatio;
        scratch.reset();
    }
}
