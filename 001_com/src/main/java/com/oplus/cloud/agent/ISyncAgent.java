package com.oplus.cloud.agent;

/**
 * sync agent
 */
public interface ISyncAgent {
    /**
     * backup operation, upload data
     */
    int BACKUP = 0;

    /**
     * recovery operation, download data
     */
    int RECOVERY = 1;

    /**
     * module name.
     *
     * @return module name
     */
    String getModuleName();


    /**
     * set auto sync enable.
     */
    void onAutoSyncEnabled(boolean enable);


    /**
     * create agent
     */
    void onCreateAgent();

    /**
     * destroy agent
     */
    void onDestroyAgent();

}
