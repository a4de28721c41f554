// Stand-in for the account SDK's user profile (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    public String ssoid;
    public String userName;
    public String country;
    public boolean userNameNeedModify;
}
