/*
 * Builds the client identity headers from the IDs a BizHeaderManager supplies and returns a new
 * map on each call.
 */
package com.platform.account.net.utils;

import android.text.TextUtils;

import com.platform.account.net.config.BizHeaderManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 公共请求头管理
 */
public final class HeaderUtil {

    /**
     * 生成请求头的map
     *
     * @return 请求头的map
     */
    public static ConcurrentHashMap buildHeaders(BizHeaderManager bizHeaderManager) {
        ConcurrentHashMap headers = new ConcurrentHashMap<String, String>();

        // A null manager yields an empty map rather than a map of empty headers.
        if (bizHeaderManager != null) {
            String guid = bizHeaderManager.getGuid();
            // Null IDs become empty strings because ConcurrentHashMap throws NullPointerException
            // on null values. All five headers are therefore present whenever a manager is given.
            headers.put("X-Client-GUID",
                    TextUtils.isEmpty(guid) ? "" : guid);
            String ouid = bizHeaderManager.getOuid();
            headers.put("X-Client-OUID",
                    TextUtils.isEmpty(ouid) ? "" : ouid);
            String duid = bizHeaderManager.getDuid();
            headers.put("X-Client-DUID",
                    TextUtils.isEmpty(duid) ? "" : duid);
            String auid = bizHeaderManager.getAuid();
            headers.put("X-Client-AUID",
                    TextUtils.isEmpty(auid) ? "" : auid);
            String apid = bizHeaderManager.getApid();
            headers.put("X-Client-APID",
                    TextUtils.isEmpty(apid) ? "" : apid);
        }
        return headers;
    }

}
