package androidx.appsearch.app;

/**
 * The app's outlined helper: centres a height in the view, taking the content offset along.
 */
public final class CenteredOffset {
    private CenteredOffset() {
    }

    /** The offset that puts an item of the given height in the middle of the view: (view - item) / parts + offset. */
    public static float of(int viewHeight, float itemHeight, float parts, float offset) {
        return (viewHeight - itemHeight) / parts + offset;
    }
}
