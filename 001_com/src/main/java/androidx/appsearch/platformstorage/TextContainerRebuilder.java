package androidx.appsearch.platformstorage;

import com.galnolia.calculator.ink.model.Text;

import java.util.List;
import java.util.function.Function;

/**
 * A function chosen by kind: 9, a container rebuilt from its converted children as a text container (SuperscriptBuilder's
 * second kind, which nothing builds yet).
 */
public final class TextContainerRebuilder implements Function {
    private final int kind;

    public TextContainerRebuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        if (kind == 9) {
            return new Text((List) input);
        }
        throw new IllegalArgumentException("no function of kind " + kind);
    }
}
