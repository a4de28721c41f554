package com.oplus.richtext.core.parser;

import com.oplus.richtext.core.entity.SpanFormat;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Kind 0 orders SpanFormat values by start offset. Any other kind passes both arguments on to
 * CoroutineContext.plus, which joins the element into the context.
 */
public final class SortFunction implements Function2 {
    public final int kind;

    public SortFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch(this.kind) {
            case 0:
                SpanFormat lhs = (SpanFormat)p0;
                SpanFormat rhs = (SpanFormat)p1;
                // A plain subtraction of two start offsets. Text offsets are never negative, so
                // the result cannot overflow.
                return lhs.getStart() - rhs.getStart();
            default:
                return ((CoroutineContext)p0).plus((CoroutineContext.Element)p1);
        }
    }
}
