// Stand-in for the account network SDK's request settings of one service (outside SDK, not in the tree):
// the extension that an app attaches to them.
package com.platform.account.net.netrequest.uc.builder;

public class NetworkBuilder {
    public Object extension;
}
