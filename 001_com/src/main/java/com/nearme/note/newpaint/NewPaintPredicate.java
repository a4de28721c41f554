/*
 * Adapts a Kotlin Function1 filter to java.util.function.Predicate. Type 0 tests each value
 * through NewPaintTextUtils.applyBooleanPredicate, and any other type through
 * ServiceManager.UnitStatusProxy.applyFilter. Both helpers receive the same stored filter, so type
 * only decides which helper applies it.
 */
package com.nearme.note.newpaint;

import com.oplus.rensalia.core.service.ServiceManager;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

// Tests with one of two lambda bodies, chosen by type.
public final class NewPaintPredicate implements Predicate {

    public final int type;

    public final Function1 filter;

    public NewPaintPredicate(int type, Function1 filter) {
        this.type = type;
        this.filter = filter;
    }

    @Override
    public final boolean test(Object value) {
        int type = this.type;
        Function1 filter = this.filter;
        switch (type) {
            case 0:
                return NewPaintTextUtils.applyBooleanPredicate(value, filter);
            default:
                return ServiceManager.UnitStatusProxy.applyFilter(value, filter);
        }
    }
}
