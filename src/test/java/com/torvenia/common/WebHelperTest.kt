/*
 * Checks WebHelper's request signing and its URL helpers. sign is compared with md5 over a string
 * already joined from its parts. putParamsToUrl and putParamToUrl must append, replace or skip a
 * query parameter while keeping any #fragment last. isOpenApp separates a web address from an app
 * scheme.
 */
package com.torvenia.common

import com.torvenia.common.utils.WebHelper
import com.torvenia.common.utils.putParamsToUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** How requests are signed and how parameters go into the URLs the app opens. */
class WebHelperTest {

    @Test
    fun signIsTheMd5OfTheJoinedParameters() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", WebHelper.md5("123456"))
        // sign is given the joined string, and its result must equal md5 of those same five pieces
        // joined in this order.
        assertEquals(WebHelper.md5("1" + "u1" + "tok" + "appid" + "1700000000"), WebHelper.sign("1u1tokappid1700000000"))
    }

    @Test
    fun parametersAreAddedReplacedAndKeptBeforeTheFragment() {
        assertEquals("https://h5.example/a?token=t", "https://h5.example/a".putParamsToUrl("token", "t"))
        assertEquals("https://h5.example/a?b=1&token=t", WebHelper.putParamToUrl("https://h5.example/a?b=1", "token", "t"))
        // An existing key is replaced where it stands and is not appended a second time.
        assertEquals("https://h5.example/a?token=new&b=1", "https://h5.example/a?token=old&b=1".putParamsToUrl("token", "new"))
        assertEquals("https://h5.example/a?b=1&type=1#top", "https://h5.example/a?b=1#top".putParamsToUrl("type", "1"))
        assertEquals("https://h5.example/a?type=1#top", "https://h5.example/a#top".putParamsToUrl("type", "1"))
        // The '=' inside an existing value must not be taken for a key/value separator.
        assertEquals("https://h5.example/a?sig=YQ==&token=t", "https://h5.example/a?sig=YQ==".putParamsToUrl("token", "t"))
        // An empty value leaves the URL unchanged.
        assertEquals("https://h5.example/a?b=1", "https://h5.example/a?b=1".putParamsToUrl("token", ""))
    }

    @Test
    fun onlyWebAddressesStayInTheWebView() {
        assertFalse(WebHelper.isOpenApp("https://h5.example/a"))
        assertTrue(WebHelper.isOpenApp("quaterel://news?id=1"))
    }
}
