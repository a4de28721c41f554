// Stand-in for the vendor log SDK's file logger with log upload (outside SDK, not in the tree).
// Lines go to a plain text file in the given folder. The log server is not here: an upload
// check is answered as not needed, and an upload request as failed, through the listeners.
package com.oplus.log;

import com.oplus.log.uploader.UploadManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
    private final String logDir;
    private UploadManager.UploaderListener uploaderListener;

    private final ISimpleLog simpleLog = new ISimpleLog() {
        @Override
        public void i(String tag, String message) {
            write("I", tag, message);
        }

        @Override
        public void w(String tag, String message) {
            write("W", tag, message);
        }

        @Override
        public void e(String tag, String message) {
            write("E", tag, message);
        }
    };

    public Logger(String logDir) {
        this.logDir = logDir;
    }

    public ISimpleLog getSimpleLog() {
        return simpleLog;
    }

    private synchronized void write(String level, String tag, String message) {
        File dir = new File(logDir);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "log.txt"), true)) {
            writer.write(System.currentTimeMillis() + " " + level + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            // A line that cannot be written is dropped, as a full disk drops it.
        }
    }

    public void flush(boolean sync) {
    }

    public void setUploaderListener(UploadManager.UploaderListener listener) {
        this.uploaderListener = listener;
    }

    public void checkUpload(String businessType, String subType, UploadManager.UploadCheckerListener listener) {
        if (listener != null) {
            listener.onDontNeedUpload("no log upload server");
        }
    }

    public void upload(String businessType, String traceId, long beginTime, long endTime, boolean useWifi, String extra) {
        if (uploaderListener != null) {
            uploaderListener.onUploaderFailed("no log upload server");
        }
    }
}
