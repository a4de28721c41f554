/*
 * Keeps a process-wide registry that maps each TangramConfigCtrl to the product id it was
 * registered with, and relays change notices from the kit back to those controllers. register
 * stores the pair, then asks a KitProxy for that id to register an IPC callback. When the kit
 * calls back with a product id, dispatch walks the registry and asks every controller stored under
 * that id to sync with an empty list. Kit failures are passed to the controller's inner update
 * listener as a failed ConfigVersionInfo.
 */
package com.heytap.nearx.tangramconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.mspsdk.log.MspLog;
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo;
import com.heytap.nearx.tangramconfig.kit.callback.IpcCallback;
import com.heytap.nearx.tangramconfig.kit.client.KitProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CallbackManager {

    private static final String TAG = "CloudConfig_CallbackManager";

    public static CallbackManager getInstance() {
        return CallbackManager.Holder.INSTANCE;
    }

    /**
     * The map is keyed by controller, so registering the same controller again replaces its
     * product id rather than adding a second entry. A ConcurrentHashMap lets dispatch iterate
     * while register runs on another thread.
     */
    private final ConcurrentHashMap<TangramConfigCtrl, String> cacheMap = new ConcurrentHashMap<>();

    /**
     * Matches on exact string equality between the stored id and productId, and skips controllers
     * with other ids. An exception from one sync is logged, so the loop still reaches the
     * remaining controllers.
     */
    public void dispatch(String productId) {
        MspLog.d(TAG, "dispatch productId: "+productId);
        for (Map.Entry<TangramConfigCtrl, String> entry : cacheMap.entrySet()) {
            if(entry==null) {
                MspLog.d(TAG, "dispatch syncKitConfigs entry is null");
                continue;
            }
            final String key = entry.getValue();
            MspLog.d(TAG, "dispatch key: "+key);
            if (key != null && !TextUtils.isEmpty(key)) {
                if(key.equals(productId)) {
                    final TangramConfigCtrl tangramConfigCtrl = entry.getKey();
                    if(tangramConfigCtrl == null) {
                        MspLog.d(TAG, "dispatch tangramConfigCtrl is null");
                        continue;
                    }
                    try {
                        MspLog.d(TAG, "dispatch prepare exec syncKitConfigs");
                        tangramConfigCtrl.syncKitConfigs(Collections.emptyList());
                    } catch (Exception e) {
                        MspLog.d(TAG, "dispatch syncKitConfigs error: "+e.getMessage());
                    }
                }else{
                    MspLog.d(TAG, "dispatch productId 不匹配");
                }
            } else {
                MspLog.d(TAG, "dispatch key is null or empty");
            }
        }
    }

    /**
     * A null controller or null id is ignored, and so is an empty id. The map entry is written
     * before the kit registration, so it stays even when the kit is unsupported or registration
     * fails.
     */
    public void register(Context context, String pId, final TangramConfigCtrl tangramConfigCtrl) {

        if (tangramConfigCtrl == null || pId == null) {
            return;
        }
        if(!TextUtils.isEmpty(pId)) {
            MspLog.d(TAG, "register pId : "+pId);
            cacheMap.put(tangramConfigCtrl, pId);
            registerCallbackToKit(context, pId, tangramConfigCtrl);
        }
    }

    /**
     * Registers a new IPC callback on every call, even for an id that is already registered. The
     * payload is a JSON object with a single productIds field, e.g. pid abc gives
     * {"productIds":"abc"}.
     */
    public void registerCallbackToKit(Context context, final String pid, final TangramConfigCtrl tangramConfigCtrl) {
        try{
            KitProxy kitProxy = new KitProxy(pid);
            if (!kitProxy.isSupportCloudCtrlKit(context)) {
                MspLog.d(TAG, "registerCallbackToKit not support kit mode");
                return;
            }
            Map<String,String> data = new HashMap<>();
            data.put("productIds", pid);
            JSONObject jsonObject = new JSONObject(data);
            MspLog.d(TAG, "registerCallbackToKit pids: " + jsonObject.toString());
            kitProxy.registerCallback(context,
                    jsonObject.toString(),
                    new IpcCallback<String>() {
                        @Override
                        public void onFailed(@NonNull Exception e) {
                            MspLog.d(TAG, "registerCallbackToKit callback onFailed: " + e.getMessage());
                            tangramConfigCtrl.getInnerConfigUpdateListener().onConfigUpdateFailed(new ConfigVersionInfo(pid, "主动检查配置更新失败, 错误信息 ：message-> " + e.getMessage()));
                        }

                        @Override
                        public void callback(@Nullable String result) {
                            MspLog.d(TAG, "registerCallbackToKit callback result: " + result);
                            if(!TextUtils.isEmpty(result)) {
                                dispatch(result);
                            }
                        }
                    });
        }catch (Throwable e){
            // Any throwable from building the proxy or registering is logged here, so callers of
            // register never see kit errors.
            MspLog.e(TAG, "registerCallbackToKit error: " + e.getMessage());
        }

    }

    private CallbackManager() {
    }

    /**
     * The Holder idiom creates INSTANCE only when getInstance first touches Holder, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static class Holder {
        public static final CallbackManager INSTANCE = new CallbackManager();

        private Holder() {
        }
    }
}
