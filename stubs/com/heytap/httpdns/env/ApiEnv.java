// Stand-in for the vendor HTTP DNS server environments (outside SDK, not in the tree).
package com.heytap.httpdns.env;

public enum ApiEnv {
    RELEASE,
    TEST,
    DEV
}
