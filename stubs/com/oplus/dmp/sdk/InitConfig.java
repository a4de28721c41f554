// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.InitConfig: the versions, logger and analyzer setup the SDK starts with.
package com.oplus.dmp.sdk;

import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.common.log.ILogger;

public class InitConfig {
    private final int[] supportVersions;
    private ILogger logger;
    // The SDK's callers hand in only the versions: the local analyzer starts with the builder's defaults.
    private final LocalAnalyzerConfigure localAnalyzerConfigure = new LocalAnalyzerConfigure.Builder().build();

    public InitConfig(int... supportVersions) {
        this.supportVersions = supportVersions;
    }

    public int[] getSupportVersions() {
        return supportVersions;
    }

    public ILogger getLogger() {
        return logger;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public LocalAnalyzerConfigure getLocalAnalyzerConfigure() {
        return localAnalyzerConfigure;
    }
}
