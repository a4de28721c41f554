/*
 * Runs license authorization through the native AuthorizeLib.Authorize, either in the background
 * through AuthAsyncTask or by blocking the caller on a latch. Both paths check VerifyData the same
 * way, give the application context to AuthNativeLib and tag the request with an integer code.
 * Async codes are requested from RandomUtil between 1 and 10000, and sync codes between 10001 and
 * 20000. The static onCallback routes each result by its code. Sync codes fill and release the
 * matching ResultCountDownLatch, and other codes go to the OnAuthorResultCallback stored for them.
 * Both maps are static ConcurrentHashMaps shared by all callers and threads.
 */
package com.galnolia.authlib.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galnolia.authlib.bean.AuthResultInfo;
import com.galnolia.authlib.bean.DeviceIdType;
import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.OnAuthorResultCallback;
import com.galnolia.authlib.nativelibs.AuthNativeLib;
import com.galnolia.authlib.nativelibs.AuthorizeLib;
import com.galnolia.authlib.utils.LogUtils;
import com.galnolia.authlib.utils.RandomUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 功能描述：SDK 授权管理器
 */
public class AuthorizeManager {

    /**
     * Holder class; the singleton is built when this class is first initialized, normally by the
     * first getInstance call.
     */
    public static class Instance{
        static AuthorizeManager instance = new AuthorizeManager();

        private Instance(){

        }
    }

    public static AuthorizeManager getInstance(){
        return Instance.instance;
    }

    private AuthorizeManager(){

    }

    private static final String TAG = AuthorizeManager.class.getSimpleName();

    // Mac错误
    public static final int GET_MAC_ERROR = 4011;

    // 获取id错误
    public static final int GET_DEVICEID_ERROR = 4010;
    // 获取AndroidId失败
    public static final int GET_ANDROID_ID_ERROR = 4013;
    // 参数错误码
    public static final int INPUT_ERROR = -2;
    // appid异常错误码
    public static final int APPID_ERROR = -4;
    // keyError = 22
    public static final int KEY_ERROR = 22;
    // context异常错误码
    public static final int CONTEXT_ERROR = 4014;


    /**
     * Inclusive bounds of the request codes used by authorizeSync. onCallback uses the same bounds
     * to decide that a token belongs to a waiting latch and not to a registered callback.
     */
    private static final int SYNC_START_CODE = 10001;
    private static final int SYNC_END_CODE = 20000;


    /**
     * 回调map
     */
    private static Map<Integer, OnAuthorResultCallback> mCallbackMap = new ConcurrentHashMap<>();

    /**
     * Latches of authorizeSync calls still waiting, keyed by request code. Each entry is added
     * before the native call and removed after authorizeSync has its result, whether the native
     * call succeeded or not.
     */
    private static Map<Integer, ResultCountDownLatch> mCountDownLatchMap = new ConcurrentHashMap<>();


    /**
     * 判断是否有Manifest.permission.READ_PHONE_STATE权限
     *
     * @return true, 有Manifest.permission.READ_PHONE_STATE权限
     * false, 没有Manifest.permission.READ_PHONE_STATE权限
     */
    private boolean isCheckPhoneStatePermission(Context context) {
        boolean isExitPremission = true;
        try {
            int permissionStatus = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            isExitPremission = permissionStatus != PackageManager.PERMISSION_GRANTED ? false : isExitPremission;
            if (!isExitPremission) {
                LogUtils.e("failed ! no permission 'Manifest.permission.READ_PHONE_STATE'");
            }
        } catch (Exception e) {
            isExitPremission = false;
            LogUtils.e(e.getMessage());
        }
        return isExitPremission;
    }

