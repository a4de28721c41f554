// Stand-in for the account SDK's stored account (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk.model;

public class AccountEntity {
    public String ssoid;
    public String accountName;
    public String authToken;
}
