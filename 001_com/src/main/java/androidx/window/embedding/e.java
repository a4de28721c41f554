package androidx.window.embedding;

import android.app.Activity;

import androidx.window.extensions.core.util.function.Predicate;

import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment;
import com.nearme.note.manager.AiPaintAttachmentInsertManager;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * target is the one target; each interface method casts it to its own type, so an instance is usable
 * only through the interface it was built for.
 */
public final class e implements Predicate, AiPaintAttachmentInsertManager.InsertCallback, IOSupplier, IOFunction {
    public final Object target;

    @Override // androidx.window.extensions.core.util.function.Predicate
    public final boolean test(Object obj) {
        // A placeholder rule applies to an activity that one of its filters matches.
        for (ActivityFilter filter : ((SplitPlaceholderRule) this.target).getFilters()) {
            if (filter.matchesActivity((Activity) obj)) {
                return true;
            }
        }
        return false;
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object obj) {
        // The reader's skip, in its unchecked form.
        return ((UncheckedFilterReader) this.target).skip((Long) obj);
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() throws IOException {
        // Each call opens a new stream, which the caller must close.
        return ((URL) this.target).openStream();
    }

    @Override // com.nearme.note.manager.AiPaintAttachmentInsertManager.InsertCallback
    public final boolean onInsert(AiPaintAttachmentInsertManager.InsertEvent insertEvent) {
        return WVQuickNoteViewEditFragment.onAttachmentInsertEvent((WVQuickNoteViewEditFragment) this.target, insertEvent);
    }

    public e(Object obj) {
        this.target = obj;
    }
}
