/*
 * Describes one sync job for a module: when it was committed, how long to delay it, which network
 * and charging state it needs, how many retries it has had, where it came from, and the callback
 * that does the work. Instances come only from Builder, which refuses to build without a callback
 * and copies each field through private setters. After build, only syncType and the running state
 * can change.
 */
package com.oplus.cloud.policy;

import android.os.Bundle;

/**
 * Sync request, created through {@link SyncRequest.Builder}.
 */
public class SyncRequest {
    /**
     * source packs two parts that these masks split: the high 16 bits hold the original source
     * (AUTO or MANUAL), and the low 16 bits hold a retry reason such as 0x2003.
     */
    private static final int RETRY_SOURCE_BIT_MASK = 0xFFFF;
    /** Constant <code>ORIGINAL_SOURCE_BIT_MASK=0xFFFF0000</code> */
    public final static int ORIGINAL_SOURCE_BIT_MASK = 0xFFFF0000;

    /** Constant <code>REQUEST_SOURCE_AUTO=0x10000</code> */
    public final static int REQUEST_SOURCE_AUTO = 0x10000;
    /** Constant <code>REQUEST_SOURCE_MANUAL=0x20000</code> */
    public final static int REQUEST_SOURCE_MANUAL = 0x20000;

    /** Constant <code>REQUEST_SOURCE_AUTH_ERROR=0x1003</code> */
    public final static int REQUEST_SOURCE_AUTH_ERROR = 0x1003;
    /** Constant <code>REQUEST_SOURCE_ACCOUNT_LOGIN_ERROR=0x2002</code> */
    public final static int REQUEST_SOURCE_ACCOUNT_LOGIN_ERROR = 0x2002;
    /** Constant <code>REQUEST_SOURCE_NETWORK_BAD_EXCEPTION=0x2003</code> */
    public final static int REQUEST_SOURCE_NETWORK_BAD_EXCEPTION = 0x2003;
    /** Constant <code>REQUEST_SOURCE_COMMON_EXCEPTION=0x2005</code> */
    public final static int REQUEST_SOURCE_COMMON_EXCEPTION = 0x2005;
    /** Constant <code>REQUEST_SOURCE_MANUAL_RETRY=0x2006</code> */
    public final static int REQUEST_SOURCE_MANUAL_RETRY = 0x2006;
    /** Constant <code>REQUEST_SOURCE_ANCHOR_NOT_MATCH=0x2001</code> */
    public final static int REQUEST_SOURCE_ANCHOR_NOT_MATCH = 0x2001;
    /** Constant <code>REQUEST_SOURCE_WAIT_MIGRATE_DATA_EXCEPTION=0x2004</code> */
    public final static int REQUEST_SOURCE_WAIT_MIGRATE_DATA_EXCEPTION = 0x2004;

    /**
     * Running states of a request; build resets every new request to RUNNING_STATE_WAIT.
     */
    public final static int RUNNING_STATE_WAIT = 0;
    public final static int RUNNING_STATE_IN_QUEUE = 1;
    public final static int RUNNING_STATE_OVER = 2;

    /**
     * Does the actual work for the request: it receives an extras Bundle and reports the outcome
     * through the SyncResult it returns.
     */
    public interface DoSyncCallback {
        SyncResult doSync(Bundle extras);
    }

    // SyncRequest attribute
    private final String module;

    /**
     * These fields mirror the Builder's; any value the Builder never set stays at zero, false or
     * null.
     */
    private int id;
    private long commitTime;
    private long executeDelay;
    private int networkType;
    private boolean charging;
    private int retryTimes;
    private int source;
    private int syncType;
    private String accountId;
    /**
     * Not part of equals, hashCode or toString; in this class, only resetRunningState writes it.
     */
    private int runningState;

    private DoSyncCallback doSyncCallback;

    // Created only through Builder
    private SyncRequest(String module) {
        this.module = module;
    }

