/*
 * Gathers unrelated helpers. An IOQuadFunction whose four-argument apply writes lines of text to a
 * path, and a one-argument apply that probes a path's content type. Static methods build and emit
 * error log messages, compute a linear rescaling, and join two table descriptions into one string.
 */
package unnamed;

import android.util.Log;

import androidx.room.util.TableInfo;

import com.oplus.note.logger.Logger2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOQuadFunction;

public final class FileLogHelper implements IOQuadFunction {
    public Object apply(Object o) {
        // Files.probeContentType throws IOException, which this method does not declare, so it is
        // rethrown unwrapped rather than wrapped in a runtime exception.
        try {
            return Files.probeContentType((Path) o);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public Object apply(Object o, Object o2, Object o3, Object o4) throws IOException {
        // Each argument is cast to the type Files.write expects, so a mismatched argument fails
        // with ClassCastException. An empty options array makes Files.write create or truncate the
        // file.
        return Files.write((Path) o, (Iterable<? extends CharSequence>) o2, (Charset) o3, (OpenOption[]) o4);
    }

    /**
     * Rethrows the given throwable unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so nothing is converted. The return type only lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    public static void logErrorMessage(Exception e, StringBuilder builder, String tag) {
        // The caller's builder is mutated. A null message appends the text "null".
        builder.append(e.getMessage());
        Log.e(tag, builder.toString());
    }

    public static void logWithPrefix(String prefix, int value, Logger2 logger, String tag) {
        logger.error(tag, new StringBuilder(prefix).append(value).toString());
    }

    public static float scaleAndOffset(float value, float offset, float scale, float baseOffset) {
        // Example: value 5, offset 1, scale 2, baseOffset 3 gives (5 - 1) * 2 + 3 = 11.
        return ((value - offset) * scale) + baseOffset;
    }

    public static String concatTableInfo(String prefix, TableInfo tableInfo, String separator, TableInfo tableInfo2) {
        return new StringBuilder(prefix).append(tableInfo).append(separator).append(tableInfo2).toString();
    }
}
