package sqlite

import androidx.sqlite.db.SupportSQLiteStatement

/** The compiled statement that Room's adapters bind and run. */
typealias SqlStatement = SupportSQLiteStatement
