package androidx.room;

import android.view.View;
import android.view.ViewGroup;

import androidx.window.area.WindowAreaControllerImpl;

import com.airbnb.lottie.h0;
import com.garberex.appcompat.scanview.COUIFullscreenScanView;
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController;
import com.nearme.note.main.MainFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.paint.HandPaintNoteFragment;
import com.nearme.note.view.ThirdLogContentEditText;
import com.nearme.note.viewmodel.ToDoListItemViewModel;
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity;
import com.oplus.note.repo.note.entity.RichNote;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel;
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedEditViewModel;
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;

/**
 * Single-receiver runnable keyed by kind; there is no case 4, so kind 4 falls to the default lasso
 * task along with every value above 16.
 */
public final class LifecycleUiRunnable implements Runnable {
    public final int kind;
    public final Object receiver;

    public LifecycleUiRunnable(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                QueryInterceptorDatabase.b((QueryInterceptorDatabase) this.receiver);
                return;
            case 1:
                WindowAreaControllerImpl.RearDisplaySessionConsumer.b((WindowAreaControllerImpl.RearDisplaySessionConsumer) this.receiver);
                return;
            case 2:
                // Reading the static executor is a side-effect-free load; only the call on the
                // instance matters.
                h0 h0Var = (h0) this.receiver;
                ExecutorService executorService = h0.e;
                h0Var.c();
                return;
            case 3:
                COUIFullscreenScanView.runPendingUpdate((COUIFullscreenScanView) this.receiver);
                return;
            case 5:
                NoteViewRichEditViewModel.deleteNoteFromDb((RichNote) this.receiver);
                return;
            case 6:
                ThirdLogDetailFragment.focusContentEditText((ThirdLogContentEditText) this.receiver);
                return;
            case 7:
                ThirdLogSummaryController.updateSummaryEnabled((ThirdLogSummaryController) this.receiver);
                return;
            case 8:
                MainFragment.runPendingUpdate((MainFragment) this.receiver);
                return;
            case 9:
                NoteListFragment.runPendingUpdate((NoteListFragment) this.receiver);
                return;
            case 10:
                HandPaintNoteFragment.runPendingUpdate((HandPaintNoteFragment) this.receiver);
                return;
            case 11:
                ToDoListItemViewModel.runPendingUpdate((ToDoListItemViewModel) this.receiver);
                return;
            case 12:
                EdgeToEdgeActivity.runPendingUpdate((EdgeToEdgeActivity) this.receiver);
                return;
            case 13:
                ((Function0) this.receiver).invoke();
                return;
            case 14:
                RichEditor.runPendingUpdate((RichEditor) this.receiver);
                return;
            case 15:
                RichTextToolPanel richTextToolPanel = (RichTextToolPanel) this.receiver;
                ViewGroup viewGroup = richTextToolPanel.titleScrollView;
                // Scrolls the title to x equal to its first child's width, so the end of the
                // content is brought into view; with no scroll view or child nothing moves.
                View childAt = viewGroup != null ? viewGroup.getChildAt(0) : null;
                Integer valueOf = childAt != null ? Integer.valueOf(childAt.getWidth()) : null;
                if (valueOf != null) {
                    View view = richTextToolPanel.titleScrollView;
                    if (view != null) {
                        view.scrollTo(valueOf.intValue(), 0);
                        return;
                    }
                }
                return;
            case 16:
                SpannedEditViewModel.runAfterTextChangedAction((SpannedEditViewModel) this.receiver);
                return;
            default:
                Toolkit.runChangeLassoViewTask((Toolkit) this.receiver);
                return;
        }
    }
}
