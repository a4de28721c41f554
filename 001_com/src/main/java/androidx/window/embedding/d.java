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
 * a selects the branch in get only; the other interface methods ignore it and cast b to their own
 * expected type.
 */
public final class d implements Predicate, ActivityResultCallback, SyncLoadCallback, Supplier, IOSupplier, IOTriFunction, IOFunction {
    public final int a;
    public final Object b;

    @Override // androidx.window.extensions.core.util.function.Predicate
    public final boolean test(Object obj) {
        // An activity rule applies to an intent that one of its filters matches.
        for (ActivityFilter filter : ((ActivityRule) this.b).getFilters()) {
            if (filter.matchesIntent((Intent) obj)) {
                return true;
            }
        }
        return false;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) {
        // The reader's read(char[]), in its unchecked form.
        return ((UncheckedFilterReader) this.b).read((char[]) obj);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        WVNoteViewEditFragment.forwardCreateResult((WVNoteViewEditFragment) this.b, (ActivityResult) obj);
    }

    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object obj, Object obj2, Object obj3) throws IOException {
        // obj2 is the offset and obj3 the length; the boxed read count is -1 at end of file, as
        // RandomAccessFile.read returns.
        return Integer.valueOf(((RandomAccessFile) this.b).read((byte[]) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue()));
    }

    @Override // com.oplus.statistics.util.Supplier, org.apache.commons.io.function.IOSupplier
    public final Object get() {
        // Only 3 and 4 are named; every other value reads b as a File.
        switch (this.a) {
            case 3:
                return OplusTrack.resolve((String) this.b);
            case 4:
                return ApkInfoUtil.readFromPackageInfo((PackageInfo) this.b);
            default:
                return FileUtils.p((File) this.b);
        }
    }

    /**
     * target is stored unchanged in b; i picks the get branch.
     */
    public d(Object target, int i) {
        super();
        this.a = i;
        this.b = target;
    }
}
