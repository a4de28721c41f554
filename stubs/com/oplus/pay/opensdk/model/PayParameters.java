// Stand-in for the pay SDK's pay parameters (outside SDK, not in the tree): a pre-order with what the pay
// server answered for it.
package com.oplus.pay.opensdk.model;

public class PayParameters extends PreOrderParameters {
    public String mPartnerId;
    public String mNotifyUrl;
    public String mPartnerOrder;
    public String mSign;
    public double mAmount;
    public String mCurrencyCode;
    public String mProductName;
    public String mProductDesc;
    public String mAttach;
    public int mType;
    public int mAutoRenew;
    public String signAgreementNotifyUrl;
    public String mFactor;
    public boolean isAccount;
    public boolean creditEnable;
    public String renewalExtra;
    public String extraInfo;
}
