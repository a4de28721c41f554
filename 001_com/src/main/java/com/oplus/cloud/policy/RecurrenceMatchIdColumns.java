/*
 * Names the table and columns for stored recurrence match ids. Implementing BaseColumns adds the
 * standard _ID and _COUNT column names.
 */
package com.oplus.cloud.policy;

import android.provider.BaseColumns;

/**
 * DB Column for Recurrence
 */
public class RecurrenceMatchIdColumns implements BaseColumns {

    public static final String TABLE_NAME = "recurrence";

    public static final String ACCOUNT_ID = "account_id";
    public static final String GLOBAL_ID = "globalId";
    public static final String MODULE = "module";
    public static final String ITEM_ID = "itemId";
    public static final String OPERATION = "operation";

}
