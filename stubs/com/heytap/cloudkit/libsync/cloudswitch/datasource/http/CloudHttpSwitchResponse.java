// Stand-in for the CloudKit SDK's server answer to a switch upload (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

public class CloudHttpSwitchResponse {
}
