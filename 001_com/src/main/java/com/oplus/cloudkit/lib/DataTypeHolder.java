/*
 * Mutable holder for one cloud data type, null until assigned.
 */
package com.oplus.cloudkit.lib;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class DataTypeHolder {
    public CloudDataType dataType;
}
