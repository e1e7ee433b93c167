/*
 * Opens the order, coupon, payment and address screens straight from their intents for a logged-in
 * user, and checks them against the state the stub server records. page() switches a ViewPager and
 * returns that page's fragment view, so a test can read one tab. row() and tap() find a
 * RecyclerView row, or a dialog's view, by the text it shows. Payment runs through payForTheBag():
 * an order row opens a WebViewActivity, and the JavaScript interface registered on its WebView is
 * called directly to start PayActivity. Controllers are recorded by open() and destroyed newest
 * first.
 */
package com.torvenia.zjs.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ZJSApplication
import com.torvenia.zjs.testsupport.ARouterTestSupport
import com.torvenia.zjs.testsupport.awaitMain
import com.torvenia.zjs.testsupport.logIn
import com.torvenia.zjs.ui.view.addresspicker.AddressPicker
import com.torvenia.zjs.utils.JsInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServerRule

/** Orders and their H5 payment, coupons and shipping addresses: screens opened from their intents, as nothing in the app opens them. */
@RunWith(RobolectricTestRunner::class)
class OrdersAndAddressesTest {

    @get:Rule
    val server = StubServerRule()

    private val app = ZJSApplication.getInstance()
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        ARouterTestSupport.init(app)
        app.onPrivacyAccepted()
        logIn("13800000001", "123456")
    }

    @After
    fun tearDown() = opened.reversed().forEach { it.pause().stop().destroy() }

    /**
     * The intent defaults to one that just targets the screen, for screens that need no extras.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(app, screen)) =
        Robolectric.buildActivity(screen, intent).also { opened += it }.setup().get()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list row (a child of a RecyclerView) under the view that shows the text. */
    private fun row(root: View, text: String): View {
        fun find(view: View): View? = when {
            view.parent is RecyclerView && text in texts(view) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(root)!!
    }

    /**
     * Waits until the text shows in the dialog, then clicks the first view, depth-first, that is a
     * TextView whose whole text equals it.
     */
    private fun tap(dialog: Dialog, text: String) {
        awaitMain { text in texts(dialog.window!!.decorView) }
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(dialog.window!!.decorView)!!.performClick()
    }

    private fun page(screen: Activity, index: Int): View {
        val pager = screen.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = index
        // requireView() throws if the fragment returned for that index has no view.
        return (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(index).requireView()
    }

    @Test
    fun ordersAndCouponsAreListedByStatus() {
        val orders = open(MyOrderActivity::class.java)
        // Tab 0 shows both orders. Tab 1 shows only the bag, along with the unpaid label.
        awaitMain { "紫金山纪念帆布包" in texts(page(orders, 0)) && "电影兑换券" in texts(page(orders, 0)) }
        val unpaid = page(orders, 1)
        awaitMain { "紫金山纪念帆布包" in texts(unpaid) }
        assertFalse("电影兑换券" in texts(unpaid))
        assertTrue(app.getString(R.string.order_un_pay) in texts(unpaid))

        val coupons = open(MyCouponActivity::class.java)
        awaitMain { "夏季消费节满100减10" in texts(page(coupons, 0)) }
        // Coupon tab 2 shows 咖啡八折券 but not the coupon listed on tab 0.
        awaitMain { "咖啡八折券" in texts(page(coupons, 2)) }
        assertFalse("夏季消费节满100减10" in texts(page(coupons, 2)))
    }

    /** The bag's order, opened from 我的订单, asks the app to pay through the H5 bridge. */
    private fun payForTheBag(): PayActivity {
        val orders = open(MyOrderActivity::class.java)
        awaitMain { "紫金山纪念帆布包" in texts(page(orders, 0)) }
        row(page(orders, 0), "紫金山纪念帆布包").performClick()
        val h5 = open(WebViewActivity::class.java, shadowOf(app).nextStartedActivity)
        // The bridge is taken from the WebView's shadow under the name the app registered it with.
        // androidPay is then called the way the page's script would call it, with the order JSON.
        val bridge = shadowOf(h5.findViewById<WebView>(R.id.web_view)).getJavascriptInterface(ConstanceValue.nativeBridgeName) as JsInterface
        bridge.androidPay("""{"tradeNo":"ZJS202406010001","subject":"紫金山纪念帆布包","totalAmount":"39.90","body":"紫金山纪念帆布包","timeoutExpress":"30m"}""")
        // androidPay starts PayActivity, which is built here from that intent.
        val pay = open(PayActivity::class.java, shadowOf(app).nextStartedActivity)
        return pay
    }

    @Test
    fun anOrdersH5PaymentIsNeverPaid() {
        val pay = payForTheBag()
        assertEquals("订单号：ZJS202406010001", pay.findViewById<TextView>(R.id.tv_order_id).text.toString())
        // The pay screen shows the tradeNo and totalAmount taken from the JSON.
        assertEquals("确认支付 ¥39.90", pay.findViewById<TextView>(R.id.tv_confirm_pay).text.toString())

        // WeChat Pay: the server makes a prepay order; WeChat isn't installed, so nothing answers and the order stays unpaid
        pay.findViewById<View>(R.id.layout_wxpay).performClick()
        pay.findViewById<View>(R.id.tv_confirm_pay).performClick()
        // The server appends each payment request to the payments array, so index 0 is the WeChat
        // request and index 1 below is the Alipay one.
        awaitMain { server.server().state("payments") != null }
        val wx = server.server().state("payments")!!.asJsonArray[0].asJsonObject
        assertEquals("wxpay", wx["channel"].asString)
        assertEquals("ZJS202406010001", wx["out_trade_no"].asString)
        assertEquals("NOTPAY", wx["trade_state"].asString)
        assertFalse(pay.isFinishing)
        // WeChat's answer screen ignores an intent that isn't WeChat's: no result reaches the payment screen
        open(com.torvenia.zjs.wxapi.WXPayEntryActivity::class.java)
        assertFalse(pay.isFinishing)

        // Alipay: the SDK gets the server's order string and reports the payment failed
        pay.findViewById<View>(R.id.layout_alipay).performClick()
        // Choosing Alipay unchecks WeChat.
        assertFalse(pay.findViewById<CheckBox>(R.id.cbx_wxpay).isChecked)
        pay.findViewById<View>(R.id.tv_confirm_pay).performClick()
        awaitMain { pay.isFinishing }
        assertEquals("alipay", server.server().state("payments")!!.asJsonArray[1].asJsonObject["channel"].asString)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        // Even a failed payment finishes with RESULT_OK; the outcome travels in the code extra, -1
        // here. The default of 0 would show up if the extra were absent.
        assertEquals(-1, shadowOf(pay).resultIntent.getIntExtra("code", 0))
    }

    @Test
    fun alipayIsTheDefaultChoiceSoConfirmingAtOncePaysByAlipay() {
        val pay = payForTheBag()

        // no choice made: Alipay is asked for the order, and the SDK reports it unpaid
        pay.findViewById<View>(R.id.tv_confirm_pay).performClick()
        awaitMain { pay.isFinishing }
        val payment = server.server().state("payments")!!.asJsonArray.single().asJsonObject
        assertEquals("alipay", payment["channel"].asString)
        assertEquals("NOTPAY", payment["trade_state"].asString)
        assertEquals(-1, shadowOf(pay).resultIntent.getIntExtra("code", 0))
    }

    @Test
    fun anAddressIsAddedMadeDefaultEditedAndDeleted() {
        val manage = open(AddressManageActivity::class.java)
        awaitMain { "张金陵" in texts(manage.window.decorView) }

        manage.findViewById<View>(R.id.btn_add_address).performClick()
        val addIntent = shadowOf(app).nextStartedActivity
        val add = open(AddressEditActivity::class.java, addIntent)
        add.findViewById<EditText>(R.id.et_address_name).setText("李秦淮")
        add.findViewById<EditText>(R.id.et_address_mobile).setText("13900000002")
        add.findViewById<View>(R.id.layout_address_city).performClick()
        // The city row opens an AddressPicker. Province, city and district are then tapped in
        // order, each waiting for its list to show.
        awaitMain { ShadowDialog.getLatestDialog() is AddressPicker }
        val picker = ShadowDialog.getLatestDialog()
        for (place in listOf("江苏省", "南京市", "秦淮区")) tap(picker, place)
        // Each picked name is followed by a space, including the last one.
        assertEquals("江苏省 南京市 秦淮区 ", add.findViewById<TextView>(R.id.tv_user_info_city).text.toString())
        add.findViewById<EditText>(R.id.et_address_detail).setText("中华路100号")
        add.findViewById<CheckBox>(R.id.switch_default_addr).isChecked = true
        add.findViewById<View>(R.id.btn_save_address).performClick()
        awaitMain { add.isFinishing }
        val stored = server.server().state("addresses")!!.asJsonArray.map { it.asJsonObject }
        // The stored order is by insertion. The new address is default (1), and the first address
        // has lost its default flag (0).
        assertEquals(listOf("张金陵" to 0, "李秦淮" to 1), stored.map { it["user_name"].asString to it["is_default"].asInt })

        // The add screen's result is delivered to the manage screen by hand, and the list then
        // reloads.
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, null)
        awaitMain { "李秦淮" in texts(manage.window.decorView) }
        // the default address comes first, with its tag
        val first = manage.findViewById<RecyclerView>(R.id.rv_address_list).getChildAt(0)
        assertTrue("李秦淮" in texts(first))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tv_tag_default).visibility)

        row(manage.window.decorView, "张金陵").findViewById<View>(R.id.layout_content).performClick()
        val editIntent = shadowOf(app).nextStartedActivity
        val edit = open(AddressEditActivity::class.java, editIntent)
        // The form shows the stored mobile masked. Saving without touching that field keeps the
        // full number on the server.
        assertEquals("138****0001", edit.findViewById<EditText>(R.id.et_address_mobile).text.toString())
        edit.findViewById<EditText>(R.id.et_address_detail).setText("北京东路2号")
        edit.findViewById<View>(R.id.btn_save_address).performClick()
        awaitMain { edit.isFinishing }
        val edited = server.server().state("addresses")!!.asJsonArray[0].asJsonObject
        assertEquals("北京东路2号", edited["user_addr"].asString)
        assertEquals("13800000001", edited["user_mobile"].asString)
        shadowOf(manage).receiveResult(editIntent, Activity.RESULT_OK, null)
        // Two spaces separate the region from the street: one is the region text's trailing space,
        // and one is added before the detail.
        awaitMain { "江苏省 南京市 玄武区  北京东路2号" in texts(manage.window.decorView) }

        row(manage.window.decorView, "李秦淮").findViewById<View>(R.id.btn_delete).performClick()
        // Deleting asks for confirmation; tap() clicks the dialog's delete text.
        tap(ShadowDialog.getLatestDialog(), app.getString(R.string.delete))
        awaitMain { "李秦淮" !in texts(manage.window.decorView) }
        // Only the first address remains on the server.
        assertEquals(listOf("张金陵"), server.server().state("addresses")!!.asJsonArray.map { it.asJsonObject["user_name"].asString })
    }
}
