package androidx.appsearch.platformstorage;

import com.galnolia.calculator.ink.model.MatrixElement;

import java.util.AbstractList;
import java.util.function.Function;

/**
 * A function chosen by kind: 6, a matrix rebuilt from its converted rows.
 */
public final class MatrixRebuilder implements Function {
    private final int kind;

    public MatrixRebuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        if (kind == 6) {
            return new MatrixElement((AbstractList) input);
        }
        throw new IllegalArgumentException("no function of kind " + kind);
    }
}
