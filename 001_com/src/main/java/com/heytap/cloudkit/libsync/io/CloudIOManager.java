/*
 * Static facade over the CloudIOScheduler singleton for starting, stopping, querying and deleting
 * file transfers. Every method fetches the scheduler instance and forwards its arguments. The
 * overloads without a reason or what argument pass 0 for it. It holds no state of its own and
 * leaves queuing, ordering and threading to the scheduler.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * 文件传输管理类
 *
 */
public class CloudIOManager {
    private CloudIOManager() {
        // Throwing, rather than only being private, also blocks creation through reflection.
        throw new IllegalStateException("forbid new CloudIOManager static class");
    }


    /**
     * 删除所有文件传输
     */
    public static void deleteAllTransferFiles() {
        CloudIOScheduler.getInstance().deleteAll();
    }

    public static void deleteByDataType(CloudDataType type) {
        // clearUserDataInService calls this with PRIVATE to drop that data type's transfers.
        CloudIOScheduler.getInstance().deleteByDataType(type);
    }

    /**
     * Queries transfer files; limitCount caps how many records the
     * query returns.
     */
    public static void queryTransferFilesLimited(String module, CloudDataType type, int limitCount, ICloudQueryIOCallback callback) {
        // limitCount is passed through unchanged; results arrive through the callback rather than
        // a return value.
        CloudIOScheduler.getInstance().query(module, type, limitCount, callback);
    }

    /**
     * 过期数据清理
     */
    public static void deleteExpireData() {
        CloudIOScheduler.getInstance().deleteExpireData();
    }

    /**
     * 删除单个文件传输
     *
     * @param cloudIOFile 文件的基本参数
     */
    public static void deleteTransferFile(CloudIOFile cloudIOFile, CloudDataType type) {
        CloudIOScheduler.getInstance().delete(cloudIOFile, type);
    }


    /**
     * 删除文件传输
     *
     * @param module 模块
     */
    public static void deleteTransferFileByModuleZone(String module) {
        // This form passes only the module to the scheduler, while the two-argument overload also
        // passes a zone.
        CloudIOScheduler.getInstance().delete(module);
    }

    public static void deleteTransferFileByModuleZone(String module, String zone) {
        CloudIOScheduler.getInstance().delete(module, zone);
    }


    /**
     * 停止所有上传下载
     */
    public static void stopAllTransferFiles(int flowStrategy) {
        // Delegates with reason 0.
        stopAllTransferFiles(flowStrategy, 0);
    }

    public static void stopAllTransferFiles(int flowStrategy, int reason) {
        CloudIOScheduler.getInstance().stopAll(flowStrategy, reason);
    }


    /**
     * 停止某条记录的上传下载
     *
     * @param cloudIOFile cloudFile
     */
    public static void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType type, int flowStrategy) {
        // Delegates with what set to 0.
        stopTransferFile(cloudIOFile, type, flowStrategy, 0);
    }

    public static void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType type, int flowStrategy, int what) {
        CloudIOScheduler.getInstance().stopTransferFile(cloudIOFile, type, flowStrategy, what);
    }

    /**
     * 停止某个模块的上传下载
     *
     * @param module       模块
     */
    public static void stopTransferFilesByModule(String module, int flowStrategy, int reason) {
        CloudIOScheduler.getInstance().stopByModule(module, flowStrategy, reason);
    }

    public static void stopTransferFilesByModule(String module, int flowStrategy) {
        // Delegates with reason 0.
        stopTransferFilesByModule(module, flowStrategy, 0);
    }

    public static void stopTransferFilesByModuleZone(String module, String zone, int flowStrategy, int reason) {
        CloudIOScheduler.getInstance().stopByModuleZone(module, zone, flowStrategy, reason);
    }

    public static void stopTransferFilesByDataType(CloudDataType type, int flowStrategy, int reason) {
        CloudIOScheduler.getInstance().stopByDataType(type, flowStrategy, reason);
    }

    /**
     * 传输文件
     *
     * @param cloudIOFile 文件
     */
    public static void transferFile(CloudIOFile cloudIOFile, CloudDataType type, CloudIOFileListener iListener) {
        // The file, its data type and the listener are handed to the scheduler together.
        CloudIOScheduler.getInstance().transferFile(cloudIOFile, type, iListener);
    }

    public static void init() {
        // Forwards setup to the scheduler singleton.
        CloudIOScheduler.getInstance().init();
    }
}
