/*
 * Pairs a config file with the status code that ErrorHelper.errorCode computes for it, where 0
 * means a stored version exists. Both fields are mutable, and toString prints them for logging.
 */
package com.heytap.nearx.tangramconfig.business;

import java.io.File;

public class ConfigResult {
    private File file;

    private int code;

    public ConfigResult(File file, int code) {
        this.file = file;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public File getFile() {
        return file;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return "ConfigResult{" +
                "file=" + file +
                ", code=" + code +
                '}';
    }
}
