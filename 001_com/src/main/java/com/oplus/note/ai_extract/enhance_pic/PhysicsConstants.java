package com.oplus.note.ai_extract.enhance_pic;

/**
 * Constants of the physics animations: UI pixels per physics unit, the speed and distance under which a body
 * counts as at rest, and the step of one display frame in seconds.
 */
public final class PhysicsConstants {

    public static final float referenceDensity = 100f;
    public static final float easingFactor = 0.01f;
    public static final float frameDuration = 1f / 60f;

    private PhysicsConstants() {
    }
}
