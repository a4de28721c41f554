package com.google.android.material.color.utilities;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementConverter;
import com.galnolia.calculator.ink.model.Garbage;

import java.util.function.Function;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.Uncheck;

/**
 * The target's type depends on kind: Hct for 0, ElementConverter for 1, IOFunction for anything
 * else.
 */
public final /* synthetic */ class b implements Function {
    public final /* synthetic */ Object target;
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // The material library's tone function of a colour made from a fixed Hct (merged
                // here, created only by the library): the Hct's tone.
                return ((Hct) this.target).getTone();
            case 1:
                ElementConverter elementConverter = (ElementConverter) this.target;
                Element2 element = (Element2) obj;
                // Only Garbage elements may reach this branch; any other Element2 subtype throws
                // ClassCastException.
                return elementConverter.visitGarbage((Garbage) element);
            default:
                // Every kind above 1 falls through to this branch: commons-io's mapping step of an
                // IOStream (merged here), the IO function applied with its IOException unchecked.
                return Uncheck.apply((IOFunction) this.target, obj);
        }
    }

    public /* synthetic */ b(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
