// Stand-in for the vendor network SDK's domain unit record (outside SDK, not in the tree), written from its callers
// (which read it through both its getters and its property names): the unit set the DNS server assigned a host,
// when it was stored, and the aug and adg values of the request that asked for it. A row of the DNS database.
package com.heytap.httpdns.domainUnit;

public class DomainUnitEntity {
    private String dnUnitSet;
    private long timestamp;
    private String host;
    private String aug;
    private String adg;

    public DomainUnitEntity() {
        this("", 0L, "", null, null);
    }

    public DomainUnitEntity(String dnUnitSet, long timestamp, String host, String aug, String adg) {
        this.dnUnitSet = dnUnitSet;
        this.timestamp = timestamp;
        this.host = host;
        this.aug = aug;
        this.adg = adg;
    }

    public String getDnUnitSet() {
        return dnUnitSet;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getHost() {
        return host;
    }

    public String getAug() {
        return aug;
    }

    public String getAdg() {
        return adg;
    }

    @Override
    public String toString() {
        return "DomainUnitEntity(dnUnitSet=" + dnUnitSet + ", timestamp=" + timestamp + ", host=" + host
                + ", aug=" + aug + ", adg=" + adg + ")";
    }
}
