package androidx.appsearch.platformstorage;

import com.galnolia.calculator.ink.model.Listing;

import java.util.List;
import java.util.function.Function;

/**
 * A function chosen by kind: 7, a listing rebuilt from its converted children.
 */
public final class ListingRebuilder implements Function {
    private final int kind;

    public ListingRebuilder(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        if (kind == 7) {
            return new Listing((List) input);
        }
        throw new IllegalArgumentException("no function of kind " + kind);
    }
}