    /**
     * Returns null when the input passes; otherwise returns a filled AuthResultInfo. A null
     * verifyData gives INPUT_ERROR (-2). The device id types ANDROID_ID and SERIAL_NO with a null
     * context give CONTEXT_ERROR (4014). WLAN_MAC, ETH_MAC and BOOT_SERIAL_NO accept a null
     * context.
     */
    private AuthResultInfo isParamEmpty(Context context, VerifyData verifyData) {

        if (verifyData == null) {
            LogUtils.e(TAG, "authorize: verifyData == null");
            AuthResultInfo authResultInfo = new AuthResultInfo();
            authResultInfo.code = INPUT_ERROR;
            authResultInfo.msg = INPUT_ERROR + " Error: verifyData == null";
            return authResultInfo;
        }

        if (verifyData.deviceIdType == DeviceIdType.ANDROID_ID
                && context == null) {
            LogUtils.e(TAG, "authorize failed,"
                    + "Error: DeviceIdType is androidId,the Context is not null");

            AuthResultInfo authResultInfo = new AuthResultInfo();
            authResultInfo.code = CONTEXT_ERROR;
            authResultInfo.msg = CONTEXT_ERROR + " Error:Context is null,msg: DeviceIdType is androidId, the Context is not null.";
            return authResultInfo;
        } else if (verifyData.deviceIdType == DeviceIdType.SERIAL_NO
                && context == null) {
            LogUtils.e(TAG, "authorize failed,"
                    + "Error: DeviceIdType is ServiceNo,the Context is not null");

            AuthResultInfo authResultInfo = new AuthResultInfo();
            authResultInfo.code = CONTEXT_ERROR;
            authResultInfo.msg = CONTEXT_ERROR + " Error:Context is null,msg: DeviceIdType is ServiceNo, the Context is not null.";
            return authResultInfo;
        }
        return null;
    }

    private int isParamEmpty(Context context, VerifyData verifyData, OnAuthorResultCallback callback) {
        if (verifyData == null) {
            LogUtils.e(TAG, "authorize: verifyData == null");
            if (null != callback) {
                callback.onCallback(INPUT_ERROR, INPUT_ERROR + " Error: verifyData == null", "");
            }
            return INPUT_ERROR;
        }

        if (verifyData.deviceIdType == DeviceIdType.ANDROID_ID
                && context == null) {
            LogUtils.e(TAG, "authorize failed,"
                    + "Error: DeviceIdType is androidId,the Context is not null");
            if (null != callback) {
                callback.onCallback(CONTEXT_ERROR,
                        CONTEXT_ERROR + " Error:Context is null,msg: DeviceIdType is androidId, the Context is not null.", "");
            }
            return CONTEXT_ERROR;
        }else if (verifyData.deviceIdType == DeviceIdType.SERIAL_NO
        && context == null){
            LogUtils.e(TAG, "authorize failed,"
                    + "Error: DeviceIdType is ServiceNo,the Context is not null");
            if (null != callback) {
                callback.onCallback(CONTEXT_ERROR,
                        CONTEXT_ERROR + " Error:Context is null,msg: DeviceIdType is ServiceNo, the Context is not null.", "");

            }
            return CONTEXT_ERROR;
        }
        return 0;
    }

