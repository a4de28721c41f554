/*
 * Builds and holds the Retrofit instances used for CloudKit network calls. The lazily created
 * singleton builds two of them in its constructor: a default one on the base URL from
 * CloudApiManager, and a log-report one on a fixed support host. Both get their OkHttpClient from
 * OkHttpClientFactory. createRetrofit builds a separate client with its own interceptor list for
 * each call. When that call is for a limited IO type, it also records the client in limitClients
 * and notifies the registered SuccessListener.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudIOConverterFactory;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode402Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode429Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor.Level;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudSwitchCloseInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTokenExpireRetryInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.ClientQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.Code403Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.Code407Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.DeniedTimeInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRetryInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRandomHostInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudKitIOServerErrorInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.ShutDownInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimestamp;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CtaCheckInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.RegionStateInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CheckTokenInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CheckSchrArgsInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CloudRetrofitProvider {

  /**
   * Default Retrofit built once in the constructor: base URL from CloudApiManager.buildBaseUrl and
   * the Gson converter only.
   */
  public Retrofit retrofit = null;
  public final HashMap<String, Retrofit> retrofitByBaseUrl = new HashMap<>();
  public Retrofit supportRetrofit = null;
  /**
   * OkHttpClients from createRetrofit calls made with isLimit set, keyed by the cloudIoType passed
   * in; a later call with the same type replaces the earlier client.
   */
  public final ConcurrentHashMap<Integer, OkHttpClient> limitClients = new ConcurrentHashMap<>();

  /**
   * Volatile so that the double-checked locking in getInstance never hands another thread a
   * reference to a partly constructed provider.
   */
  public static volatile CloudRetrofitProvider instance;
  /**
   * Notified only by createRetrofit, and only after a limited client has been stored; it stays
   * null until a caller assigns it.
   */
  public volatile SuccessListener successListener;

  /**
   * Needs CloudAppContext.appContext to be set before the first getInstance call, because both
   * clients are built from it here.
   */
  public CloudRetrofitProvider() {
    // 初始化默认域名的retrofit
    Context context = CloudAppContext.appContext;
    String baseUrl = CloudApiManager.buildBaseUrl(context);
    // isIntercept428 true and isInterceptLog false, so this client gets the 428 and
    // scheduling-argument checks plus the client QPS interceptor.
    OkHttpClient okHttpClient = OkHttpClientFactory.createClient(context, true, false);
    ArrayList<Converter.Factory> converterFactories = new ArrayList<>();
    converterFactories.add(CloudGsonConverterFactory.create());
    ArrayList<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    Retrofit.Builder builder = new Retrofit.Builder();
    builder.baseUrl(baseUrl);
    builder.client(okHttpClient);
    for (Converter.Factory converterFactory : converterFactories) {
      builder.addConverterFactory(converterFactory);
    }
    // The adapter list is empty, so this loop adds nothing and Retrofit uses its built-in call
    // adapters.
    for (CallAdapter.Factory adapterFactory : callAdapterFactories) {
      builder.addCallAdapterFactory(adapterFactory);
    }
    retrofit = builder.build();

    // 初始化日志上报的retrofit
    Context supportContext = CloudAppContext.appContext;
    String filePath = CloudApiManager.reportLog;
    CloudConfig config = CloudAppContext.config;
    String supportHost = (config != null && config.isEnableHttp() ? "http" : "https").concat("://cloudkit-support");
    // Both flags true: the 428 checks stay, and the log QPS interceptor takes the place of the
    // client QPS one.
    OkHttpClient supportOkHttpClient = OkHttpClientFactory.createClient(supportContext, true, true);
    ArrayList<Converter.Factory> supportConverterFactories = new ArrayList<>();
    supportConverterFactories.add(CloudGsonConverterFactory.create());
    ArrayList<CallAdapter.Factory> supportCallAdapterFactories = new ArrayList<>();
    Retrofit.Builder supportBuilder = new Retrofit.Builder();
    supportBuilder.baseUrl(supportHost);
    supportBuilder.client(supportOkHttpClient);
    for (Converter.Factory converterFactory : supportConverterFactories) {
      supportBuilder.addConverterFactory(converterFactory);
    }
    for (CallAdapter.Factory adapterFactory : supportCallAdapterFactories) {
      supportBuilder.addCallAdapterFactory(adapterFactory);
    }
    supportRetrofit = supportBuilder.build();
  }

  /**
   * Lazy creation with double-checked locking: the unlocked null check keeps later calls cheap,
   * and the second check inside the lock stops two threads from each building a provider.
   */
  public static CloudRetrofitProvider getInstance() {
    if (instance == null) {
      synchronized (CloudRetrofitProvider.class) {
        if (instance == null) {
          instance = new CloudRetrofitProvider();
        }
      }
    }
    return instance;
  }

  /**
   * Builds a new client and Retrofit on every call, and never caches the returned Retrofit. Unlike
   * the factory chain, this one uses the random-host interceptor and puts the retry and
   * server-error interceptors near the front. It has no encryption, decryption, gzip, RSA-key or
   * 301 interceptors.
   */
  public final Retrofit createRetrofit(Context context, int cloudIoType, boolean isLimit) {
    String baseUrl = CloudApiManager.buildBaseUrl(context);
    ArrayList<Interceptor> interceptors = new ArrayList<>();
    CtaCheckInterceptor ctaCheckInterceptor = new CtaCheckInterceptor();
    CloudTimestamp cloudTimestamp = new CloudTimestamp();
    RegionStateInterceptor regionStateInterceptor = new RegionStateInterceptor();
    CloudRetryInterceptor retryInterceptor = new CloudRetryInterceptor();
    CloudKitIOServerErrorInterceptor serverErrorInterceptor = new CloudKitIOServerErrorInterceptor();

    CloudHeaderInterceptor headerInterceptor = new CloudHeaderInterceptor();
    // Only the application context is kept, so the interceptor does not hold on to a caller's
    // Activity.
    headerInterceptor.context = context.getApplicationContext();
    CloudRandomHostInterceptor hostInterceptor = new CloudRandomHostInterceptor();
    CheckTokenInterceptor tokenInterceptor = new CheckTokenInterceptor();
    CheckSchrArgsInterceptor schrArgsInterceptor = new CheckSchrArgsInterceptor();
    CloudCode402Interceptor code402Interceptor = new CloudCode402Interceptor();
    Code403Interceptor code403Interceptor = new Code403Interceptor();
    Code407Interceptor code407Interceptor = new Code407Interceptor();
    CloudTokenExpireRetryInterceptor tokenExpireRetry = new CloudTokenExpireRetryInterceptor();
    CloudLoggingInterceptor loggingInterceptor = new CloudLoggingInterceptor(new CloudNetLogListener());
    ClientQpsInterceptor clientQpsInterceptor = new ClientQpsInterceptor();
    DeniedTimeInterceptor deniedTimeInterceptor = new DeniedTimeInterceptor();
    CloudCode428Interceptor code428Interceptor = new CloudCode428Interceptor();
    ShutDownInterceptor shutDownInterceptor = new ShutDownInterceptor();
    CloudCode429Interceptor code429Interceptor = new CloudCode429Interceptor();
    // Reads CloudAppContext.config without a null check, so the config must be set before this is
    // called. Non-release builds log headers here, whereas the factory chain logs full bodies.
    if (CloudAppContext.config.getEnv() != CloudEnv.RELEASE) {
      loggingInterceptor.setLevel(Level.HEADERS);
    } else {
      loggingInterceptor.setLevel(Level.BASIC);
    }
    CloudSwitchCloseInterceptor switchCloseInterceptor = new CloudSwitchCloseInterceptor();

    // The list goes to OkHttpCreator in this order. With OkHttp interceptors, the first ones see a
    // request first and its response last, so the CTA and switch checks run ahead of everything
    // else.
    interceptors.add(ctaCheckInterceptor);
    interceptors.add(switchCloseInterceptor);
    interceptors.add(cloudTimestamp);
    interceptors.add(regionStateInterceptor);
    interceptors.add(retryInterceptor);
    interceptors.add(serverErrorInterceptor);
    interceptors.add(schrArgsInterceptor);
    interceptors.add(hostInterceptor);
    interceptors.add(headerInterceptor);
    interceptors.add(tokenInterceptor);
    interceptors.add(code402Interceptor);
    interceptors.add(code403Interceptor);
    interceptors.add(code407Interceptor);
    interceptors.add(tokenExpireRetry);
    interceptors.add(deniedTimeInterceptor);

    interceptors.add(clientQpsInterceptor);

    interceptors.add(code428Interceptor);
    interceptors.add(shutDownInterceptor);
    interceptors.add(code429Interceptor);
    // Logging comes last, so it records the request after the header and host interceptors have
    // changed it.
    interceptors.add(loggingInterceptor);

    OkHttpCreator.OkHttpConfig config = new OkHttpCreator.OkHttpConfig();
    config.heyConfig = TapHttpControl.with(context).build();
    OkHttpClient okHttpClient = OkHttpCreator.createOkHttpClient(config, interceptors, true, true);
    // A limited client is stored and announced before the Retrofit is built. The listener is
    // therefore told of success even if building the Retrofit later fails.
    if (isLimit) {
      limitClients.put(cloudIoType, okHttpClient);
      if (successListener != null) {
        successListener.setSuccess();
      }
      CloudLog.info("CloudRetrofitProvider", "setLimitIOHttpClient");
    }
    ArrayList<Converter.Factory> converterFactories = new ArrayList<>();
    // Retrofit asks converter factories in the order they were added, so the IO converter gets the
    // first chance at each type and Gson handles the rest.
    converterFactories.add(CloudIOConverterFactory.create());
    converterFactories.add(CloudGsonConverterFactory.create());
    ArrayList<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    Retrofit.Builder builder = new Retrofit.Builder();
    builder.baseUrl(baseUrl);
    builder.client(okHttpClient);
    for (Converter.Factory converterFactory : converterFactories) {
      builder.addConverterFactory(converterFactory);
    }
    for (CallAdapter.Factory adapterFactory : callAdapterFactories) {
      builder.addCallAdapterFactory(adapterFactory);
    }
    return builder.build();
  }

  /**
   * Callback for createRetrofit; setSuccess runs on the calling thread right after a limited
   * client is stored.
   */
  public interface SuccessListener {
    void setSuccess();
  }
}
