// Stand-in for the physics engine's SpringLink: an entry of a body's list of springs, naming the body at the
// other end.
package com.oplus.physicsengine.dynamics.spring;

import com.oplus.physicsengine.dynamics.PropertyBody;

public class SpringLink {

    public SpringNode spring;
    public PropertyBody other;
    public SpringLink prev;
    public SpringLink next;
}
