/*
 * Static helpers that gather device and network attributes for statistic uploads, plus SHA-256
 * hashing and map-to-JSON conversion. Three brand constants are Base64-decoded in the static
 * initializer when the class loads, and the brand checks that gate getPhoneOs use them. The ROM
 * version is read by reflection. Most lookups catch exceptions and fall back to a default value
 * instead of throwing.
 */
package com.qualevel.statistic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileLogHelper;

public class StatisticUtils {
    /**
     * Filled from the encoded strings below during class initialization, before any method of this
     * class can run.
     */
    public static final String COMPANY_NAME_UP;

    public static final String COMPANY_NAME_PLUS_UP;

    public static final String PLUS_MOBILE_PHONE;

    private static final String CODE_COMPANY_NAME_UP = "T1BQTw==";

    private static final String CODE_COMPANY_NAME_PLUS_UP = "T25lUGx1cw==";

    private static final String CODE_PLUS_MOBILE_PHONE = "Y29tLm9uZXBsdXMubW9iaWxlcGhvbmU=";

    /**
     * Decodes with Base64.DEFAULT and builds the String with the platform default charset.
     */
    public static String getDecodeString(String code){
        return new String(Base64.decode(code, Base64.DEFAULT));
    }

    static {

        COMPANY_NAME_UP = getDecodeString(CODE_COMPANY_NAME_UP);

        COMPANY_NAME_PLUS_UP = getDecodeString(CODE_COMPANY_NAME_PLUS_UP);

        PLUS_MOBILE_PHONE = getDecodeString(CODE_PLUS_MOBILE_PHONE);
    }

    /**
     * Codes returned by getApnType.
     */
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_CMWAP = 2;
    public static final int TYPE_3GWAP = 3;
    public static final int TYPE_UNIWAP = 4;
    public static final int TYPE_CTWAP = 5;
    public static final int TYPE_OTHER = 6;
    public static final int TYPE_3GNET = 7;

    /**
     * Returns null both for empty input and for text that fails to parse as JSON.
     */
    private static JSONObject getJsonByStr(String eventJson) {
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(eventJson)) {
            return null;
        }
        try {
            jsonObject = new JSONObject(eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns "" if the telephony lookup throws.
     */
    public static String getNetworkOperatorName(Context context) {
        String simOperatorName = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorName = mTelephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simOperatorName;
    }

    /**
     * No active network gives TYPE_OTHER. Mobile networks are matched on their lower-cased extra
     * info, so "CMWAP" becomes "cmwap" and returns 2. A null extra info throws inside the try and
     * leaves "". An unmatched mobile APN is not Wi-Fi, so it falls through to TYPE_OTHER.
     */
    public static int getApnType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return TYPE_OTHER;
        }

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = "";
            try {
                extraInfo = activeNetInfo.getExtraInfo().toLowerCase(Locale.getDefault());
            } catch (Exception e) {
            }
            if (extraInfo.equals("3gwap")) {
                return TYPE_3GWAP;
            } else if (extraInfo.equals("cmwap")) {
                return TYPE_CMWAP;
            } else if (extraInfo.equals("uniwap")) {
                return TYPE_UNIWAP;
            } else if (extraInfo.equals("ctwap")) {
                return TYPE_CTWAP;
            } else if (extraInfo.equals("3gnet")) {
                return TYPE_3GNET;
            }
        }

        if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
            return TYPE_WIFI;
        }
        return TYPE_OTHER;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        String versionName = StatisticUtils.getVersionName(context, context.getPackageName());
        return versionName;
    }

    /**
     * Returns "0.0" when the package is not installed.
     */
    public static String getVersionName(Context context, String appPkgName) {
        String versionName = "0.0";

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(appPkgName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ne) {
        }

        return versionName;
    }

    /**
     * Returns the ROM version code only when one of the two brand checks passes; otherwise 0.
     */
    public static int getPhoneOs(Context enterSDKWrapper) {
        if (isOOBrand() || isOPBrand(enterSDKWrapper)) {
            return getRomVersionCode();
        }
        return 0;
    }

    /**
     * A brand match returns true at once; otherwise the answer comes from a system-feature query.
     * Any Throwable gives false.
     */
    public static boolean isOPBrand(Context enterSDKWrapper) {
        try {
            // 先比较系统品牌，不匹配时再查询系统特性
            String brandName = getBuildBrand();
            if (!TextUtils.isEmpty(brandName) && brandName.equalsIgnoreCase(COMPANY_NAME_PLUS_UP)) {
                return true;
            } else {
                final PackageManager pm = enterSDKWrapper.getPackageManager();
                boolean ret = pm.hasSystemFeature(PLUS_MOBILE_PHONE);
                return ret;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }

    public static boolean isOOBrand() {
        String brandName = getBuildBrand();
        return !TextUtils.isEmpty(brandName) && brandName.equalsIgnoreCase(COMPANY_NAME_UP);
    }

    private static String getBuildBrand() {
        return Build.BRAND;
    }

    /**
     * Loads a class and method whose names are Base64-encoded and invokes the method with the
     * Class object as the receiver. Any failure is written through FileLogHelper and gives 0.
     */
    public static int getRomVersionCode() {
        try {
            Class clspro = Class.forName(getDecodeString("Y29tLmNvbG9yLm9zLkNvbG9yQnVpbGQ="));
            Method getRomMethod = clspro.getDeclaredMethod((getDecodeString("Z2V0Q29sb3JPU1ZFUlNJT04=")));
            return (Integer) getRomMethod.invoke(clspro);
        } catch (Exception tr) {
            FileLogHelper.logErrorMessage(tr, new StringBuilder("RomVersionUtil failed. error = "), "RomVersionUtil");
            return 0;
        }
    }

    /**
     * Looks only at the interface named wlan0 and formats each byte as two upper-case hex digits
     * followed by a colon, then drops the final colon, so {0x1A, 0x2B} gives "1A:2B". A null
     * hardware address gives "". No wlan0, or any exception, gives the all-zero address string.
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ignored) {
        }
        return "00:00:00:00:00:00";
    }

    /**
     * Always returns "", so every ssid set from it is empty.
     */
    public static String getBSSID(Context context){
        return "";
    }

    /**
     * Hashes the UTF-8 bytes. Signum 1 makes BigInteger read the digest as positive, and %064x
     * pads back any leading zero digits BigInteger drops, so the result is always 64 lower-case
     * hex characters. Any exception, including a null input, is printed and gives null.
     */
    public static String getSHA256Str(String string) {
        String sp = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            md.update(string.getBytes("utf8"));
            sp = String.format("%064x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sp;
    }

    /**
     * A null map gives an empty object, and a key whose put fails is skipped without stopping the
     * others.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (map != null) {
                for (String key : map.keySet()) {
                    try {
                        jsonObject.put(key, map.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
