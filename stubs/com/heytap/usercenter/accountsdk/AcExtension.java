// Stand-in for the account SDK's host hooks (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk;

public interface AcExtension {
    boolean isForeground();

    boolean isShowAcPage();
}
