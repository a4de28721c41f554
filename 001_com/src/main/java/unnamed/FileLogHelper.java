package unnamed;

/**
 * Maps a coordinate: first offset, then scale, then offset again.
 */
public final class FileLogHelper {
    private FileLogHelper() {
    }

    public static float scaleAndOffset(float scale, float offsetBefore, float value, float offsetAfter) {
        return (value + offsetBefore) * scale + offsetAfter;
    }
}
