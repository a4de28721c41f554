// Stand-in for the physics engine's OffsetState: how far an animated item is from where its animation started,
// in UI pixels.
package com.oplus.physicsengine.engine;

public class OffsetState {

    public float x;
    public float y;
}
