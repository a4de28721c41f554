// Stand-in for the physics engine's ItemState: the UI state of an animated target (its place, size, scale and
// velocity in pixels, its place in physics units, and its offset).
package com.oplus.physicsengine.engine;

import com.oplus.physicsengine.common.Vec2;

public class ItemState {

    public final Object target;
    public float width;
    public float height;
    public final Vec2 position = new Vec2();
    public final Vec2 scale = new Vec2(1f, 1f);
    public final Vec2 velocity = new Vec2();
    public final Vec2 physicsPosition = new Vec2();
    public final OffsetState offset = new OffsetState();

    public ItemState() {
        this(null);
    }

    public ItemState(Object target) {
        this.target = target;
    }
}
