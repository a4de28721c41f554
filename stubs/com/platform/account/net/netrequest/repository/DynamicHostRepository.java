// Stand-in for the account SDK's dynamic host repository (com.platform.account.net): it asks the account
// server for the country-to-domain mapping. The account server is not rebuilt, so it answers as an
// unreachable server: no response, and HostConfigHelper keeps the host config it has.
package com.platform.account.net.netrequest.repository;

import com.platform.account.net.netrequest.bean.DynamicHostResponse;

public final class DynamicHostRepository {
    private DynamicHostRepository() {
    }

    /** The account server's answer for the base url; null, as no account server is reachable here. */
    public static DynamicHostResponse fetchDynamicHost(String baseUrl) {
        return null;
    }
}
