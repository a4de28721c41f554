// Stand-in for the account verification SDK's entry point (outside SDK, not in the tree). Verification runs in the
// system account app, which is not on this device: every request is answered on the main thread with the account
// SDK's "the account service is gone" code, so the caller's verification fails.
package com.platform.usercenter.sdk.verifysystembasic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.AcVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

public final class AcVerifyAgent {
    private AcVerifyAgent() {
    }

    public static void startVerifyForResult(Activity activity, VerifyParam param, VerifySysCallBack callBack) {
        ResponseEnum answer = ResponseEnum.REMOTE_SERVICE_DEAD;
        new Handler(Looper.getMainLooper()).post(() -> callBack.callBack(new AcVerifyResultData(answer.getCode(), answer.getRemark())));
    }
}
