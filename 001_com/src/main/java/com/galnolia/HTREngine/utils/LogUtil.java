/*
 * Static logging facade for the SDK: each level call first checks the configured threshold,
 * prefixes the tag with HWRSDK--, then routes the message either to a host-registered
 * EngineLogCallBack or, when none is registered, to Logcat plus an optional log file. File writes
 * run on one background thread, which keeps entries in call order and lets that thread alone use
 * the shared buffer and file handle. The threshold and directory come from setDebugLevel and
 * setFilePath; until then the level is 0 and nothing is logged.
 */
package com.galnolia.HTREngine.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galnolia.HTREngine.sdk.EngineLogCallBack;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.util.HWRCommonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtil {
    /**
     * Holds an Android Log priority value; 0, the default, disables every level.
     */
    private static int DEBUG_LEVEL;
    private static final String TAG = "HWRSDK";
    /**
     * Chosen on the first file write and kept for the rest of the process, so its date part
     * reflects that first write.
     */
    private static File logFile;
    private static String filePath;
    private static ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

    public static void d(String tag, String msg) {
        if (!canLogD()) {
            return;
        }
        String fullTag = getTag(tag);
        EngineLogCallBack logCallback = CommonModule.getLogCallback();
        if (logCallback != null) {
            // With a callback registered the message goes only there; neither Logcat nor the file
            // sees it.
            logCallback.writeLog(Log.DEBUG, fullTag, msg);
        } else {
            Log.d(fullTag, msg);
            // The file line gets the short tag as passed in, not the HWRSDK-prefixed one.
            writerStringToFile(DEBUG, tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!canLogI()) {
            return;
        }
        String fullTag = getTag(tag);
        EngineLogCallBack logCallback = CommonModule.getLogCallback();
        if (logCallback != null) {
            logCallback.writeLog(Log.INFO, fullTag, msg);
        } else {
            Log.i(fullTag, msg);
            writerStringToFile(INFO, tag, msg);
        }

    }

    public static void w(String tag, String msg) {
        if (!canLogW()) {
            return;
        }
        tag = getTag(tag);
        EngineLogCallBack logCallback = CommonModule.getLogCallback();
        if (logCallback != null) {
            logCallback.writeLog(Log.WARN, tag, msg);
        } else {
            Log.w(tag, msg);
            writerStringToFile(WARN, tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!canLogE()) {
            return;
        }
        tag = getTag(tag);
        EngineLogCallBack logCallback = CommonModule.getLogCallback();
        if (logCallback != null) {
            logCallback.writeLog(Log.ERROR, tag, msg);
        } else {
            Log.e(tag, msg);
            writerStringToFile(ERROR, tag, msg);
        }
    }

    public static boolean canLogD() {
        // Passes when the level is nonzero and at most Log.DEBUG (3); for example level 5 (WARN)
        // fails this check and canLogI but passes canLogW and canLogE.
        return DEBUG_LEVEL != 0 && DEBUG_LEVEL <= Log.DEBUG;
    }

    public static boolean canLogI() {
        return DEBUG_LEVEL != 0 && DEBUG_LEVEL <= Log.INFO;
    }

    public static boolean canLogW() {
        return DEBUG_LEVEL != 0 && DEBUG_LEVEL <= Log.WARN;
    }

    public static boolean canLogE() {
        return DEBUG_LEVEL != 0 && DEBUG_LEVEL <= Log.ERROR;
    }

    public static void e(String tag, Throwable throwable) {
        if (!canLogE()) {
            return;
        }
        // Converts the throwable to its stack trace text and logs that as the message.
        e(tag, LogUtil.getStackTraceString(throwable));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (!canLogE()) {
            return;
        }
        e(tag, msg + ", error=" + Log.getStackTraceString(throwable));
    }

    public static void w(String tag, Throwable throwable) {
        if (!canLogW()) {
            return;
        }
        w(tag, LogUtil.getStackTraceString(throwable));
    }



    private static final String DEBUG = "[debug]";
    private static final String INFO = "[info ]";
    private static final String WARN = "[warn ]";
    private static final String ERROR = "[error]";
    /**
     * Reused for every entry; only the executor's single thread touches it, so entries never
     * interleave.
     */
    private static StringBuffer sStringBuffer = new StringBuffer();
    /**
     * Stamps date, time and milliseconds; the trailing space separates it from the level tag.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS ");
    /**
     * Writes version name and code, package name, signing SHA-256 and app label from the
     * registered application; any failure, such as no application set, is printed and swallowed,
     * so the header may stop part way but logging continues.
     */
    private static void writeVersionInfo(FileWriter fw){
        try {
            PackageInfo packageInfo = HWREngineVariable.sHWRApplication.getPackageManager().getPackageInfo(HWREngineVariable.sHWRApplication.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;

            fw.write("版本名称: "+versionName);
            fw.write("\r\n");
            fw.write("版本号: "+versionCode);
            fw.write("\r\n");
            fw.write("包名: "+packageInfo.packageName);
            fw.write("\r\n");
            fw.write("应用的sha256签名: "+ HWRCommonUtil.getApkSignatureSHA256(HWREngineVariable.sHWRApplication));
            fw.write("\r\n");
            fw.write("应用名称: "+HWREngineVariable.sHWRApplication.getString(packageInfo.applicationInfo.labelRes));
            fw.write("\r\n");
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * 冷启动之后第一次写日志，先写入这部分信息
     */
    private static void firstWrite(final FileWriter fw) throws IOException {
        fw.write("\r\n");
        fw.write("========================================");
        fw.write("\r\n");
        fw.write("冷启动之后第一次写日志");
        fw.write("\r\n");
        writeVersionInfo(fw);
        // Ends without a line break; the entry written next starts with its own CRLF.
        fw.write("========================================");
    }

    public static void writerStringToFile(String logLevel, String tag, String msg) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FileWriter fw = null;
                boolean isfirstWrite = false;

                try {
                    sStringBuffer.setLength(0);
                    sStringBuffer.append(logLevel).append(" ").append(tag).append(":").append(msg);
                    // Checked again because setFilePath may have cleared the path between queuing
                    // and running.
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    File filedir = new File(filePath);
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    // Only the first run names the file, as log_ plus the current date with
                    // underscores and .txt, and marks it for the header block.
                    if (logFile == null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                        logFile = new File(filedir, "log_" + sdf.format(new Date(System.currentTimeMillis())) + ".txt");
                        isfirstWrite = true;
                    }
                    // A failed create is only printed; if the file still cannot be opened, the
                    // FileWriter below throws and the outer catch drops this entry.
                    if (!logFile.exists() || logFile.isDirectory()) {
                        try {
                            logFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    fw = new FileWriter(logFile, true);
                    if (isfirstWrite) {
                        firstWrite(fw);
                    }
                    // Each entry is CRLF, timestamp, level tag, a space, tag, colon and message,
                    // e.g. "[info ] Engine:started".
                    fw.write("\r\n");
                    fw.write(simpleDateFormat.format(new Date(System.currentTimeMillis())));
                    fw.write(sStringBuffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        });
    }

    private static String getTag(String subTag) {
        return TAG + "--" + subTag;
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    @Deprecated
    public static void setDebugLevel(final int debugLevel) {
        DEBUG_LEVEL = debugLevel;
    }

    @Deprecated
    public static void setFilePath(final String filePath1) {
        // An empty or null value stops file output; once logFile is chosen it keeps its directory
        // even if this path changes later.
        filePath = filePath1;
    }

}
