/*
 * Describes the active network as an upper-case type name and uses the network's extra info for
 * mobile connections; it returns "0" when there is no active network.
 */
package com.platform.account.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.platform.account.net.AppContext;
import com.platform.account.net.log.CloudLogger;

/**
 * 网络信息帮助类
 */
public final class NetInfoHelper {

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkType() {
        String strNetWorkType = "0";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, or on any exception such as a null AppContext.context, the
            // result stays "0".
            if (networkInfo != null) {
                strNetWorkType = networkInfo.getTypeName()
                        .toUpperCase();
                if ("MOBILE".equalsIgnoreCase(strNetWorkType)) {
                    String extra = networkInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(extra)) {
                        // For mobile networks a non-empty extra info string replaces the type
                        // name, also upper-cased; otherwise "MOBILE" is returned.
                        strNetWorkType = extra.toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            CloudLogger.logError("NetInfoHelper", e.toString());
        }
        return strNetWorkType;
    }

}
