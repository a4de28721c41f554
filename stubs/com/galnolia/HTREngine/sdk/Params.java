// Stand-in for the interface Params of the handwriting recognition engine SDK (com.galnolia.HTREngine), written from its callers in this tree.
package com.galnolia.HTREngine.sdk;

import com.galnolia.HTREngine.impl_native.ParamsNative;
import com.galnolia.HTREngines.shape.sdk.CalculateParams;

/**
 * Settings of a recognition editor: mode, configuration, data folders and which results it gives.
 */
public interface Params {
    static Params createInstance() {
        return new ParamsNative();
    }

    CalculateParams getCalculateParams();

    int getMode();

    void setMode(int mode);

    void setAssociateDataDir(String path);

    void setConfigName(String configName);

    void setDataDir(String path);

    void setKeyValuesConfig(String keyValuesJson);

    void setResultAssociational(boolean enable);

    void setResultCalculate(boolean enable);

    void setResultCandidate(boolean enable);

    void setResultCoordinate(boolean enable);

    void setResultPartitionCoordinate(boolean enable);

    void setResultSpanProcessed(boolean enable);

    void setWordSplitTimeLot(long wordSplitTimeLot);
}
