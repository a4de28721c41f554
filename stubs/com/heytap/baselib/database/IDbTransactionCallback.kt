// Stand-in for the vendor's entity database library (outside SDK, not in the tree): the work that
// TapDatabase.doTransaction runs inside one SQLite transaction. Callers write it under either name:
// runInTransaction, or onTransaction for the transaction's TransactionDb form, which the default hands on to.
package com.heytap.baselib.database

interface IDbTransactionCallback {

    fun runInTransaction(db: TapDatabase.Transaction) {
        onTransaction(db as TapDatabase.TransactionDb)
    }

    fun onTransaction(db: TapDatabase.TransactionDb) {}
}
