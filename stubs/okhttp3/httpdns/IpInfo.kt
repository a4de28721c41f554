// Stand-in for the vendor network SDK's resolved address entity (outside SDK, not in the tree), written from its
// callers: one address of a host as a DNS source (DnsType value) gave it for a carrier, with its port, weight and
// domain unit set, when it expires (by default its ttl in seconds from now) and the failures seen on it. Stored as
// a row of the DNS database; the resolved InetAddress objects are not.
package okhttp3.httpdns

import com.heytap.baselib.database.annotation.DbField
import com.heytap.common.iinterface.IWeight
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class IpInfo @JvmOverloads constructor(
    var host: String = "",
    var dnsType: Int = 0,
    var ttl: Long = 0,
    var carrier: String = "",
    var ip: String = "",
    var port: Int = 0,
    var weight: Int = 0,
    @field:DbField("dn_unit_set") var dnUnitSet: String = "",
    var failCount: Int = 0,
    var failTime: Long = 0,
    var failMsg: String? = null,
    var expire: Long = System.currentTimeMillis() + ttl * 1000,
    @Transient var inetAddress: InetAddress? = null,
    @Transient var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null
) : IWeight {
    override fun weight(): Int = weight


    fun isExpire(): Boolean = expire < System.currentTimeMillis()

    /** Whether a failure was recorded within the last window milliseconds (half an hour by default). */
    @JvmOverloads
    fun isFailedRecently(window: Long = 1800_000L): Boolean = failCount > 0 && System.currentTimeMillis() - failTime < window

    /** Clears the recorded failures; returns whether there were any, that is whether the row changed. */
    fun markSuccess(): Boolean {
        if (failCount == 0) return false
        failCount = 0
        failTime = 0
        failMsg = null
        return true
    }

    fun markFailed(count: Int, time: Long, msg: String) {
        failCount += count
        failTime = time
        failMsg = msg
    }

    override fun toString(): String =
        "IpInfo(host=$host, dnsType=$dnsType, carrier=$carrier, ip=$ip, port=$port, weight=$weight, " +
            "dnUnitSet=$dnUnitSet, expire=$expire, failCount=$failCount, failMsg=$failMsg)"
}
