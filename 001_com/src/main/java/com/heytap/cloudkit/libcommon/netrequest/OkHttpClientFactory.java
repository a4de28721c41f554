/*
 * Assembles the interceptor chain for the general-purpose CloudKit OkHttpClient. Two flags change
 * the chain. isInterceptLog chooses between the log QPS and client QPS limiter, so exactly one of
 * them is present. isIntercept428 adds the scheduling-argument check and the 428 interceptor as a
 * pair. CloudRetrofitProvider's constructor calls this for its default client with (true, false)
 * and for its log-report client with (true, true).
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode301Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode402Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode428Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode429Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor.Level;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudSwitchCloseInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTokenExpireRetryInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.ClientQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.RsaKeyInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.Code403Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.Code407Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.DeniedTimeInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.GzipRequestInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudRetryInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudKitIOServerErrorInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudReplaceHostInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.EncryptRequestInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.DecryptResponseInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.ShutDownInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimestamp;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CtaCheckInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.RegionStateInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CheckTokenInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CheckSchrArgsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.LogQpsInterceptor;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient with the CloudKit interceptor chain.
 */
public final class OkHttpClientFactory {

  /**
   * Returns a new client on every call, with fresh interceptor instances, so no interceptor state
   * is shared between clients. Requires CloudAppContext.config to be set, because its environment
   * is read without a null check.
   */
  public static OkHttpClient createClient(Context context, boolean isIntercept428, boolean isInterceptLog) {
    ArrayList<Interceptor> interceptors = new ArrayList<>();
    CtaCheckInterceptor ctaCheck = new CtaCheckInterceptor();
    CloudTimestamp cloudTimestamp = new CloudTimestamp();
    RegionStateInterceptor regionState = new RegionStateInterceptor();
    CloudReplaceHostInterceptor replaceHostInterceptor = new CloudReplaceHostInterceptor();
    CloudHeaderInterceptor headers = new CloudHeaderInterceptor();
    // Only the application context is stored, so the header interceptor does not keep an Activity
    // alive.
    headers.context = context.getApplicationContext();
    CloudRetryInterceptor retryInterceptor = new CloudRetryInterceptor();
    CheckTokenInterceptor tokenInterceptor = new CheckTokenInterceptor();
    CheckSchrArgsInterceptor schrArgsInterceptor = new CheckSchrArgsInterceptor();
    CloudKitIOServerErrorInterceptor serverErrorInterceptor = new CloudKitIOServerErrorInterceptor();
    Code403Interceptor code403Interceptor = new Code403Interceptor();
    Code407Interceptor code407Interceptor = new Code407Interceptor();
    CloudTokenExpireRetryInterceptor tokenExpireRetry = new CloudTokenExpireRetryInterceptor();
    CloudCode402Interceptor code402Interceptor = new CloudCode402Interceptor();
    CloudCode428Interceptor code428Interceptor = new CloudCode428Interceptor();
    ShutDownInterceptor shutDownInterceptor = new ShutDownInterceptor();
    RsaKeyInterceptor rsaKeyInterceptor = new RsaKeyInterceptor();

    CloudCode301Interceptor code301Interceptor = new CloudCode301Interceptor();
    CloudCode429Interceptor code429Interceptor = new CloudCode429Interceptor();
    ClientQpsInterceptor clientQpsInterceptor = new ClientQpsInterceptor();
    LogQpsInterceptor logQpsInterceptor = new LogQpsInterceptor();
    DeniedTimeInterceptor deniedTimeInterceptor = new DeniedTimeInterceptor();

    EncryptRequestInterceptor encryptRequestInterceptor = new EncryptRequestInterceptor();
    DecryptResponseInterceptor decryptResponseInterceptor = new DecryptResponseInterceptor();
    GzipRequestInterceptor gzipInterceptor = new GzipRequestInterceptor();
    CloudLoggingInterceptor loggingInterceptor = new CloudLoggingInterceptor(new CloudNetLogListener());

    // Non-release environments log full bodies, while release builds log only basic request lines.
    if (CloudAppContext.config.getEnv() != CloudEnv.RELEASE) {
      loggingInterceptor.setLevel(Level.BODY);
    } else {
      loggingInterceptor.setLevel(Level.BASIC);
    }

    CloudSwitchCloseInterceptor switchCloseInterceptor = new CloudSwitchCloseInterceptor();

    interceptors.add(ctaCheck);
    interceptors.add(switchCloseInterceptor);
    interceptors.add(cloudTimestamp);
    interceptors.add(regionState);
    interceptors.add(replaceHostInterceptor);
    interceptors.add(headers);
    interceptors.add(tokenInterceptor);
    interceptors.add(deniedTimeInterceptor);
    // With (true, true), as for log reports, the log QPS limiter is added; with (true, false) the
    // client QPS limiter is added instead.
    if (isInterceptLog) {
      interceptors.add(logQpsInterceptor);
    } else {
      interceptors.add(clientQpsInterceptor);
    }
    // The two are added or left out together. With the flag false, neither the scheduling-argument
    // check nor the 428 handling is in the chain.
    if (isIntercept428) {
      interceptors.add(schrArgsInterceptor);
      interceptors.add(code428Interceptor);
    }
    // The QPS and 428 gates sit ahead of retry, so a request they stop never reaches the retry and
    // server-error handling below.
    interceptors.add(shutDownInterceptor);
    interceptors.add(retryInterceptor);
    interceptors.add(serverErrorInterceptor);
    interceptors.add(rsaKeyInterceptor);
    interceptors.add(code402Interceptor);
    interceptors.add(code403Interceptor);
    interceptors.add(code407Interceptor);
    interceptors.add(tokenExpireRetry);
    interceptors.add(code301Interceptor);
    interceptors.add(code429Interceptor);
    // Logging sits before encryption, decryption and gzip. If the list runs in OkHttp order,
    // logging sees the request before it is encrypted and compressed, and the response after it is
    // decrypted.
    interceptors.add(loggingInterceptor);
    interceptors.add(encryptRequestInterceptor);
    interceptors.add(decryptResponseInterceptor);
    interceptors.add(gzipInterceptor);

    OkHttpCreator.OkHttpConfig config = new OkHttpCreator.OkHttpConfig();
    config.heyConfig = TapHttpControl.with(context).build();
    // The creator gets false for both flags here, while createRetrofit passes true for both.
    return OkHttpCreator.createOkHttpClient(config, interceptors, false, false);
  }

}
