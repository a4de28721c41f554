/*
 * Adds a fixed set of CLOUD-KIT-* headers to each outgoing OkHttp request that
 * CloudInterceptorUtil does not exclude. It adds device, ROM and app details, standard ids and the
 * signed-in user's id and token, plus an HMAC-SHA1 signature. intercept reads the per-request
 * annotations, fills a copy of the request and calls buildSignature. buildSignature hashes the
 * body with calculateBodyMd5 and signs the result with hmacSHA1Encrypt. The static fields are
 * process-wide values that every request reads, and the context field must be set before the first
 * request because most device and id lookups take it.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.account.AccountInfo;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.cloudswitch.CloudSwitchEncoder;
import com.heytap.cloudkit.libcommon.id.CloudIdUtils;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudGlobalRequest;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import okio.Buffer;
import com.heytap.cloudkit.libcommon.utils.CloudCryptoUtils;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;
import com.heytap.cloudkit.libcommon.utils.MD5Utils2;
import com.heytap.cloudkit.libcommon.utils.NetworkStateMonitor;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class CloudHeaderInterceptor implements Interceptor {
    private static final String TAG = "Interceptor.CloudHeader";
    /**
     * Process-wide override, OR'd with the per-request CloudForceAllow value into the
     * CLOUD-KIT-FORCE-ALLOW header.
     */
    public static volatile boolean forceAllow = false;
    /**
     * Sent as CLOUD-KIT-SCHR on every non-excluded request; while it is still the empty default,
     * the header is sent with an empty value.
     */
    public static volatile String schrToken = "";
    /**
     * Read on each request; CLOUD-KIT-TRACEID is added only while this is non-empty.
     */
    public static volatile String traceId = "";
    /**
     * Sent as decimal text in CLOUD-KIT-INIT-TIME, so it reads "0" until something assigns it.
     */
    public static long initTime = 0;
    /**
     * Must be assigned before intercept runs, because the region, app, GUID, OUID, DUID and
     * device-id lookups all receive it.
     */
    public Context context;
    /**
     * Sent as its decimal text in CLOUD-KIT-PROCSTATE on every request.
     */
    public static int procState = 0;

    /**
     * Builds the value of CLOUD-KIT-SIGN from the app config, the URL's second path segment, an
     * MD5 of the body and the timestamp string. It returns "" when the path is too short or the
     * HMAC step fails.
     */
    public static String buildSignature(Request request, String timeString) {
        final List<String> pathSegments = request.url().pathSegments();
        // For example, "/upload" has one segment, so no signature is computed and the header is
        // sent empty.
        if (pathSegments.size() < 2) {
            CloudLog.debug(TAG, "singStr is empty ! pathSegments < 2");
            return "";
        }

        // The second segment is the resource id; for "/v1/file/put" it is "file".
        final String resourceId = pathSegments.get(1);
        final String appId = CloudAppContext.config.getAppId();
        final String appPkgId = CloudAppContext.config.getAppPkgId();
        // TreeMap keeps the keys sorted, so the signed string always lists appId, appPkgId,
        // requestBody, requestTime, resourceId, signAlgorithm in that order, whatever order they
        // are put in.
        final Map<String, String> treeMap = new TreeMap<>();
        treeMap.put("appId", appId);
        treeMap.put("appPkgId", appPkgId);
        treeMap.put("signAlgorithm", "HMAC1_SK");
        treeMap.put("resourceId", resourceId);

        // An ICloudRequestBody is switched into head mode with a 1024-byte length before being
        // hashed, so its MD5 is taken over whatever it writes in that mode.
        RequestBody body = request.body();
        final boolean isWriteHead = body instanceof ICloudRequestBody;
        if (isWriteHead) {//1kb
            ((ICloudRequestBody) body).setWriteForHead(true);
            ((ICloudRequestBody) body).setWriteLengthForHead(1024);
        }
        final String bodyMd5 = calculateBodyMd5(body);
        // Head mode is switched off again so the later real write to the network is not limited to
        // the head.
        if (isWriteHead) {
            ((ICloudRequestBody) body).setWriteForHead(false);
        }
        treeMap.put("requestBody", bodyMd5);
        treeMap.put("requestTime", timeString);

        // Keys and values are joined as key=value with "&" for each entry that passes
        // NonNullValuePredicate, then the app key is appended with no separator. An example is
        // "appId=A&appPkgId=P&requestBody=M&requestTime=T&resourceId=R&signAlgorithm=HMAC1_SK"
        // followed by the key.
        final String singStr = new StringBuilder((String) treeMap.entrySet().stream()
                .filter(new NonNullValuePredicate())
                .map(entry -> ((Map.Entry<?, ?>) entry).getKey() + "=" + ((Map.Entry<?, ?>) entry).getValue())
                .collect(Collectors.joining("&")))
                .append(CloudAppContext.config.getAppKey())
                .toString();
        final String secretKey = CloudAppContext.config.getAppSecretKey();
        return hmacSHA1Encrypt(singStr, secretKey);
    }

    /**
     * Writes the whole body into an okio Buffer and returns its MD5 as computed by MD5Utils2. A
     * null body or an IOException while writing gives "".
     */
    private static String calculateBodyMd5(RequestBody body) {
        byte[] bytes = null;
        if (body != null) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                bytes = buffer.readByteArray();
                buffer.close();
            } catch (IOException ie) {
                CloudLog.error(TAG, "calculateBodyMd5 Exception " + ie.getMessage());
            }
        }
        final String conMD5;
        if (bytes != null) {
            conMD5 = MD5Utils2.md5OfBytes(bytes);
            CloudLog.info(TAG, "calculate " + " bytes.length:" + bytes.length + ", md5:" + conMD5);
        } else {
            conMD5 = "";
            CloudLog.error(TAG, "calculateBodyMd5 readByteArray empty");
        }
        return conMD5;
    }

    /**
     * Signs the UTF-8 bytes of the text with the UTF-8 bytes of the key using HmacSHA1 and returns
     * the Base64 text. Any exception, such as an unusable key, is logged and "" is returned.
     */
    private static String hmacSHA1Encrypt(String encryptText, String encryptKey) {
        String encryptedText = "";
        final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
        try {
            final byte[] keyBytes = encryptKey.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(secretKey);

            byte[] rawHmac = mac.doFinal(encryptText.getBytes(StandardCharsets.UTF_8));
            encryptedText = Base64.encodeToString(rawHmac, Base64.NO_WRAP);//去掉末尾的"\n"
        } catch (Exception e) {
            CloudLog.error(TAG, "hmacSHA1Encrypt Exception " + e.getMessage());
        }
        return encryptedText;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Excluded requests skip every header below and go through unchanged.
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            final RealInterceptorChain excludedChain = (RealInterceptorChain) chain;
            return excludedChain.proceed(excludedChain.request());
        }

        final RealInterceptorChain chainImpl = (RealInterceptorChain) chain;
        final Request request = chainImpl.request();
        final Request.Builder builder = request.newBuilder();
        // One timestamp is taken and used for both CLOUD-KIT-TIMESTAMP and the signature, so the
        // header and the signed requestTime always match.
        final String timeString = String.valueOf(CloudTimestamp.getTimestamp());

        final CloudNeedEncrypt needEncrypt = CloudInterceptorUtil.findAnnotation(request, CloudNeedEncrypt.class);
        final CloudForceAllow forceAllow = CloudInterceptorUtil.findAnnotation(request, CloudForceAllow.class);
        final CloudGlobalRequest isCloudGlobalRequest = CloudInterceptorUtil.findAnnotation(request, CloudGlobalRequest.class);

        // With no CloudNeedEncrypt the envelope is "v1"; with no CloudForceAllow the per-request
        // allow is false, and a missing CloudGlobalRequest means not global.
        final String encryptVersion = needEncrypt != null ? needEncrypt.version() : "v1";
        final boolean isForceAllow = forceAllow != null ? forceAllow.value() : false;
        final boolean isAsGlobalRequest = isCloudGlobalRequest != null && isCloudGlobalRequest.value();

        builder.addHeader("CLOUD-KIT-OS-VERSION", CloudDeviceInfoUtil.getOsRomVersion());
        builder.addHeader("CLOUD-KIT-OTA-VERSION", CloudDeviceInfoUtil.getOsOtaVersion());
        builder.addHeader("CLOUD-KIT-INIT-TIME", initTime + "");
        builder.addHeader("CLOUD-KIT-TIMESTAMP", timeString);
        // A fresh random nonce in the range 0 to 99,999,999 is made for every request.
        builder.addHeader("CLOUD-KIT-NONCE", String.valueOf(new SecureRandom().nextInt(100_000_000)));
        builder.addHeader("CLOUD-KIT-VERSION", CloudDeviceInfoUtil.getCloudKitVersionName());
        builder.addHeader("CLOUD-KIT-APP-VERSIONNAME", CloudDeviceInfoUtil.getIntegrationAppVersionName(this.context));
        builder.addHeader("CLOUD-KIT-APP-VERSION", CloudDeviceInfoUtil.getIntegrationAppVersionCode(this.context));
        // The device name is URL-encoded because OkHttp rejects header values with characters
        // outside printable ASCII. The same applies to the app name and ROM strings below.
        final String model = URLEncoder.encode(CloudDeviceInfoUtil.getDeviceName(), StandardCharsets.UTF_8.name());
        builder.addHeader("CLOUD-KIT-MODEL", model);
        builder.addHeader("CLOUD-KIT-BUILD-MODEL", CloudDeviceInfoUtil.getDeviceModel());
        builder.addHeader("CLOUD-KIT-REGION", CloudDeviceInfoUtil.getDeviceRegionMark(context));
        builder.addHeader("CLOUD-KIT-BRAND", CloudDeviceInfoUtil.getDeviceBrand());
        builder.addHeader("CLOUD-KIT-LANGUAGE", CloudDeviceInfoUtil.getDeviceLocaleLanguage());
        builder.addHeader("CLOUD-KIT-LANGTAG", CloudDeviceInfoUtil.getDeviceLanguageTag());
        builder.addHeader("CLOUD-KIT-APP-PACKAGE", CloudDeviceInfoUtil.getIntegratedAppPackagename(context));
        // Android gives each user a uid range of 100000, so this is the user number; for example,
        // uid 1010123 gives 10.
        builder.addHeader("CLOUD-KIT-OS-UID", String.valueOf(Process.myUid() / 100000));

        // Looked up before the branch because the token header below is added in both the global
        // and the non-global case; this call may block the calling thread.
        final AccountInfo signInAccount = CloudAccountManager.AccountManagerHolder.instance.getSignInAccountBlocking();

        // Global requests carry no GUID, OUID, DUID, user id or device id headers.
        if (isAsGlobalRequest) {
            CloudLog.info(TAG, "addDeviceIdAndUserId isCloudGlobalRequest true");
        } else {
            if (CloudAppContext.config.isEnableGuid()) {
                // the GUID is cached transformed under "EN_GD"; when absent it is fetched from the StdID SDK
                final SharedPreferences preferences = CloudIdUtils.getIdPreferences(context);
                String guid;
                // A missing preferences file or a missing key both start from an empty GUID, which
                // sends the code down the fetch path below.
                if (preferences == null || !preferences.contains("EN_GD")) {
                    guid = "";
                } else {
                    guid = CloudCryptoUtils.transform(preferences.getString("EN_GD", ""));
                }
                // When the cache gives nothing, the id SDK is queried. Only a non-empty fetched
                // GUID is written back, transformed, with commit, so the next request can read it
                // from the cache.
                if (TextUtils.isEmpty(guid)) {
                    com.oplus.stdid.sdk.a_2.d(context);
                    if (com.oplus.stdid.sdk.a_2.e()) {
                        guid = com.oplus.stdid.sdk.e.a(16, "GUID");
                        if (!TextUtils.isEmpty(guid)) {
                            final SharedPreferences cachePreferences = CloudIdUtils.getIdPreferences(context);
                            if (cachePreferences != null) {
                                cachePreferences.edit().putString("EN_GD", CloudCryptoUtils.transform(guid)).commit();
                            }
                        }
                    }
                    if (guid == null) {
                        guid = "";
                    }
                }
                builder.addHeader("CLOUD-KIT-STDID-GUID", guid);
            }
            builder.addHeader("CLOUD-KIT-STDID-OUID", CloudIdUtils.getStdOuid(context));
            builder.addHeader("CLOUD-KIT-STDID-DUID", CloudIdUtils.getStdDuid(context));

            String userId = null;
            if (!TextUtils.isEmpty(userId)) {
                builder.addHeader("CLOUD-KIT-ID-DEVICEID", userId);
            }
            // The user-id header is left out when the signed-in account has an empty id.
            if (!TextUtils.isEmpty(signInAccount.userId)) {
                builder.addHeader("CLOUD-KIT-ID-UID", signInAccount.userId);
            }

            builder.addHeader("CLOUD-KIT-DEVICE-ID", CloudDeviceInfoUtil.getDeviceId(context));
        }

        // A null or empty token is sent as an empty CLOUD-KIT-TOKEN value.
        builder.addHeader("CLOUD-KIT-TOKEN", TextUtils.isEmpty(signInAccount.token) ? "" : signInAccount.token);

        final String brand = null;
        if (!TextUtils.isEmpty(brand)) {
            builder.addHeader("CLOUD-KIT-ID-BRAND", brand);
        }

        final String country = null;
        if (!TextUtils.isEmpty(country)) {
            builder.addHeader("CLOUD-KIT-ID-COUNTRY", country);
        }

        builder.addHeader("CLOUD-KIT-SCHR", CloudHeaderInterceptor.schrToken);
        builder.addHeader("CLOUD-KIT-APP-ID", CloudAppContext.config.getAppId());
        builder.addHeader("CLOUD-KIT-APP-PKGID", CloudAppContext.config.getAppPkgId());
        builder.addHeader("CLOUD-KIT-SIGN-ALGORITHM", "HMAC1_SK");
        // The signature is computed from the original request, whose URL and body are the same
        // ones the built request carries.
        builder.addHeader("CLOUD-KIT-SIGN", buildSignature(request, timeString));
        builder.addHeader("CLOUD-KIT-ENVELOPE", encryptVersion);
        // This is true if either the annotation or the static flag allows it, for example "true"
        // when only forceAllow is set.
        builder.addHeader("CLOUD-KIT-FORCE-ALLOW", "" + (isForceAllow || CloudHeaderInterceptor.forceAllow));
        builder.addHeader("CLOUD-KIT-ANDROID-OS", CloudDeviceInfoUtil.getAndroidVersion());
        builder.addHeader("CLOUD-KIT-NETSTATE", "" + NetworkStateMonitor.getNetworkState(CloudAppContext.appContext));
        builder.addHeader("CLOUD-KIT-PROCSTATE", "" + procState);
        builder.addHeader("CLOUD-KIT-APP-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getIntegratedAppName(context), StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-OTA-ROM-ID", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayId(), StandardCharsets.UTF_8.name()));
        builder.addHeader("CLOUD-KIT-OTA-ROM-NAME", URLEncoder.encode(CloudDeviceInfoUtil.getRomDisplayOTA(), StandardCharsets.UTF_8.name()));

        if (!TextUtils.isEmpty(traceId)) {
            builder.addHeader("CLOUD-KIT-TRACEID", traceId);
        }

        //增加其他SDK开关信息
        String encodeSwitchMap = CloudSwitchEncoder.SwitchEncoderHolder.instance.encodeSwitchMap(TAG);
        // The switch-state header is added only when the encoder returns non-empty text.
        if (!TextUtils.isEmpty(encodeSwitchMap)) {
            builder.addHeader("CLOUD-KIT-SWITCH-STATE", encodeSwitchMap);
        }

        // The chain continues with the copy that now carries all the added headers.
        return chainImpl.proceed(builder.build());
    }
}
