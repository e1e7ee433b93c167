package com.torvenia.common.network

import android.provider.Settings
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What the app's HTTP clients add to every request: the app's headers with the current token, the market API's appid. */
@RunWith(RobolectricTestRunner::class)
class ClientInterceptorsTest {

    /** Sends through the client's own interceptors and answers at the end of the chain, recording what would go out. */
    private fun send(client: OkHttpClient, url: String): Request {
        var sent: Request? = null
        client.newBuilder().addInterceptor(Interceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build()
        }).build().newCall(Request.Builder().url(url).build()).execute().close()
        return sent!!
    }

    @Test
    fun requestsCarryTheAppHeadersAndTheMarketAppid() {
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric") // as StubServerRule gives it: read once per process
        BaseApp.INSTANCE.setToken("t-1")
        val request = send(client, "http://localhost/news/list")
        assertEquals("t-1", request.header("token"))
        assertEquals("ANDROID", request.header("CALL-SOURCE"))
        assertEquals("robolectric", request.header("DEVICE-ID"))
        BaseApp.INSTANCE.setToken("t-2")
        assertEquals("t-2", send(client, "http://localhost/news/list").header("token"))

        val market = send(cfdaClient, "http://localhost/fda/today?appid=old")
        assertEquals(listOf("old", ConstanceValue.signKey), market.url().queryParameterValues("appid"))
    }
}
