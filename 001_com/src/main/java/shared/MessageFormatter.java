package shared;

import java.util.List;

/**
 * List helpers.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /**
     * The element counted from the end of the list: 1 is the last one.
     */
    public static Object getElement(List<?> list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }
}
