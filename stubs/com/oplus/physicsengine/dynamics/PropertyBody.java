// Stand-in for the physics engine's PropertyBody: a point mass that an animated property moves, linked into the
// world's body list and into the springs that pull it.
package com.oplus.physicsengine.dynamics;

import android.graphics.RectF;

import com.oplus.physicsengine.common.Vec2;
import com.oplus.physicsengine.dynamics.spring.SpringLink;
import com.oplus.physicsengine.engine.BaseBehavior;

public class PropertyBody {

    public final String name;
    public PropertyBody prev;
    public PropertyBody next;
    public SpringLink springLinks;
    public BaseBehavior behavior;
    public boolean active;
    public boolean stepped;
    public int bodyType;
    public int propertyType;
    public final Vec2 position = new Vec2();
    public final Vec2 velocity = new Vec2();
    public final Vec2 force = new Vec2();
    public final Vec2 center = new Vec2();
    public final Vec2 centerOffset = new Vec2();
    public final Vec2 origin = new Vec2();
    public RectF bounds;
    public float boundsFrequency = 2f;
    public float mass = 1f;
    public float invMass = 1f;
    public float damping;
    public float width;
    public float height;

    public PropertyBody(String name) {
        this.name = name;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Starts the body moving with the velocity given. */
    public void setOffset(Vec2 velocity) {
        this.velocity.set(velocity);
    }

    @Override
    public String toString() {
        return "PropertyBody{" + name + ", position=" + position + ", velocity=" + velocity + "}";
    }
}
