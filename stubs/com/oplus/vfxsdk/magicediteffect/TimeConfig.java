// Stand-in for the magic-edit effect SDK's animation durations (com.oplus.vfxsdk.magicediteffect), written from its
// caller VFXTextureView.setAnimationTime: the scan line's and the mosaic hiding's durations.
package com.oplus.vfxsdk.magicediteffect;

public class TimeConfig {
    public float mScanTime;
    public float mMosaicHideTime;

    public TimeConfig(float scanTime, float mosaicHideTime) {
        mScanTime = scanTime;
        mMosaicHideTime = mosaicHideTime;
    }
}
