// Stand-in for the account SDK's sign-in result (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {
    public boolean isLogin;
    public String token;
    public String deviceId;
    public String resultCode;
    public String resultMsg;
    public BasicUserInfo userInfo;

    @Override
    public String toString() {
        return "SignInAccount{isLogin=" + isLogin + ", resultCode=" + resultCode + ", resultMsg=" + resultMsg + "}";
    }
}
