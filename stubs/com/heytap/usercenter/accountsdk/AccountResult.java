// Stand-in for the account SDK's stored account result (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk;

public class AccountResult {
    private int resultCode;
    private String accountName;
    private String oldUserName;

    public int getResultCode() {
        return resultCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getOldUserName() {
        return oldUserName;
    }
}
