// Stand-in for the physics engine's AnimProperty: a property of an item that a behavior animates, of a type
// (1 position, 2 scale, 3 rotation, 4 alpha), read from its target when the animation starts.
package com.oplus.physicsengine.engine;

public abstract class AnimProperty {

    public final String name;
    public final int type;
    public float valueThreshold = 1f;

    protected AnimProperty(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /** Reads the property's current value from the item's target into the item. */
    public abstract void prepareValue(ItemState item);

    /** The property's value as the animation has it now. */
    public abstract Float getValue(ItemState item);
}
