// Stand-in for the vendor network detector SDK's detector settings (outside SDK, not in the tree): how many
// records the detector keeps, how often it updates and its sample ratio, as the cloud config gives them.
package com.heytap.nearx.http.detector.config;

public class DetectorEntity {
    public int maxRecordsNum = 1000;
    public int updatePeriod = 10000;
    public int sampleRatio;

    /** Takes the given settings and returns this entity. */
    public DetectorEntity copy(int maxRecordsNum, int updatePeriod, int sampleRatio) {
        this.maxRecordsNum = maxRecordsNum;
        this.updatePeriod = updatePeriod;
        this.sampleRatio = sampleRatio;
        return this;
    }
}
