/*
 * Decides whether the current Binder caller may run a given transaction on a service interface.
 * verifyCaller finds the caller's package from its UID, or from its running process when the UID
 * does not map to exactly one package, and hashes that package name. It accepts system-UID
 * callers, callers whose hash matches the platform hash, and descriptors on an allow list.
 * Otherwise it reads key metadata from the package, reuses a fresh cached AuthCodeInfo or parses a
 * new auth code into per-type permission lists, caches it in the verifier's AuthCodeCache, and
 * asks AuthVerifier to check the transaction key. The verifier field is dereferenced without a
 * null check, so it must be set before verifyCaller runs.
 */
package com.oplus.shield;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import com.oplus.shield.authcode.AuthCodeCache;
import com.oplus.shield.authcode.PermissionList;
import com.oplus.shield.authcode.info.AuthCodeInfo;
import com.oplus.shield.servicemaps.ServiceMaps;
import com.oplus.shield.utils.HashUtils;
import com.oplus.shield.utils.PlatformKeyReader;
import com.oplus.shield.utils.ShieldConfig;
import com.oplus.shield.utils.ShieldLogger;
import com.oplus.shield.verify.AuthVerifier;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Shield {
    /**
     * Volatile so a thread taking the unlocked fast path in getInstance sees a fully constructed
     * instance.
     */
    public static volatile Shield instance;
    public Context context;
    public AuthVerifier verifier;
    public volatile boolean ready = false;

    public static Shield getInstance() {
        if (instance == null) {
            synchronized (Shield.class) {
                if (instance == null) {
                    instance = new Shield();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when debugMode is off and releaseEnabled is on; for example, debugMode
     * true gives true whatever the release flag is.
     */
    public static boolean isEnabled() {
        ShieldConfig.getInstance();
        return !(!ShieldConfig.debugMode && ShieldConfig.releaseEnabled);
    }

    /**
     * i is the transaction code; with descriptor it forms the key that AuthVerifier checks. Every
     * path that does not reach a success return ends in false.
     */
    public final boolean verifyCaller(int i, String descriptor) {
        boolean verified;
        AuthVerifier authVerifier = this.verifier;
        AuthCodeCache authCodeCache = authVerifier.authCache;
        Context cacheContext = authCodeCache.context;
        // The platform package's hash is computed once and kept in the shared cache for later
        // calls.
        if (TextUtils.isEmpty(authCodeCache.systemKey)) {
            authCodeCache.systemKey = HashUtils.hash(cacheContext, "SHA256", "android");
        }
        int callingUid = Binder.getCallingUid();
        int callingPid = Binder.getCallingPid();
        Context appContext = authVerifier.appContext;
        String[] packagesForUid = appContext.getPackageManager().getPackagesForUid(callingUid);
        String callerPackage = "";
        // A UID shared by several packages, or one with no package, cannot name a single package,
        // so the caller is matched by PID among the running processes instead.
        if (packagesForUid == null || packagesForUid.length != 1) {
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
            if (activityManager != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                    try {
                        if (runningAppProcessInfo.pid == callingPid) {
                            if (runningAppProcessInfo.pkgList == null || runningAppProcessInfo.pkgList.length == 0) {
                                String processName = runningAppProcessInfo.processName;
                                // A process name such as com.example.app:remote is cut at the
                                // colon, giving com.example.app.
                                if (processName.contains(":")) {
                                    callerPackage = processName.substring(0, processName.indexOf(":"));
                                } else {
                                    callerPackage = processName;
                                }
                            } else {
                                callerPackage = runningAppProcessInfo.pkgList[0];
                            }
                            break;
                        }
                    } catch (Exception e) {
                        // A failure on one process entry is logged and the loop moves on; if
                        // nothing matches, callerPackage stays empty and the check below fails.
                        ShieldLogger.error("get processName form running app processes exception " + e.getMessage());
                    }
                }
            }
        } else {
            callerPackage = packagesForUid[0];
        }
        // The same hash call and algorithm are used for the platform key, so the two values can be
        // compared directly.
        String hash = HashUtils.hash(appContext, "SHA256", callerPackage);
        if (TextUtils.isEmpty(callerPackage)) {
            ShieldLogger.error("Tingle Authentication Failed Cause Caller Package Empty");
        } else if (TextUtils.isEmpty(descriptor)) {
            ShieldLogger.error("Tingle Authentication Failed Cause Descriptor Empty : " + callerPackage);
        } else if (Binder.getCallingUid() == 1000) {
            return true;
        } else {
            if (TextUtils.isEmpty(authCodeCache.systemKey)) {
                authCodeCache.systemKey = HashUtils.hash(cacheContext, "SHA256", "android");
            }
            // A caller whose package hashes to the same value as the platform package passes at
            // once.
            if (!TextUtils.isEmpty(authCodeCache.systemKey) && TextUtils.equals(authCodeCache.systemKey, hash)) {
                return true;
            }
            // An allow-listed descriptor passes for any caller, before any package metadata is
            // read.
            if (ServiceMaps.allowedDescriptors.contains(descriptor)) {
                ShieldLogger.info("Tingle verity SUCCESS cause descriptor is [" + descriptor + "], Caller Package [" + callerPackage + "]");
                return true;
            }
            // Falls back to the AppPlatformCode entry when AppPlatformKey is empty; the same
            // fallback is repeated below with the app context.
            String platformKey = PlatformKeyReader.read(cacheContext, callerPackage, "AppPlatformKey");
            if (TextUtils.isEmpty(platformKey)) {
                ShieldLogger.info("Start to get AppPlatformCode.");
                platformKey = PlatformKeyReader.read(cacheContext, callerPackage, "AppPlatformCode");
            }
            AuthCodeInfo authCodeInfo = authCodeCache.cache.get(callerPackage);
            // Cached entries stay valid for two hours while hash and key are unchanged.
            if (authCodeInfo != null && System.currentTimeMillis() - authCodeInfo.timestamp <= 7200000L && TextUtils.equals(hash, authCodeInfo.signatureHash) && TextUtils.equals(platformKey, authCodeInfo.platformKey)) {
                // A cache hit skips reading and parsing the auth code but still runs the
                // per-transaction verify and records the outcome.
                verified = authVerifier.verify(ServiceMaps.getTransactionKey(i, descriptor), callerPackage);
                AuthVerifier.recordResult(i, callerPackage, descriptor, verified);
                return verified;
            }
            String appKey = PlatformKeyReader.read(appContext, callerPackage, "AppPlatformKey");
            if (TextUtils.isEmpty(appKey)) {
                ShieldLogger.info("Start to get AppPlatformCode.");
                appKey = PlatformKeyReader.read(appContext, callerPackage, "AppPlatformCode");
            }
            AuthCodeInfo readAuthCodeAndStatus;
            // Both empty cases give the AUTHCODE_EXPECTED status with no code bytes and no key.
            if (TextUtils.isEmpty(callerPackage)) {
                ShieldLogger.error("Get target packageName is empty");
                readAuthCodeAndStatus = new AuthCodeInfo("", 1004, new byte[0], null);
            } else if (TextUtils.isEmpty(appKey)) {
                ShieldLogger.error("Get target application authCode is empty");
                readAuthCodeAndStatus = new AuthCodeInfo("", 1004, new byte[0], null);
            } else {
                try {
                    // Starts as a failure, so that if no key passes, the caller is reported as
                    // AUTHENTICATE_FAIL.
                    readAuthCodeAndStatus = new AuthCodeInfo(callerPackage, 1002, new byte[0], null);
                    // The first key whose check reports success supplies the auth code.
                    for (Object key : androidx.collection.b.c(appKey, ";")) {
                        byte[][] checkResult = com.facebook.rebound.d.a(appContext, callerPackage, (String) key);
                        if (checkResult[0][0] == 1) {
                            readAuthCodeAndStatus = new AuthCodeInfo(callerPackage, 1001, checkResult[1], appKey);
                            break;
                        }
                    }
                } catch (Exception e) {
                    ShieldLogger.error("Check key get exception " + e.getMessage());
                    // An exception during the key checks also becomes AUTHENTICATE_FAIL instead of
                    // propagating.
                    readAuthCodeAndStatus = new AuthCodeInfo(callerPackage, 1002, new byte[0], null);
                }
            }
            if (readAuthCodeAndStatus.status == 1001) {
                // Each auth-code entry in the form type,values adds one permission list. Entries
                // without a comma, or with a type other than the two accepted strings, are
                // ignored. A repeated type replaces the earlier list.
                readAuthCodeAndStatus.permissionMap = new ConcurrentHashMap();
                ArrayList entries = androidx.collection.b.c(new String(readAuthCodeAndStatus.authCode), ";");
                int size = entries.size();
                for (int index = 0; index < size; index++) {
                    String entry = (String) entries.get(index);
                    int indexOf = entry.indexOf(",");
                    if (indexOf != -1) {
                        String type = entry.substring(0, indexOf);
                        String values = entry.substring(indexOf + 1);
                        if (TextUtils.equals(type, "epona") || TextUtils.equals(type, "tingle")) {
                            ConcurrentHashMap permissionMap = readAuthCodeAndStatus.permissionMap;
                            PermissionList permissionList = new PermissionList();
                            CopyOnWriteArrayList permissions = new CopyOnWriteArrayList<>();
                            permissionList.permissions = permissions;
                            permissions.clear();
                            permissions.addAll(androidx.collection.b.c(values, ","));
                            permissionMap.put(type, permissionList);
                            StringBuilder sb = new StringBuilder("Package : ");
                            sb.append(readAuthCodeAndStatus.packageName);
                            sb.append(" Permission : type [");
                            sb.append(type);
                            sb.append("] -");
                            sb.append(androidx.collection.b.c(values, ","));
                            ShieldLogger.info(sb.toString());
                        }
                    }
                }
                // The time and hash are stored so that the cache check above can reject entries
                // past the age limit or from a package whose hash has changed.
                readAuthCodeAndStatus.timestamp = System.currentTimeMillis();
                readAuthCodeAndStatus.signatureHash = hash;
                // Only successful results are cached; a failed caller is read and checked again on
                // every call.
                authCodeCache.cache.put(callerPackage, readAuthCodeAndStatus);
                verified = authVerifier.verify(ServiceMaps.getTransactionKey(i, descriptor), callerPackage);
                AuthVerifier.recordResult(i, callerPackage, descriptor, verified);
                return verified;
            }
            // Any status other than success logs its name and falls through to the final false.
            StringBuilder sb2 = new StringBuilder("Tingle Authentication Failed ");
            String statusName;
            switch (readAuthCodeAndStatus.status) {
                case 1001:
                    statusName = "AUTHENTICATE_SUCCESS";
                    break;
                case 1002:
                    statusName = "AUTHENTICATE_FAIL";
                    break;
                case 1003:
                    statusName = "TIME_EXPIRED";
                    break;
                case 1004:
                    statusName = "AUTHCODE_EXPECTED";
                    break;
                case 1005:
                    statusName = "VERSION_INCOMPATIBLE";
                    break;
                case 1006:
                    statusName = "AUTHCODE_RECYCLE";
                    break;
                case 1007:
                    statusName = "AUTHCODE_INVALID";
                    break;
                case 1008:
                    statusName = "CAPABILITY_EXCEPTION";
                    break;
                case 1009:
                    statusName = "INTERNAL_EXCEPTION";
                    break;
                case 1010:
                    statusName = "NONE_PERMISSION";
                    break;
                default:
                    statusName = android.support.v4.media.a_2.a("unknown status code: ", readAuthCodeAndStatus.status);
                    break;
            }
            sb2.append(statusName);
            sb2.append(" Package : ");
            sb2.append(callerPackage);
            ShieldLogger.error(sb2.toString());
        }
        return false;
    }
}
