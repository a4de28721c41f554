/*
 * Wraps a NoteSyncProcess so that each call is dropped while OsConfigurations.isPrivacyEnabled()
 * is true and passed on unchanged otherwise. The check runs on every call, so register and release
 * can get different answers.
 */
package com.nearme.note.logic;

import androidx.annotation.NonNull;

import com.oplus.note.os.OsConfigurations;

public class NoteSyncProcessProxy {
    private NoteSyncProcess mNoteSyncProcess;

    /**
     * The wrapped process is fixed here. The proxy keeps no other state.
     */
    public NoteSyncProcessProxy(@NonNull NoteSyncProcess noteSyncProcess) {
        this.mNoteSyncProcess = noteSyncProcess;
    }

    /**
     * Like the other four methods, returns before delegating when privacy mode is on.
     */
    public void checkSyncSwitchState() {
        String brandName = OsConfigurations.brandName;
        if (OsConfigurations.isPrivacyEnabled()) {
            return;
        }
        this.mNoteSyncProcess.checkSyncSwitchState();
    }

    public void checkSyncSwitchStateTask() {
        String brandName = OsConfigurations.brandName;
        if (OsConfigurations.isPrivacyEnabled()) {
            return;
        }
        this.mNoteSyncProcess.checkSyncSwitchStateTask();
    }

    public void registerStateReceiver() {
        String brandName = OsConfigurations.brandName;
        if (OsConfigurations.isPrivacyEnabled()) {
            return;
        }
        this.mNoteSyncProcess.registerStateReceiver();
    }

    public void release() {
        String brandName = OsConfigurations.brandName;
        if (OsConfigurations.isPrivacyEnabled()) {
            return;
        }
        this.mNoteSyncProcess.release();
    }

    public void switchSyncState(boolean isOpen) {
        String brandName = OsConfigurations.brandName;
        if (OsConfigurations.isPrivacyEnabled()) {
            return;
        }
        this.mNoteSyncProcess.switchSyncState(isOpen);
    }
}