    /**
     * Delivers one result for tokenId. A token from 10001 to 20000 stores a new AuthResultInfo in
     * its latch and counts the latch down, which wakes the authorizeSync waiting on it. Such a
     * token with no latch is only logged. Any other token goes to its registered callback, if
     * there is one.
     */
    public static void onCallback(int resCode, String msg, String savePath, int tokenId, boolean isOnce) {
        LogUtils.d(TAG, "onCallback "
                + "requestCode:" + tokenId
                + " code:" + resCode
                + " msg:" + msg
                + " saveFilePath:" + savePath);

        if (tokenId >= SYNC_START_CODE
                && tokenId <= SYNC_END_CODE) {
            if (mCountDownLatchMap.containsKey(tokenId)) {
                LogUtils.d(TAG, "onCallback CountDownLatch end.");
                ResultCountDownLatch countDownLatch = mCountDownLatchMap.get(tokenId);
                if (countDownLatch != null){
                    // The result is attached before countDown, because the waiting thread reads
                    // authResultInfo as soon as await returns.
                    AuthResultInfo authResultInfo = new AuthResultInfo();
                    countDownLatch.authResultInfo = authResultInfo;
                    authResultInfo.code = resCode;
                    authResultInfo.msg = msg;
                    authResultInfo.savePath = savePath;

                    countDownLatch.countDown();
                }
            } else {
                LogUtils.d(TAG, "onCallback. CountDownLatchMap is not containsKey " + tokenId);
            }
        } else {
            if (mCallbackMap.containsKey(tokenId)
                    && mCallbackMap.get(tokenId) != null) {
                OnAuthorResultCallback callback = mCallbackMap.get(tokenId);
                Objects.requireNonNull(callback).onCallback(resCode, msg, savePath);

                // The callback stays registered for further results only when isOnce is true and
                // the result is neither code -1 nor a message containing "0080" or "0090". In
                // every other case its entry is removed. For example, isOnce true with code 5 and
                // message "ok" keeps it, while isOnce false always drops it.
                if (!isOnce
                        || (isOnce && (resCode == -1
                        || msg.contains("0080") || msg.contains("0090")))) {
                    // Removal goes through the entry iterator and matches keys by their unboxed
                    // int value.
                    Iterator<Map.Entry<Integer, OnAuthorResultCallback>> it = mCallbackMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, OnAuthorResultCallback> next = it.next();
                        if (next.getKey() == tokenId) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs error and, when a callback is given, reports code with the code put in front of msg.
     * For example, APPID_ERROR with " Error: appid does not exist" gives "-4 Error: appid does not
     * exist".
     */
    private void setInputErrorCallback(OnAuthorResultCallback authCallback, String error, int code, String msg, String savePath) {
        LogUtils.e(TAG, error);
        if (null != authCallback) {
            authCallback.onCallback(code, code + msg, savePath);
        }
    }

    /**
     * Returns 0 once the request is handed to the background task, or a nonzero check code that
     * was also sent to the callback. The authorization result itself arrives later through
     * onCallback.
     */
    public int authorize(Context context, VerifyData verifyData, OnAuthorResultCallback callback) {

        AuthResultInfo authResultInfo = isParamEmpty(context, verifyData);
        // isParamEmpty never returns a result with code 0, so a non-null result here always ends
        // the call.
        if (authResultInfo != null){
            if (authResultInfo.code != 0){
                if (null != callback) {
                    callback.onCallback(authResultInfo.code, authResultInfo.msg, "");
                }

                return authResultInfo.code;
            }
        }

        LogUtils.d(TAG, "authorize start ");

        String appId = verifyData.getAppid();
        String publicKey = verifyData.getPublicKey();
        String savePath = verifyData.getSavePath();



        // appid and publicKey must be non-empty, and they are checked in that order, so both
        // missing reports only APPID_ERROR. An empty or null savePath is allowed and skips the
        // file check.
        if (TextUtils.isEmpty(appId)) {
            setInputErrorCallback(callback, "Error:ArgumentException:appid argument is empty",
                    APPID_ERROR, " Error: appid does not exist", "");
            return APPID_ERROR;
        }

        if (TextUtils.isEmpty(publicKey)) {
            setInputErrorCallback(callback, "Error:ArgumentException:publicKey argument is empty",
                    KEY_ERROR, " Error: publicKey does not exist", "");
            return KEY_ERROR;
        }

        if (!TextUtils.isEmpty(savePath)) {
            LogUtils.d(TAG, "authorize  savePath:" + savePath);
            File saveFile = new File(savePath);
            // An existing directory is rejected, while a missing path or a regular file passes.
            if (saveFile.isDirectory()) {
                setInputErrorCallback(callback, "ArgumentException:The savePath argument is not a file！",
                        INPUT_ERROR, " Error: The savePath argument is not a file", savePath);
                return INPUT_ERROR;

            } else {
                verifyData.setSavePath(savePath);
            }
        }

        // Picks a request code that is not already in mCallbackMap. On a collision it steps up by
        // one, and goes back to 1 once the code passes 1000.
        int requestCode = RandomUtil.getRandomNum(1, 10000);
        while (mCallbackMap.containsKey(requestCode)){
            requestCode += 1;
            if (requestCode > 1000){
                requestCode = 1;
            }
        }
        // Without a callback no entry is stored, so a later onCallback for this code finds nothing
        // to call.
        if (callback != null) {
            mCallbackMap.put(requestCode, callback);
        }

        // Skipped for a null context, which the checks above allow only for id types other than
        // ANDROID_ID and SERIAL_NO.
        if (context != null) {
            AuthNativeLib.setAppContext(context.getApplicationContext());
        }

        // The native call runs off the calling thread. AsyncTask.execute is meant to be called
        // from the main thread.
        AuthAsyncTask authAsyncTask = new AuthAsyncTask(requestCode);
        authAsyncTask.execute(verifyData);
        return 0;
    }

    /**
     * Blocking version of authorize. It makes the same checks, but returns every error as an
     * AuthResultInfo and not through a callback, and its messages carry no code in front. await
     * has no timeout, so the call returns only after onCallback delivers this request code or the
     * native call fails at once.
     */
    public AuthResultInfo authorizeSync(Context context, VerifyData verifyData){

        AuthResultInfo authResultInfo = isParamEmpty(context, verifyData);
        if (authResultInfo != null){
            if (authResultInfo.code != 0){
                return authResultInfo;
            }
        }

        LogUtils.d(TAG, "authorizeSync start ");

        String appId = verifyData.getAppid();
        String publicKey = verifyData.getPublicKey();
        String savePath = verifyData.getSavePath();


        if (TextUtils.isEmpty(appId)) {
            LogUtils.e(TAG, "Error:ArgumentException:appid argument is empty");

            authResultInfo = new AuthResultInfo();
            authResultInfo.code = APPID_ERROR;
            authResultInfo.msg = " Error: appid does not exist";
            return authResultInfo;
        }

        if (TextUtils.isEmpty(publicKey)) {
            LogUtils.e(TAG, "Error:ArgumentException:publicKey argument is empty");

            authResultInfo = new AuthResultInfo();
            authResultInfo.code = KEY_ERROR;
            authResultInfo.msg = " Error: publicKey does not exist";
            return authResultInfo;
        }

        if (!TextUtils.isEmpty(savePath)) {
            LogUtils.d(TAG, "authorize  savePath:" + savePath);
            File saveFile = new File(savePath);
            if (saveFile.isDirectory()) {
                LogUtils.e(TAG, "ArgumentException:The savePath argument is not a file；");
                authResultInfo = new AuthResultInfo();
                authResultInfo.code = INPUT_ERROR;
                authResultInfo.msg = " Error: The savePath argument is not a file";
                authResultInfo.savePath = savePath;
                return authResultInfo;
            } else {
                verifyData.setSavePath(savePath);
            }
        }

        if (context != null) {
            AuthNativeLib.setAppContext(context.getApplicationContext());
        }

        // Sync codes wrap inside their own range: if 20000 is taken, the probe moves to 20001,
        // which wraps to 10001.
        int requestCode = RandomUtil.getRandomNum(SYNC_START_CODE, SYNC_END_CODE);
        while (mCountDownLatchMap.containsKey(requestCode)){
            requestCode += 1;
            if (requestCode > SYNC_END_CODE){
                requestCode = SYNC_START_CODE;
            }
        }
        // The latch is registered before the native call, so a result delivered during Authorize
        // still finds it.
        ResultCountDownLatch countDownLatch = new ResultCountDownLatch(1);
        mCountDownLatchMap.put(requestCode, countDownLatch);

        LogUtils.d(TAG, "authorizeSync start requestCode:" + requestCode);
        int res = AuthorizeLib.Authorize(verifyData, verifyData.getDeviceIdType().getValue(), requestCode);
        // A nonzero native return is turned into the result here without waiting on the latch.
        // Only 4011 and 4010 get specific messages; any other code gets a bare "Error:".
        if (res != 0) {
            LogUtils.e(TAG,"authorizeSync.res: " + res);
            String errorMsg = "Error:";
            if (res == GET_MAC_ERROR){
                errorMsg = "Error:Get Mac failed";
            }else if (res == GET_DEVICEID_ERROR){
                errorMsg = "Error: Failed to get  deviceid";
            }

            authResultInfo = new AuthResultInfo();
            authResultInfo.code = res;
            authResultInfo.msg = errorMsg;
            authResultInfo.savePath = savePath;

        } else {
            try {
                // An interrupt is rethrown as an unchecked RuntimeException.
                countDownLatch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            // Filled by onCallback before it counted the latch down.
            authResultInfo = countDownLatch.authResultInfo;
        }

        // The entry is removed on both success and failure, which frees the code for later
        // requests.
        Iterator<Map.Entry<Integer, ResultCountDownLatch>> it = mCountDownLatchMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ResultCountDownLatch> next = it.next();
            if (next.getKey() == requestCode) {
                it.remove();
            }
        }

        LogUtils.d(TAG, "authorizeSync end ");
        return authResultInfo;
    }

    /**
     * Runs AuthorizeLib.Authorize in the background for one request code. It reports only a
     * nonzero return of that call itself; any other result reaches the caller through onCallback.
     */
    public static class AuthAsyncTask extends AsyncTask<VerifyData, Integer, Integer> {

        VerifyData verifyData;

        int requestCode;

        public AuthAsyncTask(int requestCode) {
            this.requestCode = requestCode;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LogUtils.e(TAG, "onPreExecute ");
        }

        @Override
        public Integer doInBackground(VerifyData... verifyData) {
            LogUtils.e(TAG, "doInBackground len: " + verifyData.length);
            // Only the first argument is used; authorize passes exactly one VerifyData.
            this.verifyData = verifyData[0];
            return AuthorizeLib.Authorize(this.verifyData, this.verifyData.getDeviceIdType().getValue(), this.requestCode);
        }

        @Override
        public void onCancelled(Integer integer) {
            super.onCancelled(integer);
            LogUtils.e(TAG, "onCancelled ");
        }

        @Override
        public void onPostExecute(Integer res) {
            // 在doInBackground方法执行结束之后在运行，并且运行在UI线程 当前可以和UI组件进行交互操作
            super.onPostExecute(res);
            // A zero return sends nothing here. For example, res 4011 with an empty savePath
            // reports "Error:Get Mac failed" with isOnce true. Because 4011 is not -1 and the
            // message holds neither "0080" nor "0090", the callback stays in mCallbackMap.
            if (res != 0) {
                LogUtils.e(TAG,"onPostExecute res: " + res);
                String errorMsg = "Error:";
                if (res == GET_MAC_ERROR){
                    errorMsg = "Error:Get Mac failed";
                }else if (res == GET_DEVICEID_ERROR){
                    errorMsg = "Error: Failed to get  deviceid";
                }
                onCallback(res, errorMsg, "", this.requestCode, TextUtils.isEmpty(verifyData.savePath));
            }
        }
    }

    /**
     * Only switches the shared LogUtils flag; this manager keeps no log state of its own.
     */
    public void setEnableLog(boolean enableLog) {
        LogUtils.isLog = enableLog;
    }


    /**
     * One-shot CountDownLatch that also carries the result from onCallback to the waiting
     * authorizeSync thread. authResultInfo stays null until onCallback sets it.
     */
    public static class ResultCountDownLatch extends CountDownLatch {

        public AuthResultInfo authResultInfo;

        public int requestCode;

        /**
         * Constructs a {@code CountDownLatch} initialized with the given count.
         *
         * @param count the number of times {@link #countDown} must be invoked
         *              before threads can pass through {@link #await}
         * @throws IllegalArgumentException if {@code count} is negative
         */
        public ResultCountDownLatch(int count) {
            super(count);
            this.authResultInfo = null;
        }
    }
}
