/*
 * Process-wide client that binds to an OCR service and runs blocking actions on engines created
 * there. init stores the application context and starts the bind. runAction waits on a one-permit
 * semaphore for the bind to complete, then creates each engine chosen by the allowedEngineTypes
 * bit flags (1 OCR, 2 classify, 4 paddle, 8 det) and passes all four to an OcrAction. The
 * connection and its engines are shared state guarded by lock. Service death or disconnection
 * clears them through reset, so a later call binds again.
 */
package com.oplus.ocrclient;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IClassifyObserver;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IDetObserver;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IOcrObserver;
import com.coloros.ocrservice.IOcrService;
import com.coloros.ocrservice.IPaddleEngine;
import com.coloros.ocrservice.IPaddleObserver;
import com.oplus.ocrclient.utils.OcrServiceUtils;
import com.oplus.ocrclient.utils.UiDispatcher;
import com.oplus.ocrservice.ClassifyLabel;
import com.oplus.ocrservice.DetResult;
import com.oplus.ocrservice.OcrResult;
import com.oplus.ocrservice.PaddleResult;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class OcrClient {
    /**
     * Name passed to generateClassifyEngine when bit 2 of allowedEngineTypes is set; the other
     * three name fields play the same role for their own engines.
     */
    public final String classifyEngineName = "shangtang";
    /**
     * Application context set by init; until init runs it is null and connectToEngine returns -1.
     */
    @SuppressLint("StaticFieldLeak")
    public Context context;
    /**
     * Holds one permit. runAction takes it before binding and takes it again after starting a
     * bind, so the second take waits, for up to three seconds, until onServiceConnected returns
     * the permit.
     */
    public final Semaphore connectSemaphore = new Semaphore(1);
    public final String detEngineName = "self-dependent";
    /**
     * Runs when the service process dies. It first returns the permit so a runAction waiting on
     * the bind is not left blocked. It then unlinks itself and resets the connection, which clears
     * the service and engines so the next call binds again. Any exception is logged instead of
     * thrown.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public final void binderDied() {
            try {
                Log.println(Log.WARN, "OcrClient", "before availablePermits: " + OcrClient.this.connectSemaphore.availablePermits());
                // Runs under lock like the calls in runAction and onServiceConnected, so the
                // permit count check and the release are not interleaved with theirs.
                synchronized (OcrClient.this.lock) {
                    OcrClient.this.releaseSemaphore();
                }
                Log.println(Log.WARN, "OcrClient", "after availablePermits: " + OcrClient.this.connectSemaphore.availablePermits());
                // Read once into a local because the volatile field can be cleared by reset on
                // another thread between the check and its use.
                Connection current = OcrClient.this.connection;
                if (current != null) {
                    IInterface service = current.service;
                    if (service != null) {
                        Log.println(Log.WARN, "OcrClient", "unlinkToDeath");
                        service.asBinder().unlinkToDeath(OcrClient.this.deathRecipient, 0);
                    }
                    current.reset();
                }
            } catch (Exception e) {
                Log.println(Log.ERROR, "OcrClient", e.getMessage());
            }
        }
    };
    public final String ocrEngineName = "youtu";
    public final String paddleEngineName = "baidu";
    public final Object lock = new Object();
    public OcrCallback callback = null;
    /**
     * Set only in onServiceConnected and cleared by reset. A non-null value means bound, and
     * connectToEngine uses that to skip binding. It is volatile so runAction can read it outside
     * the lock.
     */
    public volatile Connection connection = null;
    /**
     * Bit flags naming the engines runAction must have before it runs an action. The default -1
     * has every bit set, so all four engines are required; with 3, only OCR (1) and classify (2)
     * are required.
     */
    public int allowedEngineTypes = -1;

    /**
     * Work done once engines are ready. Engines whose bit is clear in allowedEngineTypes may
     * arrive as null.
     */
    public interface OcrAction<R> {
        R runWithEngines(IOcrEngine iOcrEngine, IClassifyEngine iClassifyEngine, IPaddleEngine iPaddleEngine, IDetEngine iDetEngine) throws RemoteException;
    }

    public interface OcrCallback {
        void onError(int i, String str);

        void onResult(OcrResult ocrResult);
    }

    public OcrClient() {
    }

    /**
     * Connects if needed, creates the engines the flags require, then runs the action and returns
     * its result. It returns defaultValue when no connection exists, when the service is null,
     * when a required engine cannot be made, or on a RemoteException. str only names the operation
     * in the log lines.
     */
    public final Object runAction(OcrAction ocrAction, Boolean defaultValue, String str) {
        Object obj = defaultValue;
        Log.println(Log.DEBUG, "OcrClient", "runAction()");
        Log.println(Log.DEBUG, "OcrClient", "connectToEngineSync connecting...");
        // The permit is taken here and given back once the service is connected.
        try {
            // tryAcquire waits at most three seconds. If it times out or is interrupted, execution
            // continues anyway and the outcome is only logged.
            Log.println(Log.DEBUG, "OcrClient", "connectToEngineSync start acquire " + this.connectSemaphore.tryAcquire(3L, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            Log.e("OcrClient", "connectToEngineSync mSemaphore.tryAcquire() exception: ", e);
        }
        // A return of 0 means a bind was just started, so this thread waits again until
        // onServiceConnected releases the permit taken above. On 1 (already bound) or -1 (no
        // context or no intent) there is nothing to wait for.
        if (connectToEngine() == 0) {
            try {
                Log.println(Log.DEBUG, "OcrClient", "connectToEngineSync end acquire " + this.connectSemaphore.tryAcquire(3L, TimeUnit.SECONDS));
            } catch (InterruptedException e2) {
                Log.e("OcrClient", "runAction(), mSemaphore.tryAcquire() exception: ", e2);
            }
        }
        // Gives the permit back for the next caller. releaseSemaphore releases only when no permit
        // is free, so the count never rises above one.
        synchronized (this.lock) {
            releaseSemaphore();
        }
        // If the bind timed out, or the service died meanwhile, this is still null and the call
        // ends with defaultValue.
        Connection connection2 = this.connection;
        if (connection2 == null) {
            Log.println(Log.WARN, "OcrClient", str.concat(" failed: not bind to OCR engine"));
            return defaultValue;
        }
        Log.println(Log.DEBUG, "OcrClient", "exe mServiceConnection.runAction()");
        try {
            IOcrService iOcrService = connection2.service;
            if (iOcrService == null) {
                Log.println(Log.WARN, "OcrClient", str.concat(" failed: not connected to OCR service"));
            } else {
                OcrClient outer = connection2.outer();
                // Each required engine is created on first use and cached on the connection, so
                // later calls reuse it until reset clears it.
                if ((outer.allowedEngineTypes & 1) != 0) {
                    if (connection2.ocrEngine == null) {
                        connection2.ocrEngine = iOcrService.generateOcrEngine(outer.ocrEngineName);
                    }
                    // Checked again because generation can come back null; a required engine that
                    // cannot be made ends the call with defaultValue.
                    if (connection2.ocrEngine == null) {
                        Log.println(Log.WARN, "OcrClient", str + " failed: not generate to OCR engine:" + connection2.outer().ocrEngineName);
                        return obj;
                    }
                }
                OcrClient outer2 = connection2.outer();
                if ((outer2.allowedEngineTypes & 2) != 0) {
                    if (connection2.classifyEngine == null) {
                        connection2.classifyEngine = iOcrService.generateClassifyEngine(outer2.classifyEngineName);
                    }
                    if (connection2.classifyEngine == null) {
                        Log.println(Log.WARN, "OcrClient", str + " failed: not generate to Classify engine:" + connection2.outer().classifyEngineName);
                        return obj;
                    }
                }
                OcrClient outer3 = connection2.outer();
                if ((outer3.allowedEngineTypes & 4) != 0) {
                    if (connection2.paddleEngine == null) {
                        connection2.paddleEngine = iOcrService.generatePaddleEngine(outer3.paddleEngineName);
                    }
                    if (connection2.paddleEngine == null) {
                        Log.println(Log.WARN, "OcrClient", str + " failed: not generate to Paddle engine:" + connection2.outer().paddleEngineName);
                        return obj;
                    }
                }
                OcrClient outer4 = connection2.outer();
                if ((outer4.allowedEngineTypes & 8) != 0) {
                    if (connection2.detEngine == null) {
                        connection2.detEngine = iOcrService.generateDetEnginge(outer4.detEngineName);
                    }
                    if (connection2.detEngine == null) {
                        Log.println(Log.WARN, "OcrClient", str + " failed: not generate to det engine:" + connection2.outer().detEngineName);
                        return obj;
                    }
                }
                // Engines whose bit is clear are passed as whatever the connection has cached,
                // possibly null.
                obj = ocrAction.runWithEngines(connection2.ocrEngine, connection2.classifyEngine, connection2.paddleEngine, connection2.detEngine);
            }
        } catch (RemoteException e3) {
            Log.e("OcrClient", str.concat(" failed"), e3);
        }
        return obj;
    }

    /**
     * Returns 1 when a connection already exists, -1 when there is no context or no service
     * intent, and 0 once bindService has been called. The connection field is filled in later by
     * onServiceConnected, not here.
     */
    public final int connectToEngine() {
        synchronized (this.lock) {
            if (this.connection != null) {
                Log.println(Log.DEBUG, "OcrClient", "connectToEngine has connected, return");
                return 1;
            }
            Context context = this.context;
            if (context == null) {
                Log.println(Log.ERROR, "OcrClient", "mContext is null, return");
                return -1;
            }
            Intent ocrServiceIntent = OcrServiceUtils.getOcrServiceIntent(context);
            if (ocrServiceIntent != null) {
                Connection connection = new Connection();
                this.context.bindService(ocrServiceIntent, connection, 513);
                return 0;
            }
            Log.println(Log.DEBUG, "OcrClient", "explicitIntent is null");
            return -1;
        }
    }

    /**
     * Releases only when no permit is free, so repeated calls from runAction, onServiceConnected
     * and binderDied keep the count at one at most. For example, with 0 available it releases to
     * 1, and with 1 available it does nothing.
     */
    public final void releaseSemaphore() {
        Semaphore semaphore = this.connectSemaphore;
        if (semaphore.availablePermits() <= 0) {
            semaphore.release();
            Log.println(Log.WARN, "OcrClient", "releaseSemaphore, current thread: " + Thread.currentThread().getId());
        }
    }

    /** The process's one client (InstanceHolder). */
    public static OcrClient getInstance() {
        return InstanceHolder.instance;
    }

    /** Classifies the action's bitmap on the classify engine, blocking; null when the service or engine is missing. */
    public final ClassifyLabel[] classifyBlocking(ClassifyAction classifyAction) {
        return (ClassifyLabel[]) runAction(classifyAction, null, "classifyBlocking");
    }

    public final synchronized int getAllowedEngineTypes() {
        return this.allowedEngineTypes;
    }

    /**
     * Stores the application context, not the passed one, because the singleton outlives any
     * activity. It then starts binding without waiting for the result.
     */
    public final void init(Context context) {
        this.context = context.getApplicationContext();
        Log.println(Log.DEBUG, "OcrClient", "init(), exe connectToEngine()");
        connectToEngine();
    }

    /**
     * Blocks the calling thread while runAction connects and runs the task. The returned value,
     * FALSE on failure, is dropped here, and the flag z is passed to the task twice.
     */
    public final void recognizeBitmap(Bitmap bitmap, int i, boolean z) {
        OcrBitmapTask ocrBitmapTask = new OcrBitmapTask(this, bitmap, z, z, i);
        runAction(ocrBitmapTask, Boolean.FALSE, "ocr");
    }

    /**
     * New flags apply from the next runAction. Engines already cached on the connection stay there
     * and are still passed to actions.
     */
    public final synchronized void setAllowedEngineTypes(int i) {
        Log.println(Log.DEBUG, "OcrClient", "setAllowedEngineTypes flags:" + i);
        this.allowedEngineTypes = i;
    }

    /**
     * One bind attempt. It receives the service binder, caches the engines generated from it and
     * clears them all in reset.
     */
    public final class Connection implements ServiceConnection {
        public IClassifyEngine classifyEngine;
        public IDetEngine detEngine;
        public IOcrEngine ocrEngine;
        public IPaddleEngine paddleEngine;
        public volatile IOcrService service;

        public Connection() {
            // These observers are created but not kept.
            new IClassifyObserver.Stub() {
                @Override
                public void onError(int i, String str) {
                    OcrClient outer = OcrClient.this;
                    UiDispatcher.post(new StubNotifier(outer, i, str));
                }

                @Override
                public void onResult(ClassifyLabel[] classifyLabelArr) {
                    OcrClient outer = OcrClient.this;
                    UiDispatcher.post(new ClassifyNotifier(outer, classifyLabelArr));
                }
            };
            new IPaddleObserver.Stub() {
                @Override
                public void onResult(PaddleResult paddleResult) {
                    OcrClient outer = OcrClient.this;
                    UiDispatcher.post(new PaddleNotifier(outer, paddleResult));
                }
            };
            new IDetObserver.Stub() {
                @Override
                public void onResult(DetResult detResult) {
                    OcrClient outer = OcrClient.this;
                    UiDispatcher.post(new DetNotifier(outer, detResult));
                }
            };
        }

        /**
         * Tears down in order. It unlinks the death recipient so a later death does not act on
         * this connection, then unbinds, then resets. An unlink failure is logged and teardown
         * continues.
         */
        public static void disconnect(Connection connection) {
            try {
                IOcrService iOcrService = connection.service;
                if (iOcrService != null) {
                    iOcrService.asBinder().unlinkToDeath(connection.outer().deathRecipient, 0);
                }
            } catch (Exception e) {
                Log.println(Log.WARN, "OcrClient", "disconnect, unlinkToDeath: " + e.getMessage());
            }
            Context context = connection.outer().context;
            if (context != null) {
                context.unbindService(connection);
            }
            connection.reset();
        }

        /**
         * Clears the service and cached engines, then detaches this object from the client only if
         * it is still the current connection. That keeps an older connection's reset from wiping a
         * newer one.
         */
        public final void reset() {
            synchronized (OcrClient.this.lock) {
                this.service = null;
                this.ocrEngine = null;
                this.classifyEngine = null;
                this.paddleEngine = null;
                this.detEngine = null;
                if (OcrClient.this.connection == this) {
                    OcrClient.this.connection = null;
                }
            }
        }

        private OcrClient outer() {
            return OcrClient.this;
        }

        /**
         * Forwards OCR errors and results by posting notifier tasks through UiDispatcher.
         */
        public final IOcrObserver.Stub ocrObserver = new IOcrObserver.Stub() {
            @Override
            public void onError(int i, String str) {
                OcrClient outer = OcrClient.this;
                UiDispatcher.post(new ErrorNotifier(outer, i, str));
            }

            @Override
            public void onResult(OcrResult ocrResult) {
                OcrClient outer = OcrClient.this;
                UiDispatcher.post(new ResultNotifier(outer, ocrResult));
            }
        };

        /**
         * Publishes the service and makes this the current connection under lock, then releases
         * the permit. Setting the connection before the release lets the woken runAction find it
         * non-null.
         */
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.println(Log.INFO, "OcrClient", "Connect Service Successful! Connected to " + componentName);
            synchronized (OcrClient.this.lock) {
                this.service = IOcrService.Stub.asInterface(iBinder);
                OcrClient.this.connection = this;
                OcrClient.this.releaseSemaphore();
                try {
                    // Links the death recipient so binderDied resets the client if the service
                    // process dies. A failure is only logged and the connection is kept.
                    this.service.asBinder().linkToDeath(OcrClient.this.deathRecipient, 0);
                } catch (RemoteException e) {
                    Log.println(Log.WARN, "OcrClient", "linkToDeath exception: " + e.getMessage());
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            Log.println(Log.DEBUG, "OcrClient", "Asked to disconnect from " + componentName);
            reset();
        }
    }

    /**
     * The JVM initializes this holder once, when getInstance first reads it, so exactly one client
     * is created.
     */
    public static final class InstanceHolder {
        @SuppressLint({"StaticFieldLeak"})
        public static final OcrClient instance = new OcrClient();
    }
}
