package com.google.android.material.color.utilities;

import com.google.common.collect.ImmutableRangeSet;
import com.galnolia.calculator.ink.model.Text;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.codec.language.bm.Rule;

/**
 * Stateless dispatcher; kinds 0 and 1 map a DynamicScheme, the rest map builders, lists or
 * strings.
 */
public final /* synthetic */ class f0 implements Function {
    public final /* synthetic */ int kind;

    @Override // java.util.function.Function
    public final /* synthetic */ Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.U0((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.R((DynamicScheme) obj);
            case 2:
                return ((ImmutableRangeSet.Builder) obj).build();
            case 3:
                // Kind 3 turns a list into a stream, for use with flatMap.
                return ((List) obj).stream();
            case 4:
                return new Text((List) obj);
            default:
                // Kind 5 and above parse a String through Rule.l.
                return Rule.l((String) obj);
        }
    }

    public /* synthetic */ f0(int i) {
        this.kind = i;
    }
}
