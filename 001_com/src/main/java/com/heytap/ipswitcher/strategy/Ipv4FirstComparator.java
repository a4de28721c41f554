package com.heytap.ipswitcher.strategy;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Comparator;

/**
 * IPv4 优先比较器
 */
public final class Ipv4FirstComparator implements Comparator<InetAddress> {

    @Override
    public int compare(InetAddress addressV1, InetAddress addressV2) {
        // 1. 判断是否是有效的 IPv4 地址 (非回环地址)
        boolean isV1 = isValidIPv4(addressV1);
        // 2. 判断是否是有效的 IPv4 地址 (非回环地址)
        boolean isV2 = isValidIPv4(addressV2);
        // 3. 如果 V1 是有效 IPv4, 则排在前面
        if (isV1) {
            return isV2 ? 0 : -1;
        }
        // 4. 如果 V2 是有效 IPv4, 则 V1 排在 V2 之后
        if (isV2) {
            return 1;
        }

        return 0;
    }

    /**
     * True only for a non-loopback Inet4Address; null is not an instance, so it yields false.
     */
    private boolean isValidIPv4(InetAddress address) {
        // 1. 类型检查
        if (!(address instanceof Inet4Address)) {
            return false;
        }
        // 2. 回环地址检查
        if (address.isLoopbackAddress()) {
            return false;
        }
        return true;
    }

}
