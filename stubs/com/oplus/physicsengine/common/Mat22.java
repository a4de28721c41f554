// Stand-in for the physics engine's Mat22: a 2x2 matrix held as two column vectors.
package com.oplus.physicsengine.common;

public class Mat22 {

    public final Vec2 col1 = new Vec2();
    public final Vec2 col2 = new Vec2();
}
