// Stand-in for the physics engine's XSpringProperty: a view's x position, moved by a spring.
package com.oplus.physicsengine.engine;

import android.view.View;

public class XSpringProperty extends AnimProperty {

    public XSpringProperty(String name) {
        super(name, 1);
    }

    @Override
    public void prepareValue(ItemState item) {
        if (item.target instanceof View) {
            item.position.x = ((View) item.target).getX();
        }
    }

    @Override
    public Float getValue(ItemState item) {
        return item.offset.x;
    }
}
