// Stand-in for the physics engine's Vec2: a two-component vector of floats, changed in place.
package com.oplus.physicsengine.common;

public class Vec2 {

    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 set(Vec2 other) {
        x = other.x;
        y = other.y;
        return this;
    }

    public Vec2 add(Vec2 other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public Vec2 subtract(Vec2 other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    public Vec2 scale(float factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    public void reset() {
        x = 0f;
        y = 0f;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
