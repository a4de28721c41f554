/*
 * Zips a business module's metadata database files into a private folder and uploads the archive
 * through the sync manager, keeping progress in cross-process shared storage. asyncReportMetaDb
 * runs on the default thread pool. It resolves the folder via getTmpDirPath and stops if the
 * stored ReportDbInfo already holds a file id. It builds the archive with zipFiles and
 * addFileToZip unless one is already on disk, saves a ReportDbInfo, checks the agent's sync
 * permission, then uploads. The upload callback deletes the archive and writes the returned cloud
 * id into ReportDbInfo, which makes later calls return early.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libcommon.utils.MD5Utils2;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.metadata.IGetBizMetaDataDbAgent;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.ReportDbInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CloudMetaDataReportMgr {

    private static final String TAG = "CloudMetaDataReportMgr";

    /**
     * Files that don't exist are skipped silently, so a list with no existing files yields an
     * empty archive. Entries are flat, named by simple file name, so two files sharing a name make
     * putNextEntry throw a ZipException. Try-with-resources closes the zip stream, which writes
     * the central directory, before the file stream.
     */
    public static void zipFiles(File zipFile, List<File> filesToZip) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zipOut = new ZipOutputStream(fos)) {
            for (File fileToZip : filesToZip) {
                if (fileToZip.exists()) {
                    addFileToZip(zipOut, fileToZip);
                }
            }
        }
    }


    private static void addFileToZip(ZipOutputStream zipOut, File fileToZip) throws IOException {
        try (FileInputStream fis = new FileInputStream(fileToZip)) {
            ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
            // The entry keeps the source file's modification time and declared size rather than
            // the time of zipping.
            zipEntry.setLastModifiedTime(FileTime.from(fileToZip.lastModified(), TimeUnit.MILLISECONDS));
            zipEntry.setSize(fileToZip.length());
            zipOut.putNextEntry(zipEntry);
            byte[] bytes = new byte[1024];
            int length;
            // read returns -1 only at end of stream, so the loop copies the whole file in
            // 1024-byte chunks.
            while ((length = fis.read(bytes)) >= 0) {
                zipOut.write(bytes, 0, length);
            }
            zipOut.closeEntry();
        }
    }

    public static void asyncReportMetaDb(final String module, final String zone, final IGetBizMetaDataDbAgent cloudTrackMetaDataDbAgent, final String reportId) {
        CloudThreadPoolUtil.runOnDefault(new Runnable() {
            @Override
            public void run() {
                try {
                    String dirPath = getTmpDirPath(CloudAppContext.appContext);
                    if (TextUtils.isEmpty(dirPath)) {
                        CloudLog.error(TAG, "getTmpDirPath is empty");
                        return;
                    }
                    ReportDbInfo reportDbInfo = CloudAcrossProcSpMgr.getReportDbInfo();
                    // A non-empty stored file id means an earlier upload already succeeded, so
                    // nothing is rebuilt or resent.
                    if (reportDbInfo != null && !TextUtils.isEmpty(reportDbInfo.reportDbFileId)) {
                        CloudLog.error(TAG, "reportDbFileId has exist, not reportSysversion success");
                        return;
                    }

                    // For module "note" and reportId "7" the archive is "note7_report_db.zip". An
                    // archive left by an earlier unfinished upload is reused rather than zipped
                    // again.
                    File destZipDbFile = new File(dirPath, module + reportId + "_report_db.zip");
                    if (!destZipDbFile.exists()) {
                        List<File> dbFiles = cloudTrackMetaDataDbAgent.getAllDbFileList();
                        if (dbFiles.isEmpty()) {
                            CloudLog.error(TAG, "getAllDbFileList is empty");
                            return;
                        }
                        try {
                            zipFiles(destZipDbFile, dbFiles);
                        } catch (IOException e) {
                            // The partial archive is removed because the existence check above
                            // would otherwise reuse a truncated zip next time. The rethrown
                            // exception reaches the outer catch, which only logs it.
                            destZipDbFile.delete();
                            throw e;
                        }
                    }
                    if (!destZipDbFile.exists()) {
                        CloudLog.error(TAG, "destZipDbFile is not exist");
                        return;
                    }
                    // A record is created only when none is stored; an existing record without a
                    // file id keeps its own reportId and module.
                    if (reportDbInfo == null) {
                        reportDbInfo = new ReportDbInfo();
                        reportDbInfo.reportId = reportId;
                        reportDbInfo.module = module;
                        CloudAcrossProcSpMgr.setReportDbInfo(reportDbInfo);
                    }
                    // Any nonzero result stops before uploading, leaving the archive on disk for a
                    // later call to reuse.
                    if (cloudTrackMetaDataDbAgent.onCheckAllowToSync() != 0) {
                        CloudLog.warn(TAG, "no allow to sync result:" + cloudTrackMetaDataDbAgent.onCheckAllowToSync());
                        return;
                    }

                    // The MD5 of the finished archive is sent with its file URI so the upload can
                    // be matched to this content.
                    String md5 = MD5Utils2.md5OfFile(destZipDbFile);
                    CloudIOFile cloudIOFile = CloudIOFile.createUploadFile(module, zone, destZipDbFile.toURI().toString(), md5);

                    cloudIOFile.setIgnoreSpaceLogic(2);
                    CloudSyncManager.getInstance().transferFile(cloudIOFile, new CloudIOFileListener() {
                        @Override
                        public void onFinish(CloudIOFile file, CloudDataType dataType, CloudKitError cloudKitError) {
                            CloudLog.warn(TAG, "asyncReportMetaDb upload db file" + file.getCloudId() + "res:" + cloudKitError.isSuccess());
                            // Success is judged by a non-empty cloud id, not by the error flag;
                            // with no id the archive stays for a retry.
                            if (!TextUtils.isEmpty(file.getCloudId())) {
                                if (destZipDbFile.exists()) {
                                    destZipDbFile.delete();
                                }
                                // The record is read again here because the callback runs later
                                // and the stored copy may have changed since the upload began.
                                ReportDbInfo reportDbInfo = CloudAcrossProcSpMgr.getReportDbInfo();
                                if (reportDbInfo != null) {
                                    reportDbInfo.reportDbFileId = file.getCloudId();
                                    CloudAcrossProcSpMgr.setReportDbInfo(reportDbInfo);
                                }

                            }
                        }

                        @Override
                        public void onProgress(CloudIOFile file, CloudDataType dataType, double progress) {
                            CloudLog.debug(TAG, "asyncReportMetaDb upload db file progress:" + progress);
                        }
                    });
                } catch (Exception e) {
                    // Every failure, including a rethrown zip IOException, is only logged, and the
                    // caller is never notified.
                    CloudLog.warn(TAG, "asyncReportMetaDb error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns null when the context is null, the files directory is unusable, or mkdir fails.
     * mkdir creates only one level, which works because the parent files directory was checked
     * first.
     */
    private static String getTmpDirPath(Context context) {
        if (context == null) {
            return null;
        }
        File fileDir = context.getFilesDir();
        if (fileDir == null || !fileDir.exists() || !fileDir.isDirectory()) {
            return null;
        }
        File destDir = new File(fileDir.getAbsolutePath(), "cloudkit_trackdb");
        if (!destDir.exists()) {
            boolean createResult = destDir.mkdir();
            if (!createResult) {
                CloudLog.error(TAG, "getTmpDirPath make Dir failed");
                return null;
            }
        }
        return destDir.getAbsolutePath();
    }
}
