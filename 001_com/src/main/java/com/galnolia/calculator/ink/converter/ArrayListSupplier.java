/*
 * Raw Supplier that returns a new, empty ArrayList on every get call.
 */
package com.galnolia.calculator.ink.converter;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class ArrayListSupplier implements Supplier {
    @Override
    public final Object get() {
        return new ArrayList();
    }
}
