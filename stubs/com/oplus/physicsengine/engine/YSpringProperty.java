// Stand-in for the physics engine's YSpringProperty: a view's y position, moved by a spring.
package com.oplus.physicsengine.engine;

import android.view.View;

public class YSpringProperty extends AnimProperty {

    public YSpringProperty(String name) {
        super(name, 1);
    }

    @Override
    public void prepareValue(ItemState item) {
        if (item.target instanceof View) {
            item.position.y = ((View) item.target).getY();
        }
    }

    @Override
    public Float getValue(ItemState item) {
        return item.offset.y;
    }
}
