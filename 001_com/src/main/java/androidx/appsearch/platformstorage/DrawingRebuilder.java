package androidx.appsearch.platformstorage;

import com.galnolia.calculator.ink.model.Drawing;

import java.util.List;
import java.util.function.Function;

/**
 * A function chosen by kind: 6, a drawing rebuilt from its converted children.
 */
public final class DrawingRebuilder implements Function {
    private final int kind;

    public DrawingRebuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        if (kind == 6) {
            return new Drawing((List) input);
        }
        throw new IllegalArgumentException("no function of kind " + kind);
    }
}
