/*
 * Contract for sending one protocol request. The Bundle carries an operation code under
 * KEY_OPERATION and a JSON body under KEY_CONTENT, and the URL factories switch on these operation
 * codes.
 */
package com.oplus.cloud.protocol;

import android.os.Bundle;

import com.oplus.cloud.exceptions.ConnectServerException;
import com.oplus.cloud.transport.Result;

public interface ProtocolAdapter {
    String KEY_OPERATION = "KEY_OPERATION";
    String KEY_CONTENT = "KEY_CONTENT";

    int OPERATION_BACKUP = 1;
    int OPERATION_RECOVERY = 2;
    int OPERATION_RECOVERY_CONFIRM = 3;
    int OPERATION_FILE_UPLOAD = 4;
    int OPERATION_FILE_DOWNLOAD = 5;
    int OPERATION_AUTHORITY = 6;
    int OPERATION_CLEAN_MIGRATE_HISTORY = 8;

    /**
     * 查询服务端数据是否新增
     */
    int OPERATION_SERVER_DATA_QUERY = 9;

    Result<?> execute(Bundle param) throws ConnectServerException;

}
