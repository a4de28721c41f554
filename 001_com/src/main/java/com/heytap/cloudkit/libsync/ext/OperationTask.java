/*
 * Runnable that carries either an operation-data request or a FileUploader heartbeat call, chosen
 * by kind, which each constructor fixes. Both cases reuse the three string slots and the untyped
 * target, so run casts target to the type its kind implies.
 */
package com.heytap.cloudkit.libsync.ext;

import com.nearme.note.activity.richedit.h5Share.FileUploader;

// kind 0: 获取运营数据，kind 1: FileUploader 任务
public final class OperationTask implements Runnable {
    public final int kind;
    public final String first;
    public final Object target;
    public final String second;
    public final String third;

    public OperationTask(String first, FileUploader target, String second, String third) {
        this.kind = 1;
        this.first = first;
        this.target = target;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // For kind 0 the strings stand for module, productId and version, and target is
                // the callback given to the kind-0 constructor.
                CloudOperationManager.runGetOperationData(this.first, this.second, this.third, (CloudOperationManager.ICloudOperationsCallback) this.target);
                return;
            default:
                // Every kind other than 0 goes here, and only the FileUploader constructor sets
                // such a kind, so the cast matches what was stored.
                FileUploader.forwardAddHeartbeatCallback((FileUploader) this.target, this.first, this.second, this.third);
                return;
        }
    }

    public OperationTask(String first, String second, String third, CloudOperationManager.ICloudOperationsCallback target) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.target = target;
    }
}
