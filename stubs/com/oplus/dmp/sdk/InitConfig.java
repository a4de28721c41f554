// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.InitConfig: the versions, logger and analyzer setup the SDK starts with.
package com.oplus.dmp.sdk;

import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.common.log.ILogger;

public class InitConfig {
    private final int[] supportVersions;
    private ILogger logger;
    private LocalAnalyzerConfigure localAnalyzerConfigure;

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

    public void setLocalAnalyzerConfigure(LocalAnalyzerConfigure configure) {
        localAnalyzerConfigure = configure;
    }
}
