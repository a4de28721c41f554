/*
 * Shared network base that lazily creates one process-wide instance and attaches an
 * IdNetworkExtension to each non-null request builder. Setting the static needsReinit flag makes
 * the next getInstance call re-run init with the context passed to that call. init clears the
 * flag, so each time the flag is set, only one re-initialisation follows.
 */
package com.calnotec;

import android.content.Context;

import shared.core.util.config.FeatureFlags;

import com.platform.account.net.netrequest.uc.builder.NetworkBuilder;
import com.platform.account.net.utils.AppVersionUtil;
import com.platform.account.net.utils.DeviceInfoUtil;
import com.platform.account.net.utils.StringUtil2;
import com.platform.usercenter.common.net.AcNetworkBase;
import com.platform.usercenter.common.util.AcLogUtil;

public class IdNetwork extends AcNetworkBase {
    public static volatile IdNetwork instance;
    public static boolean needsReinit = false;

    public IdNetwork(Context context) {
        super(context);
    }

    /**
     * Double-checked locking on the volatile field means only one instance is constructed; on
     * later calls the passed context is used only when a re-init is pending.
     */
    public static IdNetwork getInstance(Context context) {
        if (instance == null) {
            synchronized (IdNetwork.class) {
                if (instance == null) {
                    instance = new IdNetwork(context);
                }
            }
        }
        boolean needInit = needsReinit;
        if (needInit) {
            instance.init(context);
            needsReinit = false;
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        needsReinit = false;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public NetworkBuilder setNetworkBuilder(String key, NetworkBuilder builder) {
        if (builder != null) {
            // Null builders skip this step and are returned as null.
            builder.extension = new IdNetworkExtension(mContext);
        }
        return builder;
    }

    /**
     * 设置是否为海外OnePlus的机型
     */
    @Override
    public boolean isOverseaOnePlus() {
        // 海外机判断
        boolean isOverseaOp = false;
        if (DeviceInfoUtil.isBrandSupported(mContext) && FeatureFlags.overseaEnabled) {
            // Both the brand check and the feature flag must pass; the version code must then
            // reach 82800, so 82799 gives false and 82800 gives true.
            isOverseaOp = (AppVersionUtil.getVersionCode(mContext, StringUtil2.getPackageName("")) >=
                    82800);
        }
        AcLogUtil.i("AcIDNetworkUtil", "set isOverseaOp $isOverseaOp");
        return isOverseaOp;
    }
}
