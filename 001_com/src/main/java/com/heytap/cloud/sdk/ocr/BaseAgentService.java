/*
 * Runs a bound Android service that answers only when SyncSdkDeviceUtil.isCloudServiceLegal
 * passes. onCreate starts a sync and an async HandlerThread and then calls the subclass's init.
 * onBind returns mMessenger's binder, so the subclass must set mMessenger before the first bind.
 * MessengerHandler checks the sender's uid and forwards each message by arg1 to the async (0) or
 * sync (1) handler. returnMsg sends replies back through a client Messenger.
 */
package com.heytap.cloud.sdk.ocr;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.StaticHandler;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

/**
 * 云服务服务类，初始化同步线程和异步线程，接收控制指令并分发给子线程执行
 */
public abstract class BaseAgentService extends Service {

    private static final String TAG = "BaseAgentService";

    private static final int DEFAULT_JSON_PARSE_BATCH_SIZE = 500;

    protected Handler mHandler;

    protected Messenger mMessenger;

    /**
     * Started in onCreate and quit in onDestroy.
     */
    protected HandlerThread mSyncThread;

    protected HandlerThread mAsyncThread;

    private IBinder mBinder;

    public BaseAgentService() {

    }

    /**
     * 获取一次json 序列化处理的批处理大小
     *
     * @return 返回每次处理的大小
     */
    public int getJsonParseBatchSize() {
        // Subclasses may override this to change the batch size; the default is 500.
        return DEFAULT_JSON_PARSE_BATCH_SIZE;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // When the check fails, a null binder is returned, so the client cannot bind.
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)){
            return null;
        }
        // The binder is made once and cached, so every later bind gets the same one.
        if (mBinder == null) {
            CloudLogUtils.i(TAG, "onBind ");
            mBinder = mMessenger.getBinder();
        }

        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the check fails, neither thread starts and init is never called.
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)){
            return;
        }
        CloudLogUtils.d(TAG, "onCreate ");
        /**
         * 初始化同步线程
         */
        mSyncThread = new HandlerThread("cloud_ocr_sync_thread");
        mSyncThread.start();

        /**
         * 初始化异步线程
         */
        mAsyncThread = new HandlerThread("cloud_ocr_async_thread");
        mAsyncThread.start();

        // Runs after both threads have started, so init can create handlers on their loopers.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)){
            return;
        }
        CloudLogUtils.i(TAG, "onDestroy");
        if (mSyncThread != null) {
            // quitSafely lets messages already due in the queue finish before the looper stops;
            // later ones are dropped.
            mSyncThread.quitSafely();
        }
        if (mAsyncThread != null) {
            mAsyncThread.quitSafely();
        }
    }

    public void returnMsg(Messenger messenger, int what, Bundle bundle, boolean isSync) {
        CloudLogUtils.i(TAG, "returnMsg what = " + what);
        if (messenger == null) {
            CloudLogUtils.e(TAG, "returnMsg messenger is null, cloud app send message must has some problem!");
            return;
        }
        // arg1 carries the mode inverted, 1 when not sync and 0 when sync; e.g. isSync true gives
        // arg1 0.
        Message obtain = Message.obtain(null, what, !isSync ? 1 : 0, 0);
        obtain.setData(bundle);
        try {
            messenger.send(obtain);
        } catch (RemoteException e) {
            // A failed send is only logged; the caller receives no signal.
            CloudLogUtils.e(TAG, "returnMsg messenger.send get exception: " + e.getMessage());
        }
    }

    public abstract String getModuleName();

    /**
     * 初始化同步环境，由子类执行
     */
    public abstract void init();


    /**
     * 取消同步
     */
    public abstract void cancel(Account account);

    /**
     * 判断用户登录后操作
     * @param account 账户信息
     */
    public abstract void onAccountLogin(Account account);

    /**
     * 判断用户退出后操作
     * @param isForce 是否强制解绑退出
     */
    public abstract void onAccountLogout(boolean isForce, Account account);

    public static class MessengerHandler extends StaticHandler<BaseAgentService> {

        private Handler mSyncHandler;
        private Handler mAsyncHandler;

        public MessengerHandler(BaseAgentService agentService, Looper looper,
                                Handler mAsyncHandler, Handler mSyncHandler) {
            super(agentService, looper);
            this.mAsyncHandler = mAsyncHandler;
            this.mSyncHandler = mSyncHandler;
        }

        @Override
        public void handleMessage(Message msg, BaseAgentService baseAgentService) {
            // When the sender's uid is known (not -1), it must pass isCloudServiceCall, otherwise
            // the message is dropped.
            int sendingUid = msg.sendingUid;
            if (sendingUid != -1) {
                boolean cloudServiceCall = SyncSdkDeviceUtil.isCloudServiceCall(baseAgentService, sendingUid);
                if (!cloudServiceCall) {
                    CloudLogUtils.e(TAG, "cloudServiceCall: false");
                    return;
                }
            }
            CloudLogUtils.d(TAG, "MessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
            // Message.obtain(msg) forwards a copy, because the original message is recycled after
            // handleMessage returns. An arg1 other than 0 or 1 is dropped without a log.
            switch (msg.arg1) {
                case 0:
                    mAsyncHandler.sendMessage(Message.obtain(msg));
                    break;
                case 1:
                    mSyncHandler.sendMessage(Message.obtain(msg));
                    break;
                default:
                    break;
            }
        }


    }
}
