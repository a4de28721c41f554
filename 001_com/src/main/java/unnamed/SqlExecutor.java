/*
 * Runs four SQL statements on one database in a fixed order, next to small hash and string
 * helpers.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SqlExecutor {
    public static void executeAll(SupportSQLiteDatabase database, String tableSql, String secondSql, String thirdSql, String fourthSql) {
        // Statements run in argument order. If one throws, the later ones are skipped and earlier
        // ones are not undone here.
        database.execSQL(tableSql);
        database.execSQL(secondSql);
        database.execSQL(thirdSql);
        database.execSQL(fourthSql);
    }

    public static int combineHash(int value, int addend, int multiplier) {
        // Integer.hashCode returns the value itself. For example, value 2, addend 3 and multiplier
        // 31 give 155, and overflow wraps.
        return (Integer.hashCode(value) + addend) * multiplier;
    }

    public static String appendPair(StringBuilder builder, int value, String str) {
        builder.append(value);
        builder.append(str);
        return builder.toString();
    }
}
