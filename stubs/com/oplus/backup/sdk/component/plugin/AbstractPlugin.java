// Stand-in for the backup-and-restore host SDK's plugin base: holds what the host hands to onCreate and
// opens the files of the backup folder for the plugin.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.common.bean.FileWrapper;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractPlugin {
    private Context context;
    private BRPluginHandler pluginHandler;
    private BREngineConfig config;

    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig config) {
        this.context = context;
        this.pluginHandler = pluginHandler;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public BRPluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public BREngineConfig getBREngineConfig() {
        return config;
    }

    /** Opens the file for reading and writing, creating it and its folders when missing; null if it can't be opened. */
    public FileDescriptor getFileDescriptor(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return new RandomAccessFile(file, "rw").getFD();
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens the file in the given ParcelFileDescriptor mode: read-only opens an existing file, any other mode as above. */
    public FileDescriptor getFileDescriptor(String path, int mode) {
        if (mode != ParcelFileDescriptor.MODE_READ_ONLY) {
            return getFileDescriptor(path);
        }
        try {
            return new FileInputStream(path).getFD();
        } catch (IOException e) {
            return null;
        }
    }

    /** The files directly inside the given folder, by name; empty when it holds none. */
    public List<FileWrapper> listFiles(String path) {
        List<FileWrapper> result = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) {
                result.add(new FileWrapper(file.getAbsolutePath()));
            }
        }
        return result;
    }

    /** Copies the file or folder src to dest; returns the number of files copied, -1 on failure. */
    public int restoreAppData(String src, String dest) {
        try {
            return copy(new File(src), new File(dest));
        } catch (IOException e) {
            return -1;
        }
    }

    private static int copy(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            int count = 0;
            File[] children = src.listFiles();
            dest.mkdirs();
            if (children != null) {
                for (File child : children) {
                    count += copy(child, new File(dest, child.getName()));
                }
            }
            return count;
        }
        if (!src.isFile()) {
            return 0;
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return 1;
    }

    public abstract Bundle onPreview(Bundle bundle);

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);
}
