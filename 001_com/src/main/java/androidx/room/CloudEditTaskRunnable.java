/*
 * Runs one of four deferred actions chosen by an integer kind, handing a receiver and two
 * arguments stored at construction to a static helper or library step. The constructor fixes all
 * four fields, so an instance always performs the same action each time it runs. Values are held
 * as Object and cast only inside run, so a mismatch between kind and argument types shows up as a
 * ClassCastException when the runnable executes, not when it is built.
 */
package androidx.room;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.nearme.note.activity.list.TodoItemTouchHelperCallBack;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper;

import org.json.JSONObject;

public final class CloudEditTaskRunnable implements Runnable {
    /**
     * Selects the branch in run; kinds 0 to 2 have their own cases and every other value, not only
     * 3, takes the default branch.
     */
    public final int kind;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * The parameter order differs from the field order: receiver comes first, then kind, then the
     * two arguments.
     */
    public CloudEditTaskRunnable(Object receiver, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Room's report of a query and its bound arguments to the database's query callback
                // (merged here; only Room creates it): Room's step of query(SupportSQLiteQuery), one
                // body with the step of its form with a cancellation signal.
                LibraryStep.run(QueryInterceptorDatabase.class, "query$lambda$8", null,
                        new Class<?>[] {QueryInterceptorDatabase.class, SupportSQLiteQuery.class, QueryInterceptorProgram.class},
                        (QueryInterceptorDatabase) this.receiver, (SupportSQLiteQuery) this.firstArg,
                        (QueryInterceptorProgram) this.secondArg);
                return;
            }
            case 1:
                // Kind 1 passes the scheduler, the file and its data type to the scheduler's
                // delete step, in that order.
                CloudIOScheduler.runDelete((CloudIOScheduler) this.receiver, (CloudIOFile) this.firstArg, (CloudDataType) this.secondArg);
                return;
            case 2:
                // The receiver here is the RecyclerView and the callback is the first argument,
                // the reverse of the order the helper's owner suggests.
                TodoItemTouchHelperCallBack.clearViewAfterLayout((RecyclerView) this.receiver, (TodoItemTouchHelperCallBack) this.firstArg, (RecyclerView.ViewHolder) this.secondArg);
                return;
            default:
                // Any unmatched kind lands here, so a wrong kind runs the JavaScript callback path
                // and fails on the casts when the objects do not fit.
                WVNoteViewEditFragmentUiHelper.handleJsCallback((WVNoteViewEditFragment) this.receiver, (String) this.firstArg, (JSONObject) this.secondArg);
                return;
        }
    }
}
