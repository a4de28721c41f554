package com.heytap.cloudkit.libcommon.account;

import androidx.annotation.NonNull;

/**
 * 类介绍：账户信息回调
 *
 */
public interface AccountInfoCallback {
    /**
     * 账户信息回调
     *
     * @param accountInfo accountInfo
     */
    void onAccountInfo(@NonNull AccountInfo accountInfo);
}
