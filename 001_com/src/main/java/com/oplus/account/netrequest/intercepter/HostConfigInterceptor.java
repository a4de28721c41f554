/*
 * OkHttp interceptor that makes sure a host config exists for the request's scheme-and-host key
 * before the request goes on. The static requesting flag lets only one request at a time become
 * the loader. The loader reads the config from preferences when the last fetch lies within the
 * stored refresh interval, and otherwise fetches it through an inner Retrofit service and saves
 * the returned interval. Requests arriving meanwhile register a LatchRefreshCallback and wait up
 * to 20 seconds for the loader to notify the listeners. Every path then proceeds with the original
 * request unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.bean.AcHostUrlConfig;
import com.oplus.account.netrequest.bean.CommonResponse;
import com.oplus.account.netrequest.mgr.AcRetrofitManager;
import com.oplus.account.netrequest.mgr.HostUrlConfigManager;
import com.oplus.account.netrequest.service.AcInnerRequestService;
import com.oplus.account.netrequest.utils.AcPreferences;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import retrofit2.Retrofit;

public final class HostConfigInterceptor extends AcBaseInterceptor {
    /**
     * Waiters registered by concurrent requests; copy-on-write, so a LatchRefreshCallback can
     * remove itself while triggerRefreshListener iterates.
     */
    public static final CopyOnWriteArrayList<RefreshListener> listeners = new CopyOnWriteArrayList<>();
    public Context context;
    /**
     * Taken by compareAndSet so only one intercept call at a time loads the config.
     */
    public static volatile AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Outcome of the latest load, read by waiting requests once their wait ends.
     */
    public static volatile AtomicBoolean success = new AtomicBoolean(false);

    public interface RefreshListener {
        void onRefreshed(boolean isSuccess);
    }

    /**
     * A listener that throws ends the loop, so listeners after it in the list are not called for
     * this refresh.
     */
    private static void triggerRefreshListener(boolean isSuccess) {
        try {
            for (RefreshListener listener : listeners) {
                listener.onRefreshed(isSuccess);
            }
        } catch (Throwable t) {
            Log.e("AcIntercept.Init", Thread.currentThread() + " triggerRefreshListener exception " + t.getMessage());
        }
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request originRequest = realChain.request();
        if (isIgnoreIntercept(originRequest)) {
            Log.i("AcIntercept.Init", "ignore intercept!");
            return realChain.proceed(originRequest);
        }
        // Stays true when the key is already in memory or the config comes from preferences; only
        // the network path can set it false.
        boolean fetchConfigSuccess = true;
        if (requesting.compareAndSet(false, true)) {
            try {
            Thread thread = Thread.currentThread();
            Log.i("AcIntercept.Init", thread + ", isGetHostConfigRequesting:" + requesting.get());
            String keyOriginUrl = originRequest.url().scheme() + originRequest.url().host();
            HostUrlConfigManager manager = HostUrlConfigManager.HostUrlConfigHolder.INSTANCE;
            Context context = this.context;
            if (!manager.hostUrlConfigMap.containsKey(keyOriginUrl)) {
                long lastFetchTime = AcPreferences.getInstance(context).prefs.getLong("key_last_fetch_config_time", 0L);
                long refreshInterval = AcPreferences.getInstance(context).prefs.getLong("key_refresh_config_interval", 0L);
                // Example: last fetch 1000, now 1500 and interval 600 give elapsed 500, inside the
                // window, so preferences are used. With the default interval of 0 no elapsed value
                // passes both checks, so a fetch follows.
                long elapsed = TimeUtils.now() - lastFetchTime;
                // a config fetched within the refresh interval is taken from the preferences
                if (elapsed > 0L && elapsed <= refreshInterval) {
                    AcPreferences preferences = AcPreferences.getInstance(context);
                    AcHostUrlConfig config = AcHostUrlConfig.fromJson(preferences.prefs.getString("key_host_config" + keyOriginUrl, ""));
                    manager.hostUrlConfigMap.put(keyOriginUrl, config);
                    manager.userRegion = AcPreferences.getInstance(context).prefs.getString("key_user_region", "");
                } else {
                    // The shared Retrofit instance is built on first use and stored back on the
                    // holder.
                    AcRetrofitManager holder = AcRetrofitManager.Holder.INSTANCE;
                    Retrofit loginNetService = holder.retrofit;
                    if (loginNetService == null) {
                        synchronized (holder) {
                            if (loginNetService == null) {
                                loginNetService = holder.createRetrofit();
                                holder.retrofit = loginNetService;
                            }
                        }
                    }
                    AcInnerRequestService service = loginNetService.create(AcInnerRequestService.class);
                    try {
                        retrofit2.Response response = service.requestInitHostConfig().execute();
                        // Cleared before the reply is checked, so a reply that fails any check
                        // below counts as a failed load.
                        fetchConfigSuccess = false;
                        // Success needs HTTP 200, a body, envelope code 200, data and a non-empty
                        // host map; only then are the config and interval stored.
                        if (200 == response.raw().code() && response.body() != null) {
                            CommonResponse commonResponse = (CommonResponse) response.body();
                            if (200 == commonResponse.code && commonResponse.data != null) {
                                AcGetInitHostResponse data = (AcGetInitHostResponse) commonResponse.data;
                                Map<String, String> hostUrlMap = data.hostUrlMap;
                                if (hostUrlMap != null && !hostUrlMap.isEmpty()) {
                                    manager.updateHostConfig(context, keyOriginUrl, data.region, data.hostUrlMap);
                                    AcPreferences preferences = AcPreferences.getInstance(context);
                                    long interval = data.refreshInterval;
                                    SharedPreferences.Editor editor = preferences.editor;
                                    editor.putLong("key_refresh_config_interval", interval);
                                    // commit writes synchronously, so the interval is saved before
                                    // the listeners are notified.
                                    editor.commit();
                                    fetchConfigSuccess = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("AcHostConfigMgr", String.valueOf(e.getMessage()));
                        fetchConfigSuccess = false;
                    }
                }
            }
            } finally {
                // requesting is cleared before the listeners are notified. A waiter that registers
                // after this point sees it cleared and does not wait.
                requesting.set(false);
            }
            // Success is published before notification so a waiter woken by its latch reads the
            // new outcome.
            success.set(fetchConfigSuccess);
            Log.i("AcIntercept.Init", Thread.currentThread() + ", isGetHostConfigSuccess:" + success.get());
            triggerRefreshListener(success.get());
            return realChain.proceed(originRequest);
        }
        // another request is fetching the host config: wait for it
        try {
            Log.i("AcIntercept.Init", Thread.currentThread() + " prepare to wait");
            // Each waiter gets its own one-shot latch, counted down by its callback in
            // triggerRefreshListener.
            CountDownLatch latch = new CountDownLatch(1);
            // If the fetch has already finished by now, nobody counts this latch down, so the
            // wait is skipped.
            listeners.add(new LatchRefreshCallback(latch));
            if (requesting.get()) {
                // After 20 seconds without notification the request proceeds anyway, and its
                // callback stays registered until a later notification removes it.
                latch.await(20L, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e2) {
            Log.e("AcIntercept.Init", Thread.currentThread() + "get interrupted exception: " + e2.getMessage());
            e2.printStackTrace();
            // The interrupt flag is restored so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
        Log.i("AcIntercept.Init", Thread.currentThread() + " other request, after await, wait size:" + listeners.size() + ", isGetHostConfigSuccess:" + success.get());
        if (success.get()) {
            Log.i("AcIntercept.Init", Thread.currentThread() + ", other request retry same request");
        } else {
            Log.i("AcIntercept.Init", Thread.currentThread() + ", other request get host config failed, not retry");
        }
        return realChain.proceed(originRequest);
    }
}
