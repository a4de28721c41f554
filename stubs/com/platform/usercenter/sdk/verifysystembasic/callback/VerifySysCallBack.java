// Stand-in for the account verification SDK's result callback (outside SDK, not in the tree).
package com.platform.usercenter.sdk.verifysystembasic.callback;

import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData;

public interface VerifySysCallBack {
    void callBack(AcVerifyResultData result);
}
