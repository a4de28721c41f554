package com.google.android.material.color.utilities;

import com.nearme.note.util.PrivacyEncryptUtil;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Marking;
import com.galnolia.calculator.ink.solver.ExpressionParser;
import com.galnolia.calculator.ink.solver.SolverNumber;
import com.galnolia.calculator.ink.solver.operator.FirstKnown;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Kinds 0 to 3 map a scheme; the others mask text, read dictionary names, get bounds, wrap a list
 * as Marking, or negate a number.
 */
public final /* synthetic */ class SchemeStreamFunction implements Function {
    public final /* synthetic */ int kind;

    public /* synthetic */ SchemeStreamFunction(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            // Kinds that map a DynamicScheme are the material library's colour functions, merged
            // here; the app creates none of them (the library uses its own copies), so they are
            // joined to highestSurface, the MaterialDynamicColors member other merged kinds call.
            case 0:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 1:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 2:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 3:
                return new MaterialDynamicColors().highestSurface((DynamicScheme) obj);
            case 4:
                return PrivacyEncryptUtil.INSTANCE.getENCRYPT_LAST_FOUR().apply((String) obj);
            case 5:
                return ((DictConfig) obj).getDictName();
            case 6:
                Element2 element2 = (Element2) obj;
                // This read only touches Element2 so its static state is set up; the value goes
                // unused.
                AtomicInteger counter = Element2.idCounter;
                return element2.getBoundBox();
            case 7:
                return new Marking((List) obj);
            default:
                SolverNumber solverNumber = (SolverNumber) obj;
                // Touches ExpressionParser's static field only; the result is just the negated
                // number.
                FirstKnown firstKnown = ExpressionParser.equalityOperator;
                return solverNumber.negate();
        }
    }
}
