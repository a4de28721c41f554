/*
 * Runs one of five deferred actions chosen by kind, each using a receiver and at most one
 * argument. Kinds 0 and 1 forward to library steps. Kind 2 queries a payment result through the
 * upgrade repository and posts the outcome to LiveData with postValue. Kind 3 compares a stored
 * version code with the running process's version and, when it grew, queues a recovery task and
 * notifies registered listeners. Any other kind writes a cache entry. Fields are fixed in the
 * constructor and cast only in run.
 */
package androidx.room;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.area.WindowAreaSession;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.bean.PayState;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.PayResultRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.PayResultResponse;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.PayResultViewModel;
import com.heytap.mspsdk.core.MspProcessInfo;
import com.heytap.mspsdk.core.crash.CrashRecoveryManager;
import com.heytap.mspsdk.core.crash.CrashRecoveryTask;
import com.heytap.mspsdk.core.crash.MspRecoverListener;
import com.heytap.mspsdk.executor.MspExecutor;
import com.heytap.mspsdk.util.SharedPrefsHelper;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.control.AbstractCacheControl;

import java.util.List;
import java.util.Map;

public final class PayCrashRecoverRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object firstArg;

    /**
     * Kind is the last constructor parameter here, whereas PopupCanvasRunnable and
     * DbQueryOrSearchRunnable take it second, so callers must follow this order.
     */
    public PayCrashRecoverRunnable(Object receiver, Object firstArg, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.firstArg = firstArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Room's report of a statement to the database's query callback (merged here; only
                // Room creates it): Room's step of query(String), one body with execSQL(String)'s.
                LibraryStep.run(QueryInterceptorDatabase.class, "query$lambda$6", null,
                        new Class<?>[] {QueryInterceptorDatabase.class, String.class},
                        (QueryInterceptorDatabase) this.receiver, (String) this.firstArg);
                return;
            case 1:
                // The window library's posted start of a rear display session (merged here; only the
                // library creates it): its private step under the served name, which tells the app's
                // callback of the session.
                LibraryStep.run(WindowAreaControllerImpl.RearDisplaySessionConsumer.class, "onSessionStarted$lambda$1$lambda$0", null,
                        new Class<?>[] {WindowAreaControllerImpl.RearDisplaySessionConsumer.class, WindowAreaSession.class},
                        (WindowAreaControllerImpl.RearDisplaySessionConsumer) this.receiver, (WindowAreaSession) this.firstArg);
                return;
            case 2:
                PayResultViewModel payResultViewModel = (PayResultViewModel) this.receiver;
                String str = (String) this.firstArg;
                // Calling getClass dereferences the view model, so a null receiver fails here
                // before any logging or request.
                payResultViewModel.getClass();
                CloudLog.info("CloudPayResultViewModel", "loadData orderId=" + str);
                // The query runs synchronously inside this runnable, and the response's data field
                // alone decides which state is posted.
                CloudBaseResponse queryPayResult = CloudUpgradeRepository.queryPayResult(new PayResultRequest(str));
                Object data = queryPayResult.data;
                MutableLiveData<PayState> mutableLiveData = payResultViewModel.resultLiveData;
                // There are three outcomes: data with status 1 gives Success carrying the
                // response, data with any other status gives Idle, and no data gives Pending; for
                // example status 0 posts Idle, while an empty body posts Pending.
                if (data != null) {
                    if (((PayResultResponse) data).getStatus().intValue() == 1) {
                        // postValue hands the state to the LiveData for later delivery to
                        // observers on the main thread, so they see it asynchronously.
                        mutableLiveData.postValue(new PayState.Success((PayResultResponse) queryPayResult.data));
                        return;
                    } else {
                        mutableLiveData.postValue(new PayState.Idle());
                        return;
                    }
                }
                mutableLiveData.postValue(new PayState.Pending());
                return;
            case 3:
                CrashRecoveryManager crashRecoveryManager = (CrashRecoveryManager) this.receiver;
                Context context = (Context) this.firstArg;
                Map<String, List<MspRecoverListener>> map = CrashRecoveryManager.recoverListeners;
                // As in kind 2, getClass only forces a null check on the manager.
                crashRecoveryManager.getClass();
                SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(context, "sp_common_file");
                Object obj = sharedPrefsHelper.get(0, "key_version_code");
                // The stored value must be an Integer, or this cast throws ClassCastException.
                int intValue = ((Integer) obj).intValue();
                // A stored value of 0 or less ends the action with no recovery and no listener
                // calls.
                if (intValue > 0) {
                    MspProcessInfo mspProcessInfo = MspProcessInfo.fromContext(context);
                    int i = mspProcessInfo.version;
                    String processName = mspProcessInfo.processName;
                    // Recovery runs only when the current version is strictly greater than the
                    // stored one; for example stored 5 and current 6 triggers it, while 6 and 6
                    // returns silently.
                    if (i > intValue) {
                        // Holding the manager's monitor while queuing and notifying keeps this
                        // pass from interleaving with other blocks synchronized on the same
                        // manager; the inner block locks the same object again, which is reentrant
                        // and adds nothing.
                        synchronized (crashRecoveryManager) {
                            synchronized (crashRecoveryManager) {
                                // The recovery task is only queued on the executor, so the
                                // listeners below may be told before it has run.
                                MspExecutor.getInstance().execute(new CrashRecoveryTask(context, 0));
                            }
                            // Each listener receives its map key together with the new version and
                            // the process name; null or empty lists are skipped.
                            for (String str2 : CrashRecoveryManager.recoverListeners.keySet()) {
                                List<MspRecoverListener> list = CrashRecoveryManager.recoverListeners.get(str2);
                                if (list != null && list.size() > 0) {
                                    for (MspRecoverListener mspRecoverListener : list) {
                                        mspRecoverListener.onMspProcessRecover(str2, i, processName);
                                    }
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any kind above 3 writes the first argument through the cache control.
                AbstractCacheControl.runWriteCache((AbstractCacheControl) this.receiver, this.firstArg);
                return;
        }
    }
}
