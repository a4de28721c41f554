package com.heytap.ipswitcher.strategy;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Comparator;

/**
 * IPv6 优先比较器
 */
public final class Ipv6FirstComparator implements Comparator<InetAddress> {

    @Override
    public int compare(InetAddress addressV1, InetAddress addressV2) {
        // 1. 判断是否是有效的 IPv6 地址 (非回环地址)
        boolean isV1 = isValidIPv6(addressV1);
        // 2. 判断是否是有效的 IPv6 地址 (非回环地址)
        boolean isV2 = isValidIPv6(addressV2);
        // 3. 如果 V1 是有效 IPv6, 则排在前面
        if (isV1) {
            return isV2 ? 0 : -1;
        }
        // 4. 如果 V2 是有效 IPv6, 则 V1 排在 V2 之后
        if (isV2) {
            return 1;
        }

        return 0;
    }

    /**
     * True only for a non-loopback Inet6Address; null is not an instance, so it yields false.
     */
    private boolean isValidIPv6(InetAddress address) {
        // 1. 类型检查
        if (!(address instanceof Inet6Address)) {
            return false;
        }
        // 2. 回环地址检查
        if (address.isLoopbackAddress()) {
            return false;
        }
        return true;
    }

}
