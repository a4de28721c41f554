// Stand-in for the account SDK's request body of the basic-info call (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk.http;

public class AccountBasicParam {
}
