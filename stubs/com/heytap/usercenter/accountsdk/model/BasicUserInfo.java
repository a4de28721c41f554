// Stand-in for the account SDK's user profile (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk.model;

public class BasicUserInfo {
    public String ssoid;
    public String userName;
    public String country;
    public boolean userNameNeedModify;
    public String accountName;
    public String avatarUrl;
    public String gender;
    public boolean classifyByAge;
    public String status;
    public String boundPhone;
    public String boundEmail;
    public long registerTime;
}
