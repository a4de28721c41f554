/*
 * Adapts two checks and one file call to the window-library Predicate and the commons-io
 * IOSupplier. test branches on a: when a is 0, the placeholder rule in b checks the parent window
 * metrics using the context in c; any other value hands b, c and the tested object to
 * IOPredicate.c. get ignores a and always casts b to File and c to Instant.
 */
package androidx.window.embedding;

import android.content.Context;
import android.view.WindowMetrics;

import androidx.window.extensions.core.util.function.Predicate;

import java.io.File;
import java.time.Instant;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOPredicate;
import org.apache.commons.io.function.IOSupplier;

public final class g implements Predicate, IOSupplier, org.apache.commons.io.function.IOPredicate {
    public final int a;
    public final Object b;
    public final Object c;

    @Override // androidx.window.extensions.core.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.a) {
            case 0:
                // The rule's own check of the parent window's size.
                return ((SplitPlaceholderRule) this.b).checkParentMetrics$window_release((Context) this.c, (WindowMetrics) obj);
            default:
                return IOPredicate.c((org.apache.commons.io.function.IOPredicate) this.b, (org.apache.commons.io.function.IOPredicate) this.c, obj);
        }
    }

    public g(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() {
        return FileUtils.j((File) this.b, (Instant) this.c);
    }
}
