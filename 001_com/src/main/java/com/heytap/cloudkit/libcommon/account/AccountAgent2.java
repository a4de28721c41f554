package com.heytap.cloudkit.libcommon.account;

import androidx.annotation.NonNull;
import androidx.appcompat.app.r;

import com.heytap.cloudkit.libcommon.provider.LogoutDeleteDataResult;

/**
 * 类介绍：AccountAgent2
 *
 */
public interface AccountAgent2 {

    /**
     * 刷新token
     *
     * @param callback callback
     */
    void refreshToken(@NonNull CompletableCallback callback);

    /**
     * 请求登录
     *
     * @param activity activity
     */
    void requestSignInAccount(@NonNull r activity);

    /**
     * 获取登录信息，异步
     *
     * @param accountAgentCallback accountAgentCallback
     */
    void getSignInAccount(@NonNull AccountCallbackAdapter accountAgentCallback);

    /**
     * 登出
     *
     * @param isDeleteData isDeleteData
     * @return LogoutDeleteDataResult
     */
    LogoutDeleteDataResult logout(boolean isDeleteData);

}
