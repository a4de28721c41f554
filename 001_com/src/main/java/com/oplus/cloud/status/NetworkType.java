/*
 * Integer codes 0, 1 and 2 for the none, data and unmetered network types.
 */
package com.oplus.cloud.status;

public class NetworkType {
    public final static int NETWORK_TYPE_NONE = 0;
    public final static int NETWORK_TYPE_DATA = 1;
    public final static int NETWORK_TYPE_UNMETERED = 2;
}
