/*
 * Tests the market screens against the server rule: the list opened by the /cfda/market route, a
 * market's detail with its stalls and tested objects, sharing that detail as an image, an unknown
 * market id, and search. The user's position is set by simulating a network-provider fix in the
 * shadow LocationManager before the list opens, because the header's nearest markets depend on it.
 * The row helpers measure and lay out a RecyclerView at a fixed width before they look up a
 * holder, since an unlaid list has none to find. Asynchronous answers are awaited with awaitMain
 * before any text is asserted.
 */
package org.quaterel.cfda.ui.activity

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvenia.common.CommonTestApp
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.umeng.socialize.ShareAction
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.quaterel.cfda.R
import org.quaterel.cfda.ui.dialog.ImgShareDialog
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The market information: /cfda/market from the stand-in server, a market's detail, search. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class MarketListActivityTest {
    @get:Rule
    val stub = stubs.server.StubServerRule()

    /**
     * This is read on each access because Robolectric gives each test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // ARouter must be set up before openMarketList builds its route, and coarse location is
        // granted so the list may read the simulated position.
        ARouterTestSupport.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** Where the user stands: beside 夫子庙菜场, with 众彩 the next nearest. */
    private fun locateAtFuzimiao() {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // AMapLocationClient asks only the enabled providers (getProviders(true)), so the network
        // provider is enabled before the fix is simulated.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 32.0221
            longitude = 118.7890
        })
    }

    /**
     * ARouter's navigation only records the started intent in the shadow application. The activity
     * is then built from that intent, and the className check confirms the route maps to
     * MarketListActivity.
     */
    private fun openMarketList(): MarketListActivity {
        ARouter.getInstance().build("/cfda/market").navigation()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MarketListActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MarketListActivity::class.java, intent).setup().get()
    }

    private fun RecyclerView.laidOut(): RecyclerView {
        // The width is exactly 1080 and the height at most 6000, which is tall enough for every
        // row these tests look at to be laid out and bound.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return this
    }

    /**
     * The list is laid out again on every call, so rows added since the last layout, such as an
     * area's markets after expanding, are found; an unbound position would fail the !!.
     */
    private fun RecyclerView.row(position: Int) = laidOut().findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun marketListShowsTodayNearbyAndAreasThatExpandAndCollapse() {
        locateAtFuzimiao()
        val activity = openMarketList()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val header = (list.adapter as BaseQuickAdapter<*, *>).headerLayout
        // An item count of 4 is the header plus the three areas. The header texts are also
        // awaited, because the count alone does not show that the statistics and the nearest
        // markets have been written into the header.
        awaitMain { list.adapter!!.itemCount == 4 && header.text(R.id.tv_market_name_two).isNotEmpty() && header.text(R.id.tv_all_batch).isNotEmpty() }

        // today's statistics: five markets, 15 objects tested
        assertEquals("今日检测共15批次", header.text(R.id.tv_all_batch))
        // The three market kinds add up to the five markets of today's total: 3 + 1 + 1.
        assertEquals("农贸市场3", header.text(R.id.tv_farm_batch))
        assertEquals("批发市场1", header.text(R.id.tv_wholesale_batch))
        assertEquals("商超1", header.text(R.id.tv_shop_batch))
        // nearest first, from the coordinates sent
        assertEquals("夫子庙菜场", header.text(R.id.tv_market_name_one))
        assertEquals("众彩农副产品批发市场", header.text(R.id.tv_market_name_two))
        // tv_percent_one belongs to the nearest market, so it matches the 75.0% that 夫子庙菜场 shows
        // inside its area below.
        assertEquals("75.0%", header.text(R.id.tv_percent_one))

        // the areas (after the header), collapsed: 玄武区, 秦淮区, 建邺区
        val area = list.row(2)
        assertEquals("秦淮区", area.text(R.id.tv_area_name))
        val markets = area.findViewById<RecyclerView>(R.id.rv_market)
        // A collapsed area keeps an empty inner adapter rather than hiding bound rows.
        assertEquals(0, markets.adapter!!.itemCount)
        assertEquals("展开", area.text(R.id.tv_collapse))

        area.findViewById<View>(R.id.btn_collapse).performClick()
        assertEquals("收起", area.text(R.id.tv_collapse))
        // markets.row lays out the inner list first, so its rows exist right after the click.
        val first = markets.row(0)
        assertEquals(2, markets.adapter!!.itemCount)
        assertEquals("夫子庙菜场", first.text(R.id.tv_market_name))
        assertEquals("4", first.text(R.id.tv_zs))
        assertEquals("75.0%", first.text(R.id.tv_hgl))

        // The same button toggles the area, and collapsing empties the inner adapter again.
        area.findViewById<View>(R.id.btn_collapse).performClick()
        assertEquals(0, markets.adapter!!.itemCount)
        assertEquals("展开", area.text(R.id.tv_collapse))
    }

    @Test
    fun openingAMarketShowsItsDetailAndSharesItAsAnImage() {
        // No position is simulated and the header is not awaited here, because this test needs
        // only the area rows.
        val activity = openMarketList()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { list.adapter!!.itemCount == 4 }
        // Row 1 is the first area, and its first market is the one opened.
        val area = list.row(1)
        area.findViewById<View>(R.id.btn_collapse).performClick()
        area.findViewById<RecyclerView>(R.id.rv_market).row(0).performClick()

        // The started intent is taken from the list activity's shadow, and it must carry the
        // tapped market's depart_id before the detail is built from it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("320102001", intent.getStringExtra("depart_id"))
        val detail = Robolectric.buildActivity(MarketDetailActivity::class.java, intent).setup().get()
        val stalls = detail.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { stalls.adapter!!.itemCount == 3 }
        val header = (stalls.adapter as BaseQuickAdapter<*, *>).headerLayout
        assertEquals("玄武门农贸市场", header.text(R.id.tv_market_name))
        assertEquals("4", header.text(R.id.tv_zs))
        assertEquals("75.0%", header.text(R.id.tv_hgl))

        val stall = stalls.row(1)
        assertEquals("A01", stall.text(R.id.tv_store_name))
        stall.findViewById<View>(R.id.btn_collapse).performClick()
        val objects = stall.findViewById<RecyclerView>(R.id.rv_store)
        // Expanding the stall fills its inner list with three objects, and the second is the
        // failed one.
        assertEquals(3, objects.adapter!!.itemCount)
        val failed = objects.row(1)
        assertEquals("韭菜", failed.text(R.id.tv_obj_name))
        assertEquals("不合格", failed.text(R.id.tv_obj_result))
        // A failed result is marked by colour as well as text; detail.getColor resolves cherryRed
        // so it can be compared with the TextView's current colour.
        assertEquals(detail.getColor(R.color.cherryRed), failed.findViewById<TextView>(R.id.tv_obj_result).currentTextColor)

        // share as an image: the dialog shows the picture, which goes to WeChat
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The list is laid out before sharing so it has a size; the poster drawable is then
        // expected to have a positive height.
        stalls.laidOut()
        detail.findViewById<View>(R.id.ic_right).performClick()
        // The dialog appears asynchronously, so the test waits until the latest dialog is an
        // ImgShareDialog before casting it.
        awaitMain { ShadowDialog.getLatestDialog() is ImgShareDialog }
        val dialog = ShadowDialog.getLatestDialog() as ImgShareDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<ImageView>(R.id.img_poster).drawable.intrinsicHeight > 0)
        dialog.findViewById<View>(R.id.img_weixin).performClick()
        // The share is checked only after the success toast: the last entry in
        // ShareAction.getShared() must be a WeChat image, and the dialog must be closed.
        awaitMain { ShadowToast.getTextOfLatestToast() == "分享成功" }
        assertTrue(ShareAction.getShared().last().startsWith("WEIXIN image "))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anUnknownMarketShowsNothing() {
        val intent = android.content.Intent(app, MarketDetailActivity::class.java).putExtra("depart_id", "999")
        // the request runs at once, so its answer has been handled when the main looper is idle
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            val detail = Robolectric.buildActivity(MarketDetailActivity::class.java, intent).setup().get()
            // The condition always holds, so this call only lets the main looper run the work
            // already queued before the checks.
            awaitMain { true }
            // the server answers status 1 ("该市场不存在"): the screen keeps its empty header and no stalls
            val stalls = detail.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>
            // An empty tv_market_name shows that no answer ever filled the header.
            assertEquals("", stalls.headerLayout.text(R.id.tv_market_name))
            assertEquals(0, stalls.data.size)
        } finally {
            // The I/O scheduler override is global, so it is reset even when an assertion fails,
            // which keeps it out of later tests.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun searchListsMatchingMarketsAndSaysWhenNoneMatch() {
        locateAtFuzimiao()
        val activity = openMarketList()
        val header = (activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>).headerLayout
        // The test waits for the header to be filled before tapping its search box.
        awaitMain { header.text(R.id.tv_market_name_two).isNotEmpty() }
        header.findViewById<View>(R.id.layout_search).performClick()
        // The search screen is built from the intent the list activity started.
        val search = Robolectric.buildActivity(MarketSearchActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.recycler_view)

        search.findViewById<TextView>(R.id.et_search).text = "农贸"
        // Setting et_search's text does not search; the search runs only when tv_search is
        // clicked.
        search.findViewById<View>(R.id.tv_search).performClick()
        awaitMain { results.adapter!!.itemCount == 2 }
        assertEquals("锁金村农贸市场", results.row(1).text(R.id.tv_search_result))

        search.findViewById<TextView>(R.id.et_search).text = "火星"
        search.findViewById<View>(R.id.tv_search).performClick()
        // With no match the results empty and tv_message turns visible, and the test waits on that
        // visibility because the answer is asynchronous.
        awaitMain { search.findViewById<View>(R.id.tv_message).visibility == View.VISIBLE }
        assertEquals("未找到与“火星”相关的市场", search.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(0, results.adapter!!.itemCount)
    }
}
