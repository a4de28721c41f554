package androidx.room;

import android.view.View;
import android.view.ViewGroup;

import androidx.window.area.WindowAreaControllerImpl;

import com.airbnb.lottie.LottieTask;
import com.garberex.appcompat.scanview.COUIFullscreenScanView;
import com.nearme.note.activity.richedit.coverpaint.NoteViewRichEditViewModelCoverPaint;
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
import com.valberen.vfxsdk.doodleengine.Paint;
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit;

import java.util.concurrent.Executor;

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
            case 0: {
                // Room's report of a transaction step to the database's query callback (merged
                // here; only Room creates it). The served Room keeps six such one-argument steps
                // (private lambdas of begin exclusive, begin deferred, each with or without a
                // listener, end and successful) with four different statements, and the minified
                // name does not tell which one this is, so none is run here (README).
                QueryInterceptorDatabase database = (QueryInterceptorDatabase) this.receiver;
                return;
            }
            case 1:
                // The window library's end of a rear display session (merged here): the
                // consumer hears the inactive state (0), which tells the app's callback.
                ((WindowAreaControllerImpl.RearDisplaySessionConsumer) this.receiver).accept(0);
                return;
            case 2: {
                // Lottie's posted notice of a finished task to its listeners (merged here; only
                // Lottie creates it): the task's notifyListenersInternal. Reading the static
                // executor is a side-effect-free load.
                LottieTask task = (LottieTask) this.receiver;
                Executor executor = LottieTask.EXECUTOR;
                LibraryStep.run(LottieTask.class, "notifyListenersInternal", task, new Class<?>[0]);
                return;
            }
            case 3:
                COUIFullscreenScanView.runPendingUpdate((COUIFullscreenScanView) this.receiver);
                return;
            case 5:
                NoteViewRichEditViewModelCoverPaint.deleteNoteFromDb((RichNote) this.receiver);
                return;
            case 6:
                ThirdLogDetailFragment.focusContentEditText((ThirdLogContentEditText) this.receiver);
                return;
            case 7:
                // The controller's posted waiting text of a streaming summary.
                ((ThirdLogSummaryController) this.receiver).getShowWaitingTextRunnable().run();
                return;
            case 8:
                MainFragment.runPendingUpdate((MainFragment) this.receiver);
                return;
            case 9:
                NoteListFragment.runPendingUpdate((NoteListFragment) this.receiver);
                return;
            case 10:
                // The page number label hides after its delay.
                ((HandPaintNoteFragment) this.receiver).getHidePageRun().run();
                return;
            case 11:
                // The pending drag of a long-pressed item stops.
                ((ToDoListItemViewModel) this.receiver).cancelDrag();
                return;
            case 12:
                EdgeToEdgeActivity.runPendingUpdate((EdgeToEdgeActivity) this.receiver);
                return;
            case 13:
                ((Function0) this.receiver).invoke();
                return;
            case 14:
                ((RichEditor) this.receiver).notifyChangeRecycleViewMargin();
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
                ((SpannedEditViewModel) this.receiver).runAfterTextChangedAction();
                return;
            default:
                // Toolkit.changeLassoView's posted switch to the lasso.
                ((Toolkit) this.receiver).changeToPaint(Paint.Type.LASSO, true, false);
                return;
        }
    }
}
