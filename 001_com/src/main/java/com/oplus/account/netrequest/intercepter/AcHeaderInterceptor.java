/*
 * Adds device, system, region, app, language and signature headers to each request that passes
 * through intercept, then hands the rebuilt request to the next step of the chain. Most device
 * values are read from static fields of AcDeviceInfoUtil; when a field is empty the code works the
 * value out, mostly through calls that pass system property keys with fallback keys, and writes it
 * back so later requests reuse it. The static signKey, secretKey and isOverseas and the context
 * field are read on every call, so they must be set before the first request. The signature hashes
 * the body, joins it in sorted order with the algorithm name and request time, appends signKey and
 * signs the text with HMAC-SHA1 keyed by secretKey.
 */
package com.oplus.account.netrequest.intercepter;

import app.support.core.flags.FeatureFlags;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.oplus.account.netrequest.utils.AcDeviceInfoUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;

import unnamed.ExceptionLogger;

/**
 * Request interceptor whose only work is the single intercept method; all its input comes from the
 * static fields below, the context field, the device and the request itself.
 */
public final class AcHeaderInterceptor extends AcBaseInterceptor {
    /**
     * Sent as the text true or false in X-App-OverseaClient; being static, one value applies to
     * every instance.
     */
    public static boolean isOverseas;
    /**
     * Sent in X-Sign-Key and X-App-AcAppKey and appended to the end of the signed text, so header
     * and signature always use the same value.
     */
    public static String signKey;
    /**
     * Key bytes for the HMAC-SHA1 signature, encoded as UTF-8; if it is null the getBytes call
     * throws, the catch runs and X-Sign is sent empty.
     */
    public static String secretKey;
    /**
     * Needed on every call: the package manager, content resolver and resources are all reached
     * through it, so a null context fails the request.
     */
    public Context context;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        String str;
        String region;
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request;
        Request.Builder builder = request.newBuilder();
        Charset charset = StandardCharsets.UTF_8;
        // Build.MODEL is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in a
        // header value.
        builder.a("X-Device-Model", URLEncoder.encode("" + Build.MODEL, charset.name()));
        StringBuilder heightBuilder = new StringBuilder("");
        int height = AcDeviceInfoUtil.screenHeight;
        Context context = this.context;
        // A cached height of zero or less means not yet measured; the maximum window bounds are
        // read once and stored, so later requests skip the WindowManager call.
        if (height <= 0) {
            height = ((WindowManager) context.getSystemService("window")).getMaximumWindowMetrics().getBounds().height();
            AcDeviceInfoUtil.screenHeight = height;
        }
        heightBuilder.append(height);
        builder.a("X-Device-HT", heightBuilder.toString());
        StringBuilder widthBuilder = new StringBuilder("");
        int width = AcDeviceInfoUtil.screenWidth;
        if (width <= 0) {
            width = ((WindowManager) context.getSystemService("window")).getMaximumWindowMetrics().getBounds().width();
            AcDeviceInfoUtil.screenWidth = width;
        }
        widthBuilder.append(width);
        builder.a("X-Device-WD", widthBuilder.toString());
        builder.a("X-Device-Brand", URLEncoder.encode("" + Build.BRAND, charset.name()));
        StringBuilder categoryBuilder = new StringBuilder("");
        // The device category is worked out in priority order: cached value, watch feature, pc
        // feature, tablet characteristics, UI mode, fold feature, and finally Mobile.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.deviceCategory)) {
            str = AcDeviceInfoUtil.deviceCategory;
        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            str = "Watch";
            AcDeviceInfoUtil.deviceCategory = "Watch";
        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.pc")) {
            str = "";
            AcDeviceInfoUtil.deviceCategory = "";
        } else {
            String characteristics;
            try {
                // Result of the call naming android.os.SystemProperties get with the key
                // ro.build.characteristics; any exception is logged and treated as null so the
                // code falls through to the UI mode checks.
                characteristics = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get",
                        new Class[]{String.class}, new Object[]{"ro.build.characteristics"});
            } catch (Exception e) {
                androidx.concurrent.futures.a_2.b(e, new StringBuilder("getDeviceCategory padTag null error:"),
                        "AcDeviceInfoUtil");
                characteristics = null;
            }
            // Only a characteristics value containing tablet skips the checks below; a null or
            // empty value behaves like a non-tablet device.
            if (TextUtils.isEmpty(characteristics) || !characteristics.contains("tablet")) {
                // Mode type 4 is UiModeManager.UI_MODE_TYPE_TELEVISION; otherwise the fold feature
                // check picks foldPhone, and anything left is Mobile.
                if (4 == ((UiModeManager) context.getSystemService("uimode")).getCurrentModeType()) {
                    str = "";
                    AcDeviceInfoUtil.deviceCategory = "";
                } else if (AcDeviceInfoUtil.hasFeature("oplus.hardware.type.fold")) {
                    str = "foldPhone";
                    AcDeviceInfoUtil.deviceCategory = "foldPhone";
                } else {
                    str = "Mobile";
                    AcDeviceInfoUtil.deviceCategory = "Mobile";
                }
            } else {
                str = "";
                AcDeviceInfoUtil.deviceCategory = "";
            }
        }
        categoryBuilder.append(str);
        builder.a("X-Device-HardwareType", URLEncoder.encode(categoryBuilder.toString(), StandardCharsets.UTF_8.name()));
        // The value is the text true when any of the three large-screen, tablet or fold features
        // is present, for example a foldable gives true through the last check.
        builder.a("X-Device-LSD", new StringBuilder("").append(context.getPackageManager().hasSystemFeature("oplus.feature.largescreen") || AcDeviceInfoUtil.hasFeature("oplus.hardware.type.tablet") || AcDeviceInfoUtil.hasFeature("oplus.hardware.type.fold")).toString());
        // The region starts with the persist.sys.oplus.region key and moves to a second lookup
        // only while the result is still empty; the result is cached in regionUserSet.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.regionUserSet)) {
            region = AcDeviceInfoUtil.regionUserSet;
        } else {
            if (TextUtils.isEmpty(AcDeviceInfoUtil.regionUserSet)) {
                try {
                    AcDeviceInfoUtil.regionUserSet = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"persist.sys.oplus.region", ""});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getRegionUserSet error:"), "AcDeviceInfoUtil");
                }
            }
            if (TextUtils.isEmpty(AcDeviceInfoUtil.regionUserSet)) {
                Object[] args = {FeatureFlags.resolve(""), ""};
                try {
                    AcDeviceInfoUtil.regionUserSet = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, args);
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getRegionUserSet error2:"), "AcDeviceInfoUtil");
                }
            }
            if ("".equalsIgnoreCase(AcDeviceInfoUtil.regionUserSet)) {
                AcDeviceInfoUtil.regionUserSet = "";
            }
            region = AcDeviceInfoUtil.regionUserSet;
        }
        // The region is sent without URL encoding, unlike the model and brand values.
        builder.a("X-Context-Country", region);
        // Sends the default time zone ID such as Asia/Shanghai, read fresh on every request, so a
        // zone change shows up at once.
        builder.a("X-Context-TimeZone", Calendar.getInstance().getTimeZone().getID());
        // The region mark tries up to five lookups in turn, each only while the result so far is
        // empty, and logs the value after each attempt.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.regionMark)) {
            str = AcDeviceInfoUtil.regionMark;
        } else {
            if (TextUtils.isEmpty("")) {
                try {
                    str = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"ro.oplus.pipeline.region", ""});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getRegionMark error1:"), "AcDeviceInfoUtil");
                    str = "";
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in 12.1:" + str);
            } else {
                str = "";
            }
            if (TextUtils.isEmpty(str)) {
                try {
                    str = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.regionmark", ""});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getRegionMark error2:"), "AcDeviceInfoUtil");
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in pure:" + str);
            }
            if (TextUtils.isEmpty(str)) {
                Object[] args = {FeatureFlags.resolve(""), ""};
                try {
                    str = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, args);
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getRegionMark error3:"), "AcDeviceInfoUtil");
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in notpure:" + str);
            }
            if (TextUtils.isEmpty(str)) {
                try {
                    str = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.aftersale.region", ""});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getRegionMark error4:"), "AcDeviceInfoUtil");
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersalePure:" + str);
            }
            if (TextUtils.isEmpty(str)) {
                Object[] args = {FeatureFlags.resolve(""), ""};
                try {
                    str = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class, String.class}, args);
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getRegionMark error5:"), "AcDeviceInfoUtil");
                }
                Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersaleNotPure:" + str);
            }
            if ("".equalsIgnoreCase(str)) {
                str = "";
            }
            // The mark is stored even when empty; since the check above tests for non-empty, an
            // empty result makes the whole lookup chain run again on the next request.
            AcDeviceInfoUtil.regionMark = str;
        }
        builder.a("X-Context-MaskRegion", str);
        // Locale.toString gives an underscore form such as en_US, while X-LanguageTag below sends
        // the hyphen form en-US.
        builder.a("X-Context-Locale", Locale.getDefault().toString());
        StringBuilder romBuilder = new StringBuilder("");
        // ROM version comes from ro.build.version.oplusrom with one fallback lookup; the cached
        // osRomVersion is reused once it is non-empty.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.osRomVersion)) {
            str = AcDeviceInfoUtil.osRomVersion;
        } else {
            if (TextUtils.isEmpty(AcDeviceInfoUtil.osRomVersion)) {
                try {
                    AcDeviceInfoUtil.osRomVersion = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.build.version.oplusrom"});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getValbeRenRomVersion error1:"), "AcDeviceInfoUtil");
                }
            }
            if (TextUtils.isEmpty(AcDeviceInfoUtil.osRomVersion)) {
                Object[] args = {FeatureFlags.resolve("")};
                try {
                    AcDeviceInfoUtil.osRomVersion = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class}, args);
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getValbeRenRomVersion error2:"), "AcDeviceInfoUtil");
                }
            }
            str = AcDeviceInfoUtil.osRomVersion;
        }
        romBuilder.append(str);
        builder.a("", URLEncoder.encode(romBuilder.toString(), StandardCharsets.UTF_8.name()));
        builder.a("", Build.VERSION.RELEASE);
        builder.a("X-Sys-AndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        // The OS version code is sent as decimal text; the same getOsVersionCode result also
        // chooses the language path near the end of the method.
        builder.a("X-Sys-OsVersionCode", "" + AcDeviceInfoUtil.getOsVersionCode());
        builder.a("X-Sys-OsBuildTime", "" + Build.TIME);
        StringBuilder productBuilder = new StringBuilder("");
        // Product name and OTA version each take a single lookup, ro.product.name and
        // ro.build.version.ota, cached once non-empty.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.osProductName)) {
            str = AcDeviceInfoUtil.osProductName;
        } else {
            try {
                AcDeviceInfoUtil.osProductName = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.product.name"});
            } catch (Exception e) {
                androidx.concurrent.futures.a_2.b(e, new StringBuilder("getOsProductName error:"), "AcDeviceInfoUtil");
            }
            str = AcDeviceInfoUtil.osProductName;
        }
        productBuilder.append(str);
        builder.a("", URLEncoder.encode(productBuilder.toString(), StandardCharsets.UTF_8.name()));
        StringBuilder otaBuilder = new StringBuilder("");
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.osOtaVersion)) {
            str = AcDeviceInfoUtil.osOtaVersion;
        } else {
            try {
                AcDeviceInfoUtil.osOtaVersion = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.build.version.ota"});
            } catch (Exception e) {
                androidx.concurrent.futures.a_2.b(e, new StringBuilder("getOsOtaVersion error:"), "AcDeviceInfoUtil");
            }
            str = AcDeviceInfoUtil.osOtaVersion;
        }
        builder.a("X-Sys-Rotaver", URLEncoder.encode(otaBuilder.append(str).toString(), StandardCharsets.UTF_8.name()));
        StringBuilder acPackageBuilder = new StringBuilder("");
        // Finds the package that serves the com.usercenter.authorities.provider.open authority; if
        // none resolves, StringBuilder.append of a null String writes the text null into the
        // header.
        ProviderInfo resolveContentProvider = context.getPackageManager().resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        builder.a("X-App-AcPackage", acPackageBuilder.append(resolveContentProvider != null ? resolveContentProvider.packageName : null).toString());
        StringBuilder acVersionBuilder = new StringBuilder("");
        ProviderInfo accountProvider = context.getPackageManager().resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        String accountPackageName;
        if (accountProvider != null) {
            accountPackageName = accountProvider.packageName;
        } else {
            accountPackageName = null;
        }
        int accountVersionCode = 0;
        // With no provider package the version stays 0; a lookup exception also yields 0, so
        // X-App-AcVersion is always a number.
        if (TextUtils.isEmpty(accountPackageName)) {
            Log.e("AcDeviceInfoUtil", "accountAppPkgName is empty");
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(accountPackageName, 0);
                if (packageInfo != null) {
                    accountVersionCode = packageInfo.versionCode;
                }
            } catch (Exception e) {
                Log.e("AcDeviceInfoUtil", e.getMessage());
                accountVersionCode = 0;
            }
        }
        builder.a("X-App-AcVersion", acVersionBuilder.append(accountVersionCode).toString());
        builder.a("X-App-OverseaClient", "" + isOverseas);
        // Host package comes from the application info and is cached; the host version below uses
        // getPackageName and the legacy versionCode field.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.hostPackage)) {
            str = AcDeviceInfoUtil.hostPackage;
        } else {
            str = context.getApplicationContext().getApplicationInfo().packageName;
            AcDeviceInfoUtil.hostPackage = str;
        }
        builder.a("X-App-HostPackage", str);
        // A missing host package gives an empty version, which is cached as empty, so the lookup
        // is tried again on the next request.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.hostVersion)) {
            str = AcDeviceInfoUtil.hostVersion;
        } else {
            String hostPackageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            try {
                str = String.valueOf(packageManager.getPackageInfo(hostPackageName, 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AcDeviceInfoUtil", e.getMessage());
                str = "";
            }
            AcDeviceInfoUtil.hostVersion = str;
        }
        builder.a("X-App-HostVersion", str);
        String foldMode;
        try {
            // Read fresh on each request so a fold state change is reflected; a null or failed
            // read is sent as an empty string.
            foldMode = Settings.Global.getString(context.getContentResolver(), "oplus_system_folding_mode");
        } catch (Exception e) {
            Log.e("AcDeviceInfoUtil", e.getMessage());
            foldMode = null;
        }
        builder.a("X-App-FoldMode", foldMode == null ? "" : foldMode);
        StringBuilder deviceNameBuilder = new StringBuilder("");
        // Device name is tried first through com.oplus.os.OplusBuild getDeviceName with the
        // context, then through a second class name; both results are URL-encoded like the market
        // name below.
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.deviceName)) {
            str = AcDeviceInfoUtil.deviceName;
        } else {
            if (TextUtils.isEmpty(AcDeviceInfoUtil.deviceName)) {
                try {
                    AcDeviceInfoUtil.deviceName = (String) com.airbnb.lottie.utils.b.f("com.oplus.os.OplusBuild", "getDeviceName", new Class[]{Context.class}, new Object[]{context});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getDeviceName error1:"), "AcDeviceInfoUtil");
                }
            }
            if (TextUtils.isEmpty(AcDeviceInfoUtil.deviceName)) {
                String buildClassName = FeatureFlags.resolve("");
                try {
                    AcDeviceInfoUtil.deviceName = (String) com.airbnb.lottie.utils.b.f(buildClassName, "getDeviceName", new Class[]{Context.class}, new Object[]{context});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getDeviceName error2:"), "AcDeviceInfoUtil");
                }
            }
            str = AcDeviceInfoUtil.deviceName;
        }
        deviceNameBuilder.append(str);
        builder.a("X-Safety-DeviceName", URLEncoder.encode(deviceNameBuilder.toString(), StandardCharsets.UTF_8.name()));
        StringBuilder marketNameBuilder = new StringBuilder("");
        if (!TextUtils.isEmpty(AcDeviceInfoUtil.marketName)) {
            str = AcDeviceInfoUtil.marketName;
        } else {
            if (TextUtils.isEmpty(AcDeviceInfoUtil.marketName)) {
                try {
                    AcDeviceInfoUtil.marketName = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.vendor.oplus.market.name"});
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getPhoneMarketName error1:"), "AcDeviceInfoUtil");
                }
            }
            if (TextUtils.isEmpty(AcDeviceInfoUtil.marketName)) {
                Object[] args = {FeatureFlags.resolve("")};
                try {
                    AcDeviceInfoUtil.marketName = (String) com.airbnb.lottie.utils.b.f("android.os.SystemProperties", "get", new Class[]{String.class}, args);
                } catch (Exception e) {
                    androidx.concurrent.futures.a_2.b(e, new StringBuilder("getPhoneMarketName error2:"), "AcDeviceInfoUtil");
                }
            }
            str = AcDeviceInfoUtil.marketName;
        }
        marketNameBuilder.append(str);
        builder.a("X-Safety-MarketName", URLEncoder.encode(marketNameBuilder.toString(), StandardCharsets.UTF_8.name()));
        // When the call returns a non-null AcNeedEncrypt, its version() is sent as
        // X-Envelope-Version; otherwise the header is present but empty.
        AcNeedEncrypt acNeedEncrypt = (AcNeedEncrypt) com.airbnb.lottie.parser.d.b(request, AcNeedEncrypt.class);
        builder.a("X-Envelope-Version", acNeedEncrypt != null ? acNeedEncrypt.version() : "");
        builder.a("X-Sign-Key", signKey);
        builder.a("X-App-AcAppKey", signKey);
        builder.a("X-Sign-Algorithm", "HMAC1_SK");
        // One timestamp is taken and used both for X-RequestTime and for requestTime in the signed
        // text, so the header and the signature always agree.
        long currentTimeMillis = System.currentTimeMillis();
        builder.a("X-RequestTime", "" + currentTimeMillis);
        StringBuilder signBuilder = new StringBuilder("");
        String requestTime = "" + currentTimeMillis;
        // Sorted parameters that make up the signed text
        TreeMap treeMap = new TreeMap();
        // TreeMap keeps keys in string order, so the joined text is always requestBody,
        // requestTime, signAlgorithm, whatever order the puts happen in.
        treeMap.put("signAlgorithm", "HMAC1_SK");
        RequestBody body = request.body;
        byte[] bodyBytes;
        // The body is written into a separate okio Buffer to get its bytes; the request built at
        // the end still carries the original body from newBuilder.
        if (body != null) {
            bodyBytes = null;
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                bodyBytes = buffer.getBuffer().readByteArray();
                buffer.close();
            } catch (IOException e) {
                Log.e("AcIntercept.AcHeader", "calculateBodyMd5 Exception " + e.getMessage());
            }
        } else {
            bodyBytes = null;
        }
        String bodyDigest;
        if (bodyBytes != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("");
                digest.update(bodyBytes);
                byte[] digestBytes = digest.digest();
                StringBuilder hexBuilder = new StringBuilder("");
                // Each signed byte becomes two lowercase hex digits: -1 plus 256 is 255 and gives
                // ff, while 10 gets a leading zero and gives 0a.
                for (int index = 0; index < digestBytes.length; index++) {
                    int value = digestBytes[index];
                    if (value < 0) {
                        value += 256;
                    }
                    if (value < 16) {
                        hexBuilder.append("0");
                    }
                    hexBuilder.append(Integer.toHexString(value));
                }
                bodyDigest = hexBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                Log.d("AcIntercept.MD5", "calcMd5 fail, " + e.getMessage());
                bodyDigest = "";
            }
            Log.i("AcIntercept.AcHeader", "calculate  bytes.length:" + bodyBytes.length + "" + bodyDigest);
        } else {
            Log.e("AcIntercept.AcHeader", "calculateBodyMd5 readByteArray empty");
            bodyDigest = "";
        }
        // A request without a body, or with a body that could not be read, signs an empty
        // requestBody value.
        treeMap.put("requestBody", bodyDigest);
        treeMap.put("requestTime", requestTime);
        // The sorted entries are passed through the filter and map objects, joined with
        // ampersands, and signKey is appended directly after the last entry with no separator.
        String signSource = new StringBuilder((String) treeMap.entrySet().stream().filter(new h(0))
                .map(new com.google.android.material.color.utilities.e(6)).collect(Collectors.joining("&")))
                .append(signKey).toString();
        String key = secretKey;
        try {
            Charset keyCharset = StandardCharsets.UTF_8;
            byte[] keyBytes = key.getBytes(keyCharset);
            SecretKeySpec spec = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(spec);
            // Base64 flag 2 is NO_WRAP, so the signature carries no line breaks and fits in a
            // single header value.
            str = Base64.encodeToString(mac.doFinal(signSource.getBytes(keyCharset)), 2);
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("hmacSHA1Encrypt Exception "), "AcIntercept.AcHeader");
            str = "";
        }
        // Any failure while signing, such as a null secretKey, is logged and leaves X-Sign as an
        // empty string.
        builder.a("X-Sign", signBuilder.append(str).toString());
        builder.a("X-LanguageTag", "" + Locale.getDefault().toLanguageTag());
        StringBuilder languageBuilder = new StringBuilder("");
        str = isOverseas ? "" : "";
        // On version code 24 and above the language comes from the language_values_exam string in
        // the oplus package; if that lookup throws, the preset value stays.
        if (AcDeviceInfoUtil.getOsVersionCode() >= 24) {
            try {
                int identifier = context.getResources().getIdentifier("language_values_exam", "string", "oplus");
                if (-1 != identifier) {
                    str = context.getResources().getString(identifier);
                }
            } catch (Exception e) {
                androidx.concurrent.futures.a_2.b(e, new StringBuilder("getResource Error:"), "AcDeviceInfoUtil");
            }
        } else {
            // Builds language-country from the default locale, for example a tag of zh-Hans-CN
            // gives zh and CN and sends zh-CN, dropping the script.
            String languageTag = Locale.getDefault().toLanguageTag();
            if ("".equalsIgnoreCase(languageTag)) {
                str = "";
            } else {
                Locale forLanguageTag = Locale.forLanguageTag(languageTag);
                str = forLanguageTag.getLanguage() + "-" + forLanguageTag.getCountry();
            }
        }
        languageBuilder.append(str);
        builder.a("Accept-Language", languageBuilder.toString());
        // Only the rebuilt request with all added headers goes on; the response of the rest of the
        // chain is returned unchanged.
        return realChain.proceed(builder.build());
    }
}
