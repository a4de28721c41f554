/*
 * Builds every SDK working path under a single cache directory supplied by the implementer;
 * CommonModule's implementation takes it from the host module. Nested getters call
 * getConfigCustomPath first, so its mkdir creates <cache>/hwr before the subfolder's own
 * single-level mkdir runs. Some getters end their path with a separator and others do not, which
 * matters to callers that append file names.
 */
package com.galnolia.common.module;

import com.galnolia.common.callback.INoProguard;

import java.io.File;

public interface IFileOperationModule extends INoProguard {

    File getExternalCacheDir();

    // hwr 文件的主目录
    default String getConfigCustomPath() {
        File file = new File(getExternalCacheDir().getPath(), "hwr");
        file.mkdir();
        // A trailing separator is added, for example "<cache>/hwr/", so callers can append a file
        // name directly.
        return file.getPath() + File.separator;
    }

    // 导出 graphml 文件的目录
    default String getConfigExportGraphmlPath() {
        File file = new File(getConfigCustomPath(), "graphml");
        file.mkdir();
        return file.getPath() + File.separator;
    }

    // 增量识别配置文件目录
    default String getConfigIncRecPath() {
        File file = new File(getConfigCustomPath(), "incremental_recognition");
        file.mkdir();
        return file.getPath() + File.separator;
    }

    // 错字替换文件存放路径，为 /hwr/error_replace/
    default String getErrorReplace() {
        File file = new File(getConfigCustomPath(), "error_replace");
        file.mkdir();
        return file.getPath() + File.separator;
    }

    // 工具输出文件的目录，为 /hwr/tool_output/
    default String getExportPintPath() {
        File file = new File(getConfigCustomPath(), "tool_output");
        file.mkdir();
        return file.getPath() + File.separator;
    }

    // 自学习文件存放路径，为 /hwr/lxc
    default String getLXCDir() {
        File file = new File(getConfigCustomPath(), "lxc");
        file.mkdir();
        // Unlike the getters above, it returns no trailing separator.
        return file.getPath();
    }

    // 存放 nti 数据目录
    default String getNTIDir() {
        File file = new File(getConfigCustomPath(), "nti");
        file.mkdir();
        return file.getPath();
    }

    // verifyDataV2.json 文件路径
    default String getTestVerifyDataFile() {
        // This path is under the cache root, not under hwr/, and it is the file shared by
        // CommonModule.saveAuth2File and loadTestInfo.
        File file = new File(getExternalCacheDir().getPath(), "authorize");
        file.mkdir();
        return new File(file.getPath(), "verifyDataV2.json").getPath();
    }

    // 存放 .beat 文件的路径，为 /hwr/rt_beat
    default String getRTBeat() {
        File file = new File(getConfigCustomPath(), "rt_beat");
        file.mkdir();
        return file.getPath() + File.separator;
    }

    // 临时文件目录，为 /temp/
    default String getTempPath() {
        File file = new File(getExternalCacheDir().getPath(), "temp");
        file.mkdir();
        return file.getPath() + File.separator;
    }

    // rag 数据目录
    default String getRAGDir(){
        // It passes the File itself instead of its path, which gives the same result; no trailing
        // separator.
        File file = new File(getExternalCacheDir(), "rag");
        file.mkdir();
        return file.getPath();
    }
}
