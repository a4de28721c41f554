package com.heytap.cloudkit.libcommon.account;

import androidx.annotation.NonNull;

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
     * @param callback callback
     */
    void requestSignInAccount(@NonNull AccountInfoCallback callback);

    /**
     * 获取登录信息，异步
     *
     * @param accountAgentCallback accountAgentCallback
     */
    void getSignInAccount(@NonNull AccountInfoCallback accountAgentCallback);

    /**
     * 登出
     *
     * @param isDeleteData isDeleteData
     * @return LogoutDeleteDataResult
     */
    LogoutDeleteDataResult logout(boolean isDeleteData);

}
