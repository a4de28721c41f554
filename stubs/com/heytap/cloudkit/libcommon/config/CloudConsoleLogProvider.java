// Stand-in for the CloudKit SDK's console log provider (outside SDK, not in the tree): the app turns
// the device's identifiers into the metadata that tags the SDK's console log. The log console is a
// server that is not rebuilt, so the SDK keeps the provider and asks it nothing here.
package com.heytap.cloudkit.libcommon.config;

import java.util.Map;

public interface CloudConsoleLogProvider {
    /** The metadata for [ids]; ids is null when the SDK has none. */
    Map<String, String> getMetadata(CloudDeviceIds ids);
}
