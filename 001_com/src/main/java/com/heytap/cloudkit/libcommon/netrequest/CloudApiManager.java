/*
 * Builds Retrofit services for the cloud API. buildBaseUrl picks the scheme and host from the
 * global CloudAppContext config, and createCommonService uses it to assemble a new Retrofit for
 * CloudCommonService on each call. createService and createHostService go through the
 * CloudRetrofitProvider singleton instead, and createHostService caches one Retrofit per type and
 * limit type.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory;
import com.heytap.cloudkit.libcommon.utils.CloudCryptoUtils;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CloudApiManager {
    public static final String apiPathFive = CloudCryptoUtils.decrypt("");
    public static final String apiPathFour = CloudCryptoUtils.decrypt("");
    public static final String apiPathOne = CloudCryptoUtils.decrypt("");
    public static final String apiPathSix = CloudCryptoUtils.decrypt("");
    public static final String apiPathThree = CloudCryptoUtils.decrypt("");
    public static final String apiPathTwo = CloudCryptoUtils.decrypt("");
    public static final String reportLog = CloudCryptoUtils.decrypt("");

    public static String buildBaseUrl(Context context) {
        String str = "https";
        CloudConfig cloudConfig = CloudAppContext.config;
        if (cloudConfig != null && cloudConfig.isEnableHttp()) {
            str = "http";
        }
        CloudConfig cloudConfig2 = CloudAppContext.config;
        if (cloudConfig2 != null && cloudConfig2.getEnv() != null) {
            String deviceRegionMark = CloudDeviceInfoUtil.getDeviceRegionMark(context);
            CloudEnv env = CloudAppContext.config.getEnv();
            CloudLog.warn("CloudHostMgr", "getDefaultEnv:" + env);
            String cnHost = env.getCnHost();
            // A non-empty region mark selects the overseas host.
            if (!"".equals(deviceRegionMark)) {
                CloudLog.warn("CloudHostMgr", "use OverseasHost");
                cnHost = env.getOverseasHost();
            }
            return str + "://" + hostOrSetting(cnHost);
        }
        CloudLog.error("CloudHostMgr", "getDefaultEnv error use CloudEnv.RELEASE");
        return str + "://" + hostOrSetting(CloudEnv.RELEASE.getCnHost());
    }

    /**
     * The cloud hosts are hidden in this tree: an empty host is replaced by the one that the system
     * property "cloudkit.host" names, this machine unless it is set.
     */
    private static String hostOrSetting(String host) {
        return TextUtils.isEmpty(host) ? System.getProperty("cloudkit.host", "localhost") : host;
    }

    public static <T> T createService(Class<T> cls) {
        // Uses the provider's shared Retrofit, so every service made here shares its base URL and
        // client.
        return CloudRetrofitProvider.getInstance().retrofit.create(cls);
    }

    public static Object createHostService(CloudIOFile cloudIOFile) {
        CloudRetrofitProvider instance = CloudRetrofitProvider.getInstance();
        int type = cloudIOFile.getType();
        int limitType = cloudIOFile.getLimitType();
        Retrofit retrofit;
        // Locking the provider makes the check-then-put atomic, so two threads asking for the same
        // key get one shared Retrofit. Creating the service object happens after the lock is
        // released.
        synchronized (instance) {
            // Key example: type 2 with limitType 0 gives "2_0". A limitType of 0 also makes the
            // last createRetrofit argument true.
            String str = type + "_" + limitType;
            retrofit = instance.retrofitByBaseUrl.get(str);
            if (retrofit == null) {
                retrofit = instance.createRetrofit(CloudAppContext.appContext, type, limitType == 0);
                instance.retrofitByBaseUrl.put(str, retrofit);
            }
        }
        return retrofit.create(CloudHostService.class);
    }

    /**
     * Nothing is cached here: each call builds a new OkHttpClient and Retrofit with the Gson
     * converter, so every call pays for a new client.
     */
    public static Object createCommonService() {
        CloudRetrofitProvider.getInstance();
        Context context = CloudAppContext.appContext;
        String buildBaseUrl = buildBaseUrl(context);
        OkHttpClient okHttpClient = OkHttpClientFactory.createClient(context, false, false);
        ArrayList<Converter.Factory> converterFactories = new ArrayList<>();
        converterFactories.add(CloudGsonConverterFactory.create());
        ArrayList<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(buildBaseUrl);
        builder.client(okHttpClient);
        for (Converter.Factory factory : converterFactories) {
            builder.addConverterFactory(factory);
        }
        for (CallAdapter.Factory factory : callAdapterFactories) {
            builder.addCallAdapterFactory(factory);
        }
        return builder.build().create(CloudCommonService.class);
    }
}
