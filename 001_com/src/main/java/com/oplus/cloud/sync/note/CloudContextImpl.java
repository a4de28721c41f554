package com.oplus.cloud.sync.note;

import android.content.Context;

import com.oplus.cloud.CloudContext;
import com.oplus.cloud.account.Account;
import com.oplus.cloud.agent.AbstractSyncAgentManager;
import com.oplus.cloud.data.PacketFactory;
import com.oplus.cloud.data.json.JsonPacketFactory;
import com.oplus.cloud.protocol.DefaultURLFactory;
import com.oplus.cloud.protocol.URLFactory;

/**
 * The notes sync context: JSON packets, the release server addresses and the account from the
 * account service. It has no agent manager, as the note sync service hands its executor the agent.
 * terminate marks a running sync to stop; the sync code polls isTermination.
 */
public class CloudContextImpl implements CloudContext {
    private final Context mContext;
    private final PacketFactory mPacketFactory = new JsonPacketFactory();
    private volatile boolean mIsTermination;

    public CloudContextImpl(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Account getAccount() {
        Account account = new Account();
        account.name = AccountUtils.getAccountName(mContext);
        account.token = AccountUtils.getToken(mContext);
        return account;
    }

    @Override
    public PacketFactory getPacketFactory() {
        return mPacketFactory;
    }

    @Override
    public URLFactory getURLFactory() {
        return DefaultURLFactory.getInstance();
    }

    @Override
    public AbstractSyncAgentManager getSyncAgentManager() {
        return null;
    }

    public boolean isTermination() {
        return mIsTermination;
    }

    public void terminate(boolean termination) {
        mIsTermination = termination;
    }
}
