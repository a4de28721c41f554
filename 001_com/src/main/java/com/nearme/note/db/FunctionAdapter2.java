/*
 * Presents one of two lambdas as a java.util.function.Function, chosen by the kind given to the
 * constructor. Kind 0 casts the stored value to Function1 and passes it with the input to
 * NoteProviderHelper.applyToString$lambda$0. Every other kind casts the stored value to i0 and the
 * input to t and then m0, and returns the result of p.
 */
package com.nearme.note.db;

import com.galnolia.calculator.ink.model.i0;
import com.galnolia.calculator.ink.model.m0;
import com.galnolia.calculator.ink.model.t;

import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public final class FunctionAdapter2 implements Function {
    public final int kind;
    public final Object value;

    public FunctionAdapter2(Object obj, int i10) {
        this.kind = i10;
        this.value = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i10 = this.kind;
        Object obj2 = this.value;
        switch (i10) {
            case 0:
                return NoteProviderHelper.applyToString$lambda$0(obj, (Function1) obj2);
            default:
                i0 receiver = (i0) obj2;
                // getClass() makes a null stored value fail with NullPointerException before p is
                // called.
                receiver.getClass();
                return receiver.p((m0) ((t) obj));
        }
    }
}
