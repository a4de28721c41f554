/*
 * Runs one of eleven deferred actions chosen by kind, each acting on one receiver fixed at
 * construction. Kind 0 forwards a query interceptor statement to a library step. The other kinds
 * refresh views or adapters, start an animator set, log a set of folder ids, submit a pending
 * to-do unless it was cancelled, and update the UI after a style download. The default kind
 * recycles an image editor's source bitmap. The receiver is held as Object and cast only in run,
 * so its type must match the kind.
 */
package androidx.room;

import android.animation.AnimatorSet;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.scanview.COUIFullscreenScanView;
import com.nearme.note.activity.richedit.webview.WVSearchOperationController;
import com.nearme.note.activity.richedit.webview.WVToolbarAnimOnPadHelper;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.main.note.NoteListViewModel;
import com.nearme.note.paint.share.ShareNoteChooseAdapter;
import com.nearme.note.util.FileUtil;
import com.oplus.note.baseres.R;
import com.oplus.note.downloader.api.DoodleStyleHelper;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment;
import com.oplus.richtext.editor.view.toolbar.popup.RichTextStyleListPopWindow;
import com.oplus.screenshot.common.utils.BitmapUtils;
import com.oplus.screenshot.editor.data.BaseEditorInfo;
import com.oplus.screenshot.editor.data.ImageEditorInfo;
import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout;

import java.util.Set;

public final class ScreenshotTaskRunnable implements Runnable {
    public final int kind;
    public final Object receiver;

    public ScreenshotTaskRunnable(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Room's report of a statement with its bound arguments to the database's query
                // callback (merged here; only Room creates it): the statement's report step, one
                // body that its five execute and query lambdas share.
                QueryInterceptorStatement statement = (QueryInterceptorStatement) this.receiver;
                // The parameter type array holds only the statement class, matching the single
                // value passed after it.
                LibraryStep.run(QueryInterceptorStatement.class, "execute$lambda$0", null,
                        new Class<?>[] {QueryInterceptorStatement.class}, statement);
                return;
            }
            case 1:
                COUIFullscreenScanView.runPendingRefresh((COUIFullscreenScanView) this.receiver);
                return;
            case 2:
                // The search field takes the focus and the keyboard shows.
                ((WVSearchOperationController) this.receiver).getRunnable().run();
                return;
            case 3:
                WVToolbarAnimOnPadHelper.startAnimatorSet((AnimatorSet) this.receiver);
                return;
            case 4:
                ((NoteListFragment) (Fragment) this.receiver).getAdapter().notifyDataSetChanged();
                return;
            case 5:
                // This kind takes the same receiver type as kind 4 but runs the fragment's pending
                // update instead of a full adapter refresh.
                NoteListFragment.runPendingUpdate((NoteListFragment) this.receiver);
                return;
            case 6:
                // The receiver here is a raw Set handed straight to the logging helper.
                NoteListViewModel.logFolderIds((Set) this.receiver);
                return;
            case 7:
                // The full rebind once the item width changed.
                ((ShareNoteChooseAdapter) this.receiver).notifyDataSetChanged();
                return;
            case 8:
                TodoCreateFragment todoCreateFragment = (TodoCreateFragment) this.receiver;
                // Submission is skipped once the fragment reports it was cancelled, so a delayed
                // create that was called off does nothing.
                if (!todoCreateFragment.isCancelled()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "delayCreateRunnable  createTodo");
                    todoCreateFragment.submitTodo();
                    return;
                }
                return;
            case 9:
                RichTextStyleListPopWindow.DownloadCallback downloadCallback = (RichTextStyleListPopWindow.DownloadCallback) this.receiver;
                // The adapter and the popup are each read with get, and each step runs only when
                // its own target is non-null, so the style selection and the popup refresh happen
                // independently.
                RichTextStyleListPopWindow.StyleAdapter styleAdapter = downloadCallback.weakAdapter.get();
                if (styleAdapter != null) {
                    styleAdapter.selectStyle(downloadCallback.getStyle());
                }
                RichTextStyleListPopWindow richTextStyleListPopWindow = downloadCallback.popWindowRef.get();
                if (richTextStyleListPopWindow != null) {
                    // The retry toast shows only when storage is not reported short for the doodle
                    // directory, and the list is refreshed either way.
                    if (!FileUtil.isStorageNotEnough(DoodleStyleHelper.INSTANCE.getDoodleDir())) {
                        Toast.makeText(richTextStyleListPopWindow.context, R.string.download_exception_please_retry, Toast.LENGTH_SHORT).show();
                    }
                    // A null adapter ends the action without a refresh.
                    RecyclerView.Adapter adapter2 = richTextStyleListPopWindow.getAdapter();
                    if (adapter2 != null) {
                        adapter2.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            default:
                BaseEditorInfo editorInfo = (ImageEditorInfo) this.receiver;
                // The loaded flag value is not used afterwards.
                int i = MultiLayerDrawingLayout.DEFAULT_FLAGS;
                // A null editor info skips recycling; otherwise its source image goes to
                // recycleBitmap.
                if (editorInfo != null) {
                    BitmapUtils.recycleBitmap(editorInfo.getSourceImage());
                    return;
                }
                return;
        }
    }
}
