package androidx.constraintlayout.core.state;

import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.exception.NAIException;

/**
 * Marks a font beautify result failed.
 */
public final class d {
    private d() {
    }

    public static void b(NAIResult result, NAIException exception, String tag) {
        result.setException(exception, tag);
    }
}
