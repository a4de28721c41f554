/*
 * Runs one of thirteen deferred actions chosen by kind, each on one receiver fixed at
 * construction. Kind 0 casts a query interceptor database and returns without further work. The
 * other kinds call note, paint, toolbar and rendering helpers, scroll a log list through its
 * listener, and update the UI after a style download. Receivers are held as Object and cast in
 * run, so kind and receiver type must agree, or a ClassCastException is thrown when the runnable
 * executes.
 */
package androidx.room;

import android.app.Activity;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.note.activity.richedit.coverpaint.NoteViewRichEditViewModelCoverPaint;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment;
import com.nearme.note.control.list.NoteListHelper;
import com.nearme.note.paint.CropActivity;
import com.nearme.note.paint.CropActivityPaintLoadListener;
import com.nearme.note.paint.NewPaintFragment;
import com.nearme.note.paint.PaintFragment;
import com.nearme.note.util.FileUtil;
import com.oplus.note.baseres.R;
import com.oplus.note.downloader.api.DoodleStyleHelper;
import com.oplus.note.repo.note.entity.RichNote;
import com.oplus.richtext.editor.view.ThirdLogRecyclerView;
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel;
import com.oplus.richtext.editor.view.toolbar.view.SlideToolbarView;
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkModel;
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ToolkitZoneControl;
import com.valberen.vfxsdk.doodleengine.util.RendRectTopExtendUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object receiver;

    public UiActionRunnable(Object receiver, int kind) {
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
                // The cast above still runs, so a receiver of another type throws before this
                // return.
                return;
            }
            case 1:
                // LifecycleUiRunnable kind 5 calls the same helper with the same receiver type.
                NoteViewRichEditViewModelCoverPaint.deleteNoteFromDb((RichNote) this.receiver);
                return;
            case 2:
                ThirdLogDetailFragment.runPendingUpdate((ThirdLogDetailFragment) this.receiver);
                return;
            case 3:
                NoteListHelper.showMoveSuccessToast((Activity) this.receiver);
                return;
            case 4:
                CropActivityPaintLoadListener.showPaintAfterLoad((CropActivity) this.receiver);
                return;
            case 5:
                // The receiver here is the pending text itself, a String.
                NewPaintFragment.handlePendingText((String) this.receiver);
                return;
            case 6:
                PaintFragment.runPendingUpdate((PaintFragment) this.receiver);
                return;
            case 7:
                // A null listener leaves the list as it is; otherwise it receives the values 0, 0
                // and 12, in that order.
                Function3<Integer, Integer, Integer, Unit> onScrollToPositionListener = ((ThirdLogRecyclerView) this.receiver).getOnScrollToPositionListener();
                if (onScrollToPositionListener != null) {
                    onScrollToPositionListener.invoke(0, 0, 12);
                    return;
                }
                return;
            case 8:
                ToolbarTextBlockPanel.StyleDownloadCallback styleDownloadCallback = (ToolbarTextBlockPanel.StyleDownloadCallback) this.receiver;
                // The adapter and the panel are read independently with get, and each step runs
                // only when its own target is non-null.
                ToolbarTextBlockPanel.StyleAdapter styleAdapter = styleDownloadCallback.adapterRef.get();
                if (styleAdapter != null) {
                    styleAdapter.onDownloadRemoved(styleDownloadCallback.summary);
                }
                ToolbarTextBlockPanel toolbarTextBlockPanel = styleDownloadCallback.panelRef.get();
                if (toolbarTextBlockPanel != null) {
                    // As in ScreenshotTaskRunnable kind 9, the retry toast shows only when the
                    // doodle directory's storage is not reported short, and the style list is
                    // refreshed either way.
                    if (!FileUtil.isStorageNotEnough(DoodleStyleHelper.INSTANCE.getDoodleDir())) {
                        Toast.makeText(toolbarTextBlockPanel.getContext(), R.string.download_exception_please_retry, Toast.LENGTH_SHORT).show();
                    }
                    // A null style adapter skips the refresh.
                    RecyclerView.Adapter adapter = toolbarTextBlockPanel.getStyleAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            case 9:
                SlideToolbarView slideToolbarView = (SlideToolbarView) this.receiver;
                // The translation is computed by calculateTransX when this runs, not captured when
                // the runnable was built.
                slideToolbarView.getSlideScrollView().setTranslationX(slideToolbarView.calculateTransX());
                return;
            case 10:
                // The end of a scale gesture once the finger is up.
                ((InkModel) this.receiver).getUpAndUpdateScaleRun().run();
                return;
            case 11:
                ToolkitZoneControl.runPendingUpdate((ToolkitZoneControl) this.receiver);
                return;
            default:
                // Every kind above 11 lands here, with the receiver being the Function1 handed to
                // the companion's extend step.
                RendRectTopExtendUtil.Companion.runExtend((Function1) this.receiver);
                return;
        }
    }
}
