/*
 * Wipes cached per-user state when a user's data must be cleared. The app-side path resets the
 * sync manager's user status, the in-memory network caches, the stored private-data sync version
 * and the function scope response. The service-side path resets the same memory caches and drops
 * private-type transfer queue entries and failed-transfer records. Both paths share
 * clearUserDataInMemory.
 */
package com.heytap.cloudkit.libsync.helper;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCode301Interceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.ClientQpsInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CloudIOManager;
import com.heytap.cloudkit.libsync.io.scheduler.CloudRepeatTransferInterceptor;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudClearDataHelper {
    private CloudClearDataHelper() {
    }

    /**
     * 业务方 主动清除 用户的相关数据
     */
    @WorkerThread
    public static void clearUserDataByBizApp() {
        CloudSyncManager.getInstance().clearUserStatus();
        clearUserDataInApp();
    }

    /**
     * 同步清理 应用级的数据
     */
    private static void clearUserDataInApp() {
        // 1. 内存里的缓存变量需要清理
        clearUserDataInMemory();
        // 2. 修改SP的数据

        CloudMetaDataSyncMgr.clearSysVersionByDataType(CloudDataType.PRIVATE);
        // null is stored as the function scope response in the cross-process store.
        CloudAcrossProcSpMgr.setFunctionScopeRsp(null);
    }

    /**
     * 1. 内存里的缓存变量需要清理
     */
    private static void clearUserDataInMemory() {
        // 1. 内存里的缓存变量需要清理
        CloudHeaderInterceptor.schrToken = "";
        // The token, cached route, 301 redirect host and QPS request counts are all reset, so
        // later requests do not carry over the previous user's auth, routing, redirect or rate
        // counters.
        CloudIORouteController.cachedRouteData = null;
        CloudCode301Interceptor.sHost_301_ReTurned = null;
        ClientQpsInterceptor.requestTimes.clear();
    }

    /**
     * CloudModule 专门清理 服务级的数据
     */
    public static void clearUserDataInService() {
        // 1. 内存里的缓存变量需要清理
        clearUserDataInMemory();
        // 2. 删除下载队列里面对应的filed全部删除
        CloudIOManager.deleteByDataType(CloudDataType.PRIVATE);
        // 3. 清除错误文件列表库的file全部删除
        CloudRepeatTransferInterceptor.removeRecords(CloudDataType.PRIVATE);
    }

}
