/*
 * Runs one of two deferred actions chosen by kind: kind 0 forwards a query interceptor database, a
 * SQL string and an argument array to a library step, and every other kind starts search manager
 * initialisation with a config and a callback. Fields are set once in the constructor and cast
 * only when run executes.
 */
package androidx.room;

import com.oplus.dmp.sdk.IInitCallback;
import com.oplus.dmp.sdk.InitConfig;
import com.oplus.dmp.sdk.SearchManager;

public final class DbQueryOrSearchRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;

    public DbQueryOrSearchRunnable(Object receiver, int kind, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // QueryInterceptorDatabase's posted report of a query and its arguments to its query
                // callback (merged here; only Room creates it): Room's step of query(String, Object[]).
                QueryInterceptorDatabase database = (QueryInterceptorDatabase) this.receiver;
                // The parameter type array must list database, String and Object[] in that order;
                // firstArg and secondArg are passed on as Object without a cast.
                LibraryStep.run(QueryInterceptorDatabase.class, "query$lambda$7", null,
                        new Class<?>[] {QueryInterceptorDatabase.class, String.class, Object[].class},
                        database, this.firstArg, this.secondArg);
                return;
            }
            default:
                // Every kind other than 0 reaches this initialisation call.
                SearchManager.dispatchInit((SearchManager) this.receiver, (InitConfig) this.firstArg, (IInitCallback) this.secondArg);
                return;
        }
    }
}
