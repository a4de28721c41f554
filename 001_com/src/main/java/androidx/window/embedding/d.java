package androidx.window.embedding;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.window.extensions.core.util.function.Predicate;

import com.heytap.msp.syncload.SyncLoadCallback;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.util.ApkInfoUtil;
import com.oplus.statistics.util.Supplier;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * kind selects the branch in get only; the other interface methods ignore it and cast target to their own
 * expected type.
 */
public final class d implements Predicate, ActivityResultCallback, SyncLoadCallback, Supplier, IOSupplier, IOTriFunction, IOFunction {
    public final int kind;
    public final Object target;

    @Override // androidx.window.extensions.core.util.function.Predicate
    public final boolean test(Object obj) {
        // An activity rule applies to an intent that one of its filters matches.
        for (ActivityFilter filter : ((ActivityRule) this.target).getFilters()) {
            if (filter.matchesIntent((Intent) obj)) {
                return true;
            }
        }
        return false;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) {
        // The reader's read(char[]), in its unchecked form.
        return ((UncheckedFilterReader) this.target).read((char[]) obj);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // The detail page's result: a returned recording attachment replaces the note's.
        ((WVNoteViewEditFragment) this.target).getOnCreateLambda32().onActivityResult((ActivityResult) obj);
    }

    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object obj, Object obj2, Object obj3) throws IOException {
        // obj2 is the offset and obj3 the length; the boxed read count is -1 at end of file, as
        // RandomAccessFile.read returns.
        return Integer.valueOf(((RandomAccessFile) this.target).read((byte[]) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue()));
    }

    @Override // com.oplus.statistics.util.Supplier, org.apache.commons.io.function.IOSupplier
    public final Object get() {
        // Only 3 and 4 are named; every other value reads target as a File.
        switch (this.kind) {
            case 3:
                return OplusTrack.resolve((String) this.target);
            case 4:
                return ApkInfoUtil.readFromPackageInfo((PackageInfo) this.target);
            default:
                // commons-io's size supplier of a file (merged here; only the library creates it).
                return FileUtils.sizeOf((File) this.target);
        }
    }

    /**
     * IOFunction and IOTriFunction both declare andThen(IOFunction) with different return types, so a
     * class that is both declares it once: the composition is both again.
     */
    @Override
    public final AndThen andThen(IOFunction after) {
        return new AndThen(this, this, after);
    }

    /** A one- and a three-argument function, each followed by after. */
    public static final class AndThen implements IOFunction, IOTriFunction {
        private final IOFunction one;
        private final IOTriFunction three;
        private final IOFunction after;

        AndThen(IOFunction one, IOTriFunction three, IOFunction after) {
            this.one = one;
            this.three = three;
            this.after = after;
        }

        @Override // org.apache.commons.io.function.IOFunction
        public Object apply(Object obj) throws IOException {
            return after.apply(one.apply(obj));
        }

        @Override // org.apache.commons.io.function.IOTriFunction
        public Object apply(Object obj, Object obj2, Object obj3) throws IOException {
            return after.apply(three.apply(obj, obj2, obj3));
        }

        @Override
        public AndThen andThen(IOFunction next) {
            return new AndThen(this, this, next);
        }
    }

    /**
     * target is stored unchanged; i picks the get branch.
     */
    public d(Object target, int i) {
        super();
        this.kind = i;
        this.target = target;
    }
}
