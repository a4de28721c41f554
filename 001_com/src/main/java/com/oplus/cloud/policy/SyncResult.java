package com.oplus.cloud.policy;

/**
 * Result returned by {@link SyncRequest.DoSyncCallback}.
 */
public class SyncResult {
    /** Constant <code>EXCEPTION_NONE=0</code> */
    public final static int EXCEPTION_NONE = 0;

    /**
     * Negative, so it stays outside the category ranges below.
     */
    public final static int SYNC_FAIl_EXCEPTION = -1;

    /* Server exception start */
    // Serial of server exception
    /** Constant <code>SERVER_REQUIRE_FULL_BACKUP=1</code> */
    public final static int SERVER_REQUIRE_FULL_BACKUP = 1;
    /** Constant <code>SERVER_REQUIRE_SAVE_ANCHOR=2</code> */
    public final static int SERVER_REQUIRE_SAVE_ANCHOR = 2;
    /** Constant <code>SERVER_AUTH_ERROR=3</code> */
    public final static int SERVER_AUTH_ERROR = 3;
    /** Constant <code>SERVER_WAIT_MIGRATE_DATA=4</code> */
    public final static int SERVER_WAIT_MIGRATE_DATA = 4;
    /** Constant <code>SERVER_OTHER_EXCEPTION=5</code> */
    public final static int SERVER_OTHER_EXCEPTION = 5;
    /** Constant <code>SERVER_ANCHOR_BACKUP_ERROR_Q=6</code> */
    public final static int SERVER_ANCHOR_BACKUP_ERROR_Q = 6;
    /** Constant <code>SERVER_ANCHOR_BACKUP_ERROR_BEFORE_Q=18</code> */
    public final static int SERVER_ANCHOR_BACKUP_ERROR_BEFORE_Q = 18;

    /* Network exception start */
    // Serial of network exception
    /** Constant <code>NETWORK_DISCONNECT=6</code> */
    public final static int NETWORK_DISCONNECT = 6;
    /** Constant <code>NETWORK_BAD_REQUEST_EXCEPTION=7</code> */
    public final static int NETWORK_BAD_REQUEST_EXCEPTION = 7;
    /** Constant <code>NETWORK_TYPE_MISMATCH=8</code> */
    public final static int NETWORK_TYPE_MISMATCH = 8;
    /** Constant <code>NETWORK_OTHER_EXCEPTION=9</code> */
    public final static int NETWORK_OTHER_EXCEPTION = 9;

    /* Local exception start */
    // Serial of local exception
    /** Constant <code>LOCAL_NONE_IMEI_EXCEPTION=10</code> */
    public final static int LOCAL_NONE_IMEI_EXCEPTION = 10;
    /** Constant <code>LOCAL_WAIT_FULL_RECOVERY=11</code> */
    public final static int LOCAL_WAIT_FULL_RECOVERY = 11;
    /** Constant <code>LOCAL_ACCOUNT_EXCEPTION=12</code> */
    public final static int LOCAL_ACCOUNT_EXCEPTION = 12;
    /** Constant <code>LOCAL_DATABASE_EXCEPTION=13</code> */
    public final static int LOCAL_DATABASE_EXCEPTION = 13;
    /** Constant <code>LOCAL_NULL_POINTER_EXCEPTION=14</code> */
    public final static int LOCAL_NULL_POINTER_EXCEPTION = 14;
    /** Constant <code>LOCAL_USER_CANCEL=15</code> */
    public final static int LOCAL_USER_CANCEL = 15;
    /** Constant <code>LOCAL_UNKNOWN_EXCEPTION=16</code> */
    public final static int LOCAL_UNKNOWN_EXCEPTION = 16;

    public static final String KEY_LOCAL_EXCEPTION = "local_exception";
    public static final String KEY_SERVER_RSP_EXCEPTION = "server_rsp_exception";
    public static final String KEY_NETWORK_EXCEPTION = "network_exception";

    /**
     * Each field holds one code from its category; 0 means no error.
     */
    public int mServerRspException;
    public int mNetworkException;
    public int mLocalException;

    /**
     * Construct a sync result instance.
     */
    public SyncResult() {
    }

    /**
     * <p>isSuccess.</p>
     *
     * @return a boolean.
     */
    public boolean isSuccess() {
        // Success requires all three categories to be EXCEPTION_NONE; any nonzero value, including
        // -1, counts as failure.
        return mServerRspException == EXCEPTION_NONE && mNetworkException == EXCEPTION_NONE
                && mLocalException == EXCEPTION_NONE;
    }

    /**
     * <p>isRequireFullBackup.</p>
     *
     * @return a boolean.
     */
    public boolean isRequireFullBackup() {
        return mServerRspException == SERVER_REQUIRE_FULL_BACKUP;
    }

    /**
     * <p>isAuthError.</p>
     *
     * @return a boolean.
     */
    public boolean isAuthError() {
        return mServerRspException == SERVER_AUTH_ERROR;
    }

    /**
     * <p>clear.</p>
     */
    public void clear() {
        // Resets the result for reuse, after which isSuccess() returns true.
        mServerRspException = EXCEPTION_NONE;
        mNetworkException = EXCEPTION_NONE;
        mLocalException = EXCEPTION_NONE;
    }



    @Override
    public String toString() {
        // The output always lists all three codes, including zeros.
        String serverException = " mServerRspException:" + mServerRspException;
        String networkException = " mNetworkException:" + mNetworkException;
        String localException = " mLocalException:" + mLocalException;

        StringBuilder result = new StringBuilder();
        result.append("SyncResult:");
        result.append(serverException);
        result.append(networkException);
        result.append(localException);

        return result.toString();
    }

}
