package com.oplus.cloud.anchor;

import android.provider.BaseColumns;

/**
 * structure sync anchor table
 */
public class AnchorColumns implements BaseColumns {

    /**
     * sync module name {@link com.oplus.cloud.agent.SyncAgentContants.DataType}
     */
    public static final String MODULE = "module";

    /**
     * sync type {@link com.oplus.cloud.agent.SyncAgentContants.SyncType}
     */
    public static final String SYNC_TYPE = "sync_type";

    /**
     * anchor timestamp
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * anchor table name
     */
    public static final String TABLE_NAME = "anchor";
}
