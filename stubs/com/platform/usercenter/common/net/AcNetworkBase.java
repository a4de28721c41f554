// Stand-in for the account SDK's network set-up (outside SDK, not in the tree): it keeps the app context;
// the services' settings pass through setNetworkBuilder, and no account server is reached from here.
package com.platform.usercenter.common.net;

import android.content.Context;

import com.platform.account.net.netrequest.uc.builder.NetworkBuilder;

public abstract class AcNetworkBase {
    protected Context mContext;

    public AcNetworkBase(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public abstract boolean isOpen();

    public abstract NetworkBuilder setNetworkBuilder(String key, NetworkBuilder builder);

    public abstract boolean isOverseaOnePlus();
}