    @Override
    public int hashCode() {
        // The hash covers module, id, both times, network, charging, retries and source, but not
        // syncType or accountId. equals checks all of these and more, so equal requests always
        // hash alike.
        int result = module != null ? module.hashCode() : 0;
        result = 31 * result + id;
        // Folds the 64-bit long into 32 bits by XORing its two halves, the same mix Long.hashCode
        // uses.
        result = 31 * result + (int) (commitTime ^ (commitTime >>> 32));
        result = 31 * result + (int) (executeDelay ^ (executeDelay >>> 32));
        result = 31 * result + networkType;
        result = 31 * result + (charging ? 1 : 0);
        result = 31 * result + retryTimes;
        result = 31 * result + source;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SyncRequest)) {
            return false;
        }
        SyncRequest anotherRequest = (SyncRequest) obj;
        // A null module never matches, so two distinct requests without a module are unequal even
        // when every other field agrees; only the same reference returns true.
        if (module == null || !module.equals(anotherRequest.module)) {
            return false;
        }
        if (id != anotherRequest.id) {
            return false;
        }
        if (commitTime != anotherRequest.commitTime) {
            return false;
        }
        if (executeDelay != anotherRequest.executeDelay) {
            return false;
        }
        if (networkType != anotherRequest.networkType) {
            return false;
        }
        if (charging != anotherRequest.charging) {
            return false;
        }
        if (retryTimes != anotherRequest.retryTimes) {
            return false;
        }
        if (syncType != anotherRequest.syncType) {
            return false;
        }
        if (source != anotherRequest.source) {
            return false;
        }
        // accountId is compared only when both sides have one. If either is null this field counts
        // as a match, so "a" against null passes.
        if (accountId != null && anotherRequest.accountId != null) {
            return accountId.equals(anotherRequest.accountId);
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        // Lists every attribute except the running state and the callback.
        StringBuffer sb = new StringBuffer();
        sb.append("SyncRequest: ");
        sb.append("Module: [");
        sb.append(module);
        sb.append("]");
        sb.append(", Id: [");
        sb.append(id);
        sb.append("]");
        sb.append(", NetworkType: [");
        sb.append(networkType);
        sb.append("]");
        sb.append(", Charging: [");
        sb.append(charging);
        sb.append("]");
        sb.append(", CommitTime: [");
        sb.append(commitTime);
        sb.append("]");
        sb.append(", ExecuteDelay: [");
        sb.append(executeDelay);
        sb.append("]");
        sb.append(", RetryTimes: [");
        sb.append(retryTimes);
        sb.append("]");
        sb.append(", SyncType: [");
        sb.append(syncType);
        sb.append("]");
        sb.append(", requestSource: [");
        sb.append(source);
        sb.append("]");
        sb.append(", accountId: [");
        sb.append(accountId);
        sb.append("]");
        return sb.toString();
    }

    /**
     * <p>setSyncType.</p>
     *
     * @param syncType a int.
     */
    public void setSyncType(int syncType) {
        // The only public setter. It can change syncType after build, which affects equals but not
        // hashCode, so a request already in a hash set keeps its bucket.
        this.syncType = syncType;
    }

    public String getModule() {
        return module;
    }

    public int getId() {
        return id;
    }

    public int getRequiredNetworkType() {
        return networkType;
    }

    public int getSyncType() {
        return syncType;
    }

    public int getSource() {
        return source;
    }

    public DoSyncCallback getDoSyncCallback() {
        return doSyncCallback;
    }

    /**
     * Keeps only the high 16 bits. Source 0x20000 | 0x2006 = 0x22006 masks to 0x20000 and counts
     * as manual, while 0x12003 masks to 0x10000 and does not. A bare retry code such as 0x2006
     * masks to 0 and is not manual either.
     */
    public boolean isManualSource() {
        return (source & ORIGINAL_SOURCE_BIT_MASK) == REQUEST_SOURCE_MANUAL;
    }

    /**
     * Collects attributes through chained setters. The module is fixed when the Builder is created
     * and may be null.
     */
    public static class Builder {
        // SyncRequest attribute
        private final String module;

        private int id;
        private long commitTime;
        private long executeDelay;
        private int networkType;
        private boolean charging;
        private int retryTimes;
        private int source;
        private int syncType;
        private String accountId;

        private DoSyncCallback doSyncCallback;

        /**
         * Creates a builder for the given module.
         *
         * @param module module's name
         */
        public Builder(String module) {
            this.module = module;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setCommitTime(long commitTime) {
            this.commitTime = commitTime;
            return this;
        }

        public Builder setExecuteDelay(long executeDelay) {
            this.executeDelay = executeDelay;
            return this;
        }

        public Builder setRequiredNetworkType(int requiredNetworkType) {
            this.networkType = requiredNetworkType;
            return this;
        }

        public Builder setRequiredCharging(boolean requiredCharging) {
            this.charging = requiredCharging;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public Builder setSyncType(int syncType) {
            this.syncType = syncType;
            return this;
        }

        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        public Builder setDoSyncCallback(DoSyncCallback doSyncCallback) {
            this.doSyncCallback = doSyncCallback;
            return this;
        }

        public SyncRequest build() {
            // The callback is the only required value; without it build throws
            // IllegalArgumentException before any request is created.
            if (doSyncCallback == null) {
                throw new IllegalArgumentException("doSyncCallback must not be null");
            }
            SyncRequest request = new SyncRequest(module);
            request.setId(id);
            request.setCommitTime(commitTime);
            request.setExecuteDelay(executeDelay);
            request.setNetworkType(networkType);
            request.setCharging(charging);
            request.setRetryTimes(retryTimes);
            request.setSyncType(syncType);
            request.setSource(source);
            request.setAccountId(accountId);
            // Every new request starts in RUNNING_STATE_WAIT, whatever state earlier requests
            // reached.
            request.resetRunningState();
            request.setDoSyncCallback(doSyncCallback);
            return request;
        }
    }

    /**
     * <p>setAccountId.</p>
     *
     * @param accountId a {@link java.lang.String} object.
     */
    private void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * <p>setId.</p>
     *
     * @param id a int.
     */
    private void setId(int id) {
        this.id = id;
    }

    /**
     * <p>setCommitTime.</p>
     *
     * @param commitTime a long.
     */
    private void setCommitTime(long commitTime) {
        this.commitTime = commitTime;
    }

    /**
     * <p>setExecuteDelay.</p>
     *
     * @param executeDelay a long.
     */
    private void setExecuteDelay(long executeDelay) {
        this.executeDelay = executeDelay;
    }

    /**
     * <p>setNetworkType.</p>
     *
     * @param networkType a int.
     */
    private void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * <p>setCharging.</p>
     *
     * @param charging a boolean.
     */
    private void setCharging(boolean charging) {
        this.charging = charging;
    }

    /**
     * <p>setRetryTimes.</p>
     *
     * @param retryTimes a int.
     */
    private void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * <p>setSource.</p>
     *
     * @param source a int.
     */
    private void setSource(int source) {
        this.source = source;
    }

    /**
     * <p> This method will only set by Builder now! </p>
     *
     * @param doSyncCallback a {@link SyncRequest.DoSyncCallback} object.
     * @see SyncRequest.Builder
     */
    private void setDoSyncCallback(DoSyncCallback doSyncCallback) {
        this.doSyncCallback = doSyncCallback;
    }

    /**
     * Package-private, so other classes in this package can put a request back into the waiting
     * state.
     */
    void resetRunningState() {
        this.runningState = RUNNING_STATE_WAIT;
    }
}
