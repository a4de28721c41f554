package helper;

import java.util.List;

/**
 * The element counted from the end of the list: 1 is the last one.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static Object getFromEnd(List<?> list, int n) {
        return list.get(list.size() - n);
    }
}
