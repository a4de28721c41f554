// Stand-in for the account SDK's helper that opens the account app (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;
import android.content.Intent;

public final class AccountHelper {
    private AccountHelper() {
    }

    /** The account app is absent, so there is no page to open. */
    public static Intent getUserCenterIntent(Context context) {
        return null;
    }
}
