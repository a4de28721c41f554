package com.heytap.baselib.database;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.bitmap_recycle.LoggerBase;
import com.oplus.note.logger.LogSink;

import java.io.File;

/**
 * The app's own static helpers (not part of the database library).
 */
public final class AppInfoUtil {
    /** How the AI unit authenticates, read once from the manifest; null until then. */
    public static String authStyle;

    private AppInfoUtil() {
    }

    /**
     * Links the sinks in the given order behind the logger: the first sink becomes the head, each
     * sink's next is the one after it, and the last keeps its next.
     */
    public static LoggerBase chain(LoggerBase logger, LogSink... sinks) {
        logger.sinkHead = sinks[0];
        for (int i = 0; i + 1 < sinks.length; i++) {
            sinks[i].next = sinks[i + 1];
        }
        return logger;
    }

    /** A content URI for the file at path, served by the app's file provider. */
    public static Uri toAuthorityUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /** This app's launcher icon. */
    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }

    /** The label of the installed app packageName, or "" when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** How much a RelativeSizeSpan over [start, end) scales the text; 1 without one. */
    public static float getRelativeSize(Spanned text, int start, int end) {
        RelativeSizeSpan[] spans = text.getSpans(start, end, RelativeSizeSpan.class);
        return spans.length == 0 ? 1f : spans[0].getSizeChange();
    }

    /** The same scale for text that may carry no spans. */
    public static float getScale(CharSequence text, int start, int end) {
        return text instanceof Spanned ? getRelativeSize((Spanned) text, start, end) : 1f;
    }
}
