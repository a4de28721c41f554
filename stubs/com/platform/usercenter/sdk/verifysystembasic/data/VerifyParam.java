// Stand-in for the account verification SDK's request (outside SDK, not in the tree): the token to verify, the
// secret item's key and vault type, the caller's business and app ids and the kind of verification.
package com.platform.usercenter.sdk.verifysystembasic.data;

public class VerifyParam {
    public final String userToken;
    public final String bizk;
    public final String bizs;
    public final String businessId;
    public final String appId;
    public final String operateType;

    private VerifyParam(Builder builder) {
        userToken = builder.userToken;
        bizk = builder.bizk;
        bizs = builder.bizs;
        businessId = builder.businessId;
        appId = builder.appId;
        operateType = builder.operateType;
    }

    public static class Builder {
        private String userToken;
        private String bizk;
        private String bizs;
        private String businessId;
        private String appId;
        private String operateType;

        public Builder userToken(String value) {
            userToken = value;
            return this;
        }

        public Builder bizk(String value) {
            bizk = value;
            return this;
        }

        public Builder bizs(String value) {
            bizs = value;
            return this;
        }

        public Builder businessId(String value) {
            businessId = value;
            return this;
        }

        public Builder appId(String value) {
            appId = value;
            return this;
        }

        public Builder operateType(String value) {
            operateType = value;
            return this;
        }

        public VerifyParam create() {
            return new VerifyParam(this);
        }
    }
}
