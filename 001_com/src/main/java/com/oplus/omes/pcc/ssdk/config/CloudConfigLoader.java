/*
 * ConfigSource whose bytes come from the shared CloudConfigManager, so each read may also start a
 * background cloud sync; release and notifyUser do nothing.
 */
package com.oplus.omes.pcc.ssdk.config;

import android.content.Context;

import com.oplus.omes.pcc.ssdk.cloudconfig.CloudConfigManager;

/**
 * 加载加密配置数据的加载器
 */
public final class CloudConfigLoader extends ConfigSource {
    @Override
    public void release() {
    }

    @Override
    public final byte[] readData() {
        return CloudConfigManager.getInstance(this.context).getFileData();
    }

    @Override
    public void notifyUser(int i, String s) {
    }

    public CloudConfigLoader(Context context, int sdkType) {
        super(context,sdkType);
    }
}
