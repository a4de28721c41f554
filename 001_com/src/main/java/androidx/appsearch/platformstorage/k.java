package androidx.appsearch.platformstorage;

import com.galnolia.calculator.ink.model.Diagram;
import com.galnolia.calculator.ink.model.Element2;

import java.util.List;
import java.util.function.Function;

/**
 * A function chosen by kind: 6, an element's bounding box (the slots that Inserter places changes in); 7, a diagram
 * rebuilt from its converted children.
 */
public final class k implements Function {
    private final int kind;

    public k(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 6:
                return ((Element2) input).getBoundBox();
            case 7:
                return new Diagram((List) input);
            default:
                throw new IllegalArgumentException("no function of kind " + kind);
        }
    }
}
