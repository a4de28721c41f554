/*
 * Checks two static helpers of the cloud kit: the signature from
 * CloudHeaderInterceptor.buildSignature and the base URL from CloudApiManager.buildBaseUrl. Both
 * read CloudAppContext.config, so each test sets it first.
 */
package com.heytap.cloudkit.libcommon.netrequest

import android.app.Application
import com.heytap.cloudkit.libcommon.app.CloudAppContext
import com.heytap.cloudkit.libcommon.config.CloudConfig
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudHeaderInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The cloud kit's request rules: the signature every request carries, and the server each one goes to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudRequestRulesTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The test expects the app id, package id and app key in the signed text, the secret key as
     * the HMAC key, and enableHttp to choose the URL scheme.
     */
    private fun kitConfig(enableHttp: Boolean = false): CloudConfig =
        CloudConfig.Builder(app).setAppId("app1").setAppPkgId("pkg1").setAppKey("key1")
            .setAppSecretKey("secret1").setEnableHttp(enableHttp).build()

    /**
     * Clears the host property after each test, so a host set by one test does not reach the next.
     */
    @After
    fun clearHostSetting() {
        System.clearProperty("cloudkit.host")
    }

    @Test
    fun signatureCoversTheSortedFieldsThenTheAppKey() {
        CloudAppContext.config = kitConfig()
        val request = Request.Builder().url("https://cloud.test/v1/notes/list")
            .post("hello".toRequestBody("text/plain".toMediaType())).build()
        // The body enters the signed text as the lowercase hex of its MD5 digest, two digits per
        // byte.
        val bodyMd5 = MessageDigest.getInstance("MD5").digest("hello".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // The fields are joined as key=value pairs in alphabetical order with &, and the app key
        // is appended with no separator. The resourceId value, notes, is the path segment after
        // v1.
        val signed = "appId=app1&appPkgId=pkg1&requestBody=$bodyMd5&requestTime=1700" +
            "&resourceId=notes&signAlgorithm=HMAC1_SK" + "key1"
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec("secret1".toByteArray(), "HmacSHA1")) }
        val expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.toByteArray()))

        assertEquals(expected, CloudHeaderInterceptor.buildSignature(request, "1700"))
        // With no segment after v1 there is no resource id, and the signature comes back empty.
        val noResource = Request.Builder().url("https://cloud.test/v1").build()
        assertEquals("", CloudHeaderInterceptor.buildSignature(noResource, "1700"))
    }

    @Test
    fun hiddenHostsGoToTheHostSettingOverTheConfiguredScheme() {
        CloudAppContext.config = kitConfig()
        // Without the host property, the base URL falls back to localhost over https.
        assertEquals("https://localhost", CloudApiManager.buildBaseUrl(app))

        System.setProperty("cloudkit.host", "cloud.test")
        CloudAppContext.config = kitConfig(enableHttp = true)
        assertEquals("http://cloud.test", CloudApiManager.buildBaseUrl(app))
    }
}
