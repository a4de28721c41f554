package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.Structure;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.Uncheck;

/**
 * The case index decides both the target's type and what the argument must be.
 */
public final class z0 implements Function {
    public final int kind;
    public final Object target;

    public z0(Object target, int caseIndex) {
        this.kind = caseIndex;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int caseIndex = this.kind;
        Object target = this.target;
        switch (caseIndex) {
            case 0:
                // The material library's temperature key of a colour (merged here, created only
                // by the library): the colour's raw temperature, as the cache's sort reads it.
                return TemperatureCache.rawTemperature((Hct) obj);
            case 1:
                Container container = (Container) target;
                // Builds a new container from the given list while reusing the captured
                // container's traces.
                return new Container((List) obj, container.traces);
            case 2:
                return ((ElementConverter) target).visitStructure((Structure) obj);
            default:
                // The captured target must be an IOFunction for any index above 2: commons-io's
                // mapping step of an IOStream (merged here), applied with its IOException unchecked.
                return Uncheck.apply((IOFunction) target, obj);
        }
    }
}
