// Stand-in for the account network SDK's host config answer (com.oplus.account.netrequest.bean, not in the tree): the
// user's region, the host url of each region and how long (ms) the answer may be used before it is asked again.
package com.oplus.account.netrequest.bean;

import java.util.Map;

public final class AcGetInitHostResponse {
    public String region;
    public Map<String, String> hostUrlMap;
    public long refreshInterval;
}
