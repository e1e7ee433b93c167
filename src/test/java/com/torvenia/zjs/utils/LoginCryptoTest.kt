/*
 * Checks the login crypto in two parts. An SMS request body, encrypted with the public key from
 * the app's assets and Base64-encoded, is read by the rule's server, which then holds a code for
 * that mobile and type. MD5Util.md5 returns a lowercase hex digest.
 */
package com.torvenia.zjs.utils

import com.torvenia.common.utils.Base64Utils
import com.torvenia.common.utils.MD5Util
import com.torvenia.zjs.ZJSApplication
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** The login's SMS request is RSA-encrypted with the app's public key; passwords and signs are MD5. */
@RunWith(RobolectricTestRunner::class)
class LoginCryptoTest {

    @get:Rule
    val server = StubServerRule()

    @Test
    fun smsRequestEncryptedWithTheAssetKeyIsReadByTheServer() {
        val key = RSAUtils.loadPublicKey(ZJSApplication.instance.assets.open("zjsapp.pem"))
        val cipherText = Base64Utils.encode(RSAUtils.encrypt("{'mobile':'13800000001','type':'2'}".toByteArray(), key))
        // addQueryParameter percent-encodes the value, so the plus signs of Base64 are not read as
        // spaces.
        val url = HttpUrl.get(server.url() + "sms/sendSms").newBuilder().addQueryParameter("cipherText", cipherText).build()
        // The response is only closed; what matters is what the server did with the request.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
        // The code is looked up by the same mobile and type 2 that the encrypted JSON carried.
        assertNotNull(server.server().smsCode("13800000001", 2))
    }

    @Test
    fun md5IsTheLowerCaseHexDigest() {
        // The expected value is 32 lowercase hex characters, so an upper-case or shortened digest
        // would not match.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"))
    }
}
