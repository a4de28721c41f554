package com.oplus.cloud.agent;

/**
 * Manages the registered sync agents.
 */
public interface AbstractSyncAgentManager {
    /**
     * initialize.
     */
    void create();

    /**
     * destroy all agents.
     */
    void destroy();

    /**
     * get agent in module
     *
     * @param module module name
     * @return module agent, may be null
     */
    ISyncAgent getAgent(String module);

    /**
     * check module auto sync
     *
     * @return true if this module auto sync enable.
     */
    boolean isAgentAutoSyncEnabled(String module);


    /**
     * check module timing backup
     *
     * @return true if this module timing backup enable.
     */
    boolean isAgentTimingBackupEnabled(String module);


    /**
     * check module recovery
     *
     * @return true if recovery of this module is done
     */
    boolean isRecoveryDone(String module);


    /**
     * set module auto sync
     *
     * @param enable auto sync
     */
    void setAgentAutoSyncEnabled(String module, boolean enable);

    /**
     * set all module auto sync
     *
     * @param enable auto sync
     */
    void setAllAgentAutoSyncEnabled(boolean enable);

    /**
     * change timing backup state
     *
     * @param enable timing backup
     */
    void setTimingBackupEnabled(boolean enable);

    /**
     * set module recovery done
     *
     * @param done   recovery done
     * @param module recovery module
     */
    void setRecoveryDone(String module, boolean done);
}
