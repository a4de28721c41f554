package com.oplus.cloud;

import android.content.Context;

import com.oplus.cloud.account.Account;
import com.oplus.cloud.agent.AbstractSyncAgentManager;
import com.oplus.cloud.data.PacketFactory;
import com.oplus.cloud.protocol.URLFactory;

/**
 * What a legacy sync run needs from its host: the context, the signed-in account, the packet
 * format, the server addresses and, where there is one, the manager that finds an agent by module.
 */
public interface CloudContext {
    Context getContext();

    Account getAccount();

    PacketFactory getPacketFactory();

    URLFactory getURLFactory();

    AbstractSyncAgentManager getSyncAgentManager();
}
