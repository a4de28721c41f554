/*
 * Two parts of the account SDK are tested. After AcAccountManager.init, the client's accountToken
 * is refused on the main thread and answers ERROR_NOT_AUTH on a worker.
 * AcAccountSdkInitProvider.call is driven with SAVE, LOAD and CLEAR_CACHE, with the key, value and
 * encryption flag carried in the extras.
 */
package com.platform.usercenter.account.ams

import android.app.Application
import android.os.Bundle
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.provider.AcAccountSdkInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The account SDK the cloud sync signs in through: the token is refused on the main thread and answers
 * "not signed in" without an account; its init provider saves, loads and clears the values it is handed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkRulesTest {

    @Test
    fun tokenIsRefusedOnTheMainThreadAndAnswersNotSignedInElsewhere() {
        val app: Application = RuntimeEnvironment.getApplication()
        AcAccountManager.init(app, AcAccountConfig.Builder().setAppId("notes").create())
        val client = AcAccountManager.getClient("")

        // The test body runs on Robolectric's main thread, so this first call takes the
        // main-thread branch.
        assertEquals(ResponseEnum.GET_TOKEN_IN_MAIN_ERROR.code, client.accountToken.code)

        var answer: AcApiResponse<AcAccountToken?>? = null
        val worker = Thread { answer = client.accountToken }
        worker.start()
        // join waits at most five seconds, and if the worker is still running, answer stays null
        // and the assertion fails.
        worker.join(5_000)
        assertEquals(ResponseEnum.ERROR_NOT_AUTH.code, answer?.code)
    }

    @Test
    fun initProviderSavesLoadsAndClearsValuesAndRefusesAMissingValue() {
        val provider = Robolectric.setupContentProvider(AcAccountSdkInitProvider::class.java)
        fun extras(vararg pairs: Pair<String, Any>) = Bundle().apply {
            // Strings are put as strings and every other value is cast to Boolean, so only those
            // two types can be passed.
            pairs.forEach { (k, v) -> if (v is String) putString(k, v) else putBoolean(k, v as Boolean) }
        }
        val key = AcAccountSdkInitProvider.EXTRA_SP_KEY to "token"
        val result = AcAccountSdkInitProvider.EXTRA_RESULT

        val noValue = provider.call("SAVE", "ac_cache", extras(key))!!
        // Reading with a default of true makes sure a false result was actually written back for
        // the missing value.
        assertFalse(noValue.getBoolean(result, true))
        provider.call("SAVE", "ac_cache", extras(key, AcAccountSdkInitProvider.EXTRA_SP_VALUE to "t1"))
        provider.call("SAVE", "ac_cache", extras(key, AcAccountSdkInitProvider.EXTRA_SP_VALUE to "e1",
            AcAccountSdkInitProvider.EXTRA_SP_MUST_ENCRYPTED to true))
        assertEquals("t1", provider.call("LOAD", "ac_cache", extras(key))!!.getString(result))

        provider.call("CLEAR_CACHE", "ac_cache", extras(key))
        // LOAD returns null rather than a bundle once the plain value is cleared.
        assertNull(provider.call("LOAD", "ac_cache", extras(key)))
        val encrypted = extras(key, AcAccountSdkInitProvider.EXTRA_SP_MUST_ENCRYPTED to true)
        // The flagged value survives a CLEAR_CACHE sent without the flag, so the plain and
        // encrypted values under one key are kept apart.
        assertEquals("e1", provider.call("LOAD", "ac_cache", encrypted)!!.getString(result))
    }
}
