package com.nearme.note.main.todo;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;

import com.oplus.statistics.record.ContentProviderRecorder;
import com.oplus.statistics.util.Supplier;
import com.oplus.statistics.util.VersionUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.function.IOBaseStream;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IORunnable;
import org.apache.commons.io.function.IOSupplier;

public final class TodoResultCallback implements ActivityResultCallback, Supplier, IOSupplier, IOFunction {
    public final int type;
    public final Object value;

    public TodoResultCallback(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object apply(Object runnable) {
        // Value must be an IOBaseStream and the argument an IORunnable; the stream returned by
        // onClose is passed back.
        return ((IOBaseStream) this.value).onClose((IORunnable) runnable);
    }

    @Override
    public final Object get() {
        int type = this.type;
        Object value = this.value;
        // Types 1 to 3 turn an exception or a string into a message; type 0 and any unlisted type
        // fall to the File branch.
        switch (type) {
            case 1:
                return ((Exception) value).toString();
            case 2:
                return ContentProviderRecorder.formatLogMessage((String) value);
            case 3:
                return VersionUtil.formatNameNotFoundMessage((PackageManager.NameNotFoundException) value);
            default:
                return FileUtils.g((File) value);
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        TodoFragment.q((TodoFragment) this.value, (Boolean) result);
    }
}
