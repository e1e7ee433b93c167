/*
 * Runs the data page in a bare AppCompatActivity, with the stub server and a simulated network
 * location. It then checks the weather, the day's market statistics and the two nearest markets,
 * and that tapping the nearby block starts the market list. The permission, provider and position
 * are all set before the fragment is added, so they are in place when it starts.
 */
package com.torvenia.zjs.ui.fragment

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.R
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.quaterel.cfda.ui.activity.MarketListActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The data page: the weather, today's market statistics with their shares, the nearest markets, and on to the market list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class DataFragmentTest {
    @get:Rule
    val stub = stubs.server.StubServerRule()

    @Test
    fun showsTodaysMarketsWithTheirSharesAndTheNearestOnesAndOpensTheMarketList() {
        val app = RuntimeEnvironment.getApplication()
        ARouterTestSupport.init(app)
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // The point from which the nearest markets asserted below are chosen.
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 32.0221
            longitude = 118.7890
        })
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = DataFragment()
        // commitNow adds the fragment at once, so requireView below already returns its view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        // Waits on both the statistics and the nearby list, since each fills its own views and
        // either may arrive last.
        awaitMain { text(R.id.tv_test_count) != "" && text(R.id.tv_market_2) != "" }

        assertEquals("26°", text(R.id.tv_temperature))
        assertEquals("60", text(R.id.tv_humidity))
        // five markets: three farm markets, one wholesale market, one supermarket; 15 objects tested
        assertEquals("15", text(R.id.tv_test_count))
        assertEquals("3", text(R.id.tv_nmsc))
        // Shares of the five markets: the three farm markets give 3 / 5 = 60.0%, and the wholesale
        // market and the supermarket give 1 / 5 = 20.0% each.
        assertEquals("60.0%", text(R.id.tv_nmsc_percent))
        assertEquals("20.0%", text(R.id.tv_pfsc_percent))
        assertEquals("20.0%", text(R.id.tv_scsc_percent))
        assertEquals("夫子庙菜场", text(R.id.tv_market_1))
        assertEquals("75.0%", text(R.id.tv_pass_rate_1))
        assertEquals("众彩农副产品批发市场", text(R.id.tv_market_2))

        view.findViewById<android.view.View>(R.id.layout_nearby).performClick()
        // The start is looked for on the application's shadow, which records the activity started
        // when the block is tapped.
        assertEquals(MarketListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
