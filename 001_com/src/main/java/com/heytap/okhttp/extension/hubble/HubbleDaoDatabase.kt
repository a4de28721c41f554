/*
 * Wraps a HubbleDao as a no-argument function that delegates each call to createDatabase.
 */
package com.heytap.okhttp.extension.hubble

import com.heytap.baselib.database.TapDatabase

class HubbleDaoDatabase(private val hubbleDao: HubbleDao) : () -> TapDatabase {
    override fun invoke(): TapDatabase = hubbleDao.createDatabase()
}
