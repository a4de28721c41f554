// Stand-in for the pay SDK's pre-order parameters (outside SDK, not in the tree).
package com.oplus.pay.opensdk.model;

public class PreOrderParameters {
    public String mCountryCode;
    public String mCurrencyName;
    public String mPackageName;
    public String mSource;
    public String mAppVersion;
    public String prePayToken;
    public String mPayId;
    public String mToken;
    public String mChannelId;
    public String mAutoOrderChannel;
    public boolean acrossScreen;
    public int mCount;
}
