/*
 * Base service that a cloud app binds to in order to pass push payloads to the host app. onCreate
 * first checks that the cloud service package is legal. It then starts a background HandlerThread,
 * calls initHandler to create mHandler, and wraps that handler in a Messenger. onBind returns the
 * Messenger's binder, cached after the first bind. Incoming messages reach PushMessengerHandler,
 * which checks the sender uid and, for message code 64, hands the bundle's transparent-data string
 * to the subclass's onPushDataTransparent.
 */
package com.heytap.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.StaticHandler;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

public abstract class PushAgentService extends Service {


    private static final String TAG = "PushAgentService";

    private Messenger mMessenger;
    private IBinder mBinder;

    /**
     * Started in onCreate and quit in onDestroy; the default initHandler binds to the main looper,
     * so nothing in this class posts work onto this thread.
     */
    protected HandlerThread mAsyncThread;
    protected Handler mHandler;


    /**
     * Runs from onCreate before the Messenger is built, so an override must assign mHandler here;
     * the default handler uses the main looper, so onPushDataTransparent runs on the main thread.
     */
    public void initHandler() {
        mHandler = new PushMessengerHandler(this, getMainLooper());
    }


    public abstract void onPushDataTransparent(String data);



    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, refusing the bind, when the legality check fails; the check runs on every
        // bind, even after a binder has been cached.
        if(!SyncSdkDeviceUtil.isCloudServiceLegal(this)){
            CloudLogUtils.e(TAG, "CloudService Not Legal");
            return null;
        }
        if (null == mBinder) {
            CloudLogUtils.i(TAG, "onBind");
            mBinder = mMessenger.getBinder();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(!SyncSdkDeviceUtil.isCloudServiceLegal(this)){
            CloudLogUtils.e(TAG, "CloudService Not Legal");
            return;
        }
        CloudLogUtils.d(TAG, "onCreate");
        mAsyncThread = new HandlerThread("cloud_async_thread");
        mAsyncThread.start();
        initHandler();
        if (mHandler != null) {
            mMessenger = new Messenger(mHandler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!SyncSdkDeviceUtil.isCloudServiceLegal(this)){
            CloudLogUtils.e(TAG, "CloudService Not Legal");
            return;
        }
        CloudLogUtils.i(TAG, "onDestroy");
        if (mAsyncThread != null) {
            // quitSafely lets messages already due on the thread run before it stops.
            mAsyncThread.quitSafely();
        }
    }



    public static class PushMessengerHandler extends StaticHandler<PushAgentService> {

        public PushMessengerHandler(PushAgentService service, Looper looper) {
            super(service, looper);
        }

        @Override
        public void handleMessage(Message msg, PushAgentService service) {
            CloudLogUtils.d(TAG, "PushMessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
            // sendingUid is -1 when the message carries no sender uid; such messages skip the
            // caller check, while any known uid must pass isCloudServiceCall.
            int fromPackage = msg.sendingUid;
            if (fromPackage != -1 && !SyncSdkDeviceUtil.isCloudServiceCall(service, fromPackage)) {
                CloudLogUtils.e(TAG, "cloudServiceCall: " + false);
                return;
            }

            Bundle data = msg.getData();
            // read the bundle's contents with this class's loader
            data.setClassLoader(getClass().getClassLoader());
            CloudLogUtils.d(TAG, "handleMessage() msg id = " + msg.what + ", msgType = " + msg.arg1);

            // Only code 64 is acted on; any other code is logged above and otherwise ignored.
            switch (msg.what) {
                case 64:
                    service.onPushDataTransparent(data.getString("key_push_transparent_data"));
                    CloudLogUtils.d(TAG, "handleMessage  onPushDataTransparent end");
                    break;
            }
        }
    }


}
