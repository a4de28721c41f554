package util;

import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Outlined Room schema step: records the last column of a table and starts the table's set of
 * foreign keys with the given capacity. Also an element counted from the end of a list.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static HashSet putAndCreateSet(HashMap map, String name, TableInfo.Column column, int foreignKeyCount) {
        map.put(name, column);
        return new HashSet(foreignKeyCount);
    }

    /** getElement(list, 1) is the last element. */
    public static Object getElement(List list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }
}
