/*
 * Builds request Bundles for the provider connector at authority com.oplus.dmp.server, path main,
 * and returns the reply Bundles unchanged, except for the version check, which reduces the reply
 * to a single int. Dictionary clear and update requests share the remote method processRemoteDict
 * and are told apart by the method key, set to clear or update. Each also carries the caller's
 * package name and a doInstantly flag, which the shorter overloads set to false.
 */
package com.oplus.dmp.sdk.connector;

import android.net.Uri;
import android.os.Bundle;

import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.common.utils.VersionUtil;
import com.oplus.dmp.sdk.connector.impl.AbsConnector;
import com.oplus.dmp.sdk.connector.impl.provider.ProviderBundleConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainServiceProxy {
    private static final String CLEAR_METHOD = "clear";
    private static final String DICT_NAME_LIST_KEY = "dictNames";
    private static final String DO_INSTANTLY_KEY = "doInstantly";
    private static final String HAS_FAILED_KEY = "hasFailed";
    private static final String METHOD_KEY = "method";
    private static final String UPDATE_METHOD = "update";
    private final AbsConnector<Bundle> mConnectorImpl = new ProviderBundleConnector("com.oplus.dmp.server", "main");

    public Bundle queryDmpExternalResources(String dataProviderUri) {
        Bundle arg = new Bundle();
        arg.putString("callingPackage", GlobalContext.getPackageName());
        return mConnectorImpl.request("queryExternalResources", arg);
    }

    public Bundle clearDmpDict(List<String> dictNames) {
        return clearDmpDict(dictNames, false);
    }

    public Bundle clearDmpDict(List<String> dictNames, boolean doInstantly) {
        Bundle arg = new Bundle();
        arg.putString("callingPackage", GlobalContext.getPackageName());
        arg.putBoolean(DO_INSTANTLY_KEY, doInstantly);
        arg.putString(METHOD_KEY, CLEAR_METHOD);
        // The names are copied into an ArrayList because putStringArrayList only accepts that
        // type; a null dictNames makes the ArrayList constructor throw NullPointerException.
        arg.putStringArrayList(DICT_NAME_LIST_KEY, new ArrayList<>(dictNames));
        return mConnectorImpl.request("processRemoteDict", arg);
    }

    public Bundle updateAnalyzerDictionary(List<DictConfig> dictConfigs, ArrayList<Uri> uris) {
        return updateAnalyzerDictionary(dictConfigs, uris, false);
    }

    public Bundle updateAnalyzerDictionary(List<DictConfig> dictConfigs, ArrayList<Uri> uris, boolean doInstantly) {
        Bundle arg = new Bundle();
        // The URIs go in as a parcelable list, while the dictionary configs are serialized by
        // GsonHelper into one string under dictConfigs.
        arg.putParcelableArrayList("uris", uris);
        arg.putString(METHOD_KEY, UPDATE_METHOD);
        arg.putString("dictConfigs", GsonHelper.toJson(dictConfigs));
        arg.putString("callingPackage", GlobalContext.getPackageName());
        arg.putBoolean(DO_INSTANTLY_KEY, doInstantly);
        return mConnectorImpl.request("processRemoteDict", arg);
    }

    /**
     * Returns -1 when there is no reply or no usable server version; otherwise it defers to
     * VersionUtil.getVersion with the client's versions and the server's.
     */
    public int checkApiVersion(int[] versions) {
        Bundle arg = new Bundle();
        arg.putIntArray("versions", versions);
        Bundle resultBundle = mConnectorImpl.request("checkVersion", arg);
        if (resultBundle == null) {
            return -1;
        }
        // A non-empty api_versions array takes priority over the single result value.
        int[] dmpVersionArray = resultBundle.getIntArray("api_versions");
        if (dmpVersionArray != null && dmpVersionArray.length > 0) {
            Logger.d("SearchManager", "checkApiVersion, dmpVersionArray: " + Arrays.toString(dmpVersionArray));
            return VersionUtil.getVersion(versions, dmpVersionArray);
        }
        // getInt yields 0 when result is absent, which the check below maps to -1. Example: a
        // reply with no api_versions and result 3 leads to VersionUtil.getVersion(versions, {3}).
        int dmpVersion = resultBundle.getInt("result");
        if (dmpVersion <= 0) {
            return -1;
        }
        Logger.d("SearchManager", "checkApiVersion, dmpVersion: " + dmpVersion);
        return VersionUtil.getVersion(versions, new int[]{dmpVersion});
    }
}
