/*
 * Shows a screenshot file from external storage as the background of a drawing canvas, lets the
 * user choose stroke width and colour or clear the strokes, and shares the drawn result through a
 * bottom dialog. Callers build the launch intent with newIntent, which carries top and bottom crop
 * offsets and a news id. onCreate reads those extras and wires the controls. Each onStart decodes
 * the file, crops and scales it and hands it to the canvas. onDestroy deletes the file, and share
 * results coming back from other apps are passed on to UMShareAPI.
 */
package com.torvenia.zjs.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import com.torvenia.common.component.viewGroup.BaseSkinCompatActivity
import com.torvenia.common.extentions.calculateInSampleSize
import com.torvenia.common.utils.BaseApp
import com.torvenia.common.utils.ConstanceValue
import com.torvenia.zjs.R
import com.torvenia.zjs.ui.view.customDialog.ScrawlShareBottomDialog
import com.torvenia.zjs.utils.DensityUtils
import com.torvenia.zjs.utils.getStatusBarHeight
import com.torvenia.zjs.utils.ushareImg
import com.umeng.socialize.UMShareAPI

import java.io.File

import kotlinx.android.synthetic.main.activity_scrawl.*
import org.jetbrains.anko.topPadding

class ScrawlActivity : BaseSkinCompatActivity() {

    companion object {

        /**
         * A top or bottom of -1 means "not supplied": cropAndScale then falls back to its own
         * default band height for that edge.
         */
        fun newIntent(context: Context?, top: Int = -1, bottom: Int = -1, newsId: String): Intent {
            val intent = Intent(context, ScrawlActivity::class.java)
            intent.putExtra("top", top)
            intent.putExtra("bottom", bottom)
            intent.putExtra("newsId", newsId)
            return intent
        }
    }

    /**
     * The -1 sentinels are replaced by defaults on the first cropAndScale call and kept from then
     * on, so later onStart reloads reuse the same values.
     */
    private var topOffset = -1
    private var bottomOffset = -1
    private var imagePath: String? = null
    private var newsId: String? = null
    /**
     * Assigned in onCreate, which runs before any menu item can be selected.
     */
    private lateinit var shareBottomDialog : ScrawlShareBottomDialog

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // During a configuration change the recreated activity decodes the same file again in
        // onStart, so the file is deleted only when the activity is really finishing.
        imagePath?.takeIf { !isChangingConfigurations }?.let {
            File(it).delete()
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_item_share_scrawl -> {
                shareBottomDialog.show(supportFragmentManager, "share_dialog")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scrawl)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 设置为透明色
            window.statusBarColor = Color.TRANSPARENT
            // The layout now extends under the status bar, which is why the toolbar gets a top
            // padding equal to the status bar height further down.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        //6.0以上状态栏暗色模式
        val isDarkMode = !BaseApp.INSTANCE.isNightMode()
        // isDarkMode is true outside night mode; it sets the light-bar flags, which draw dark
        // icons on the bars, and otherwise clears both flags with an inverted mask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            var systemUIVisibility = decorView.systemUiVisibility
            if (isDarkMode) {
                systemUIVisibility = systemUIVisibility or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            } else {
                systemUIVisibility = systemUIVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
            }
            decorView.systemUiVisibility = systemUIVisibility
        }

        toolbar.topPadding = getStatusBarHeight()
        setSupportActionBar(toolbar)
        if (intent != null) {
            topOffset = intent.getIntExtra("top", -1)
            bottomOffset = intent.getIntExtra("bottom", -1)
            newsId = intent.getStringExtra("newsId")
        }
        // Checking rb1 does not run its click listener, so the canvas keeps its own stroke width
        // until a size is actually tapped.
        radio_group_stroke.check(R.id.rb1)
        // The surrounding areas act as larger tap targets: each one checks its radio button and
        // then calls that button's listener, so the width is applied as well.
        area_rb1.setOnClickListener {
            radio_group_stroke.check(R.id.rb1)
            rb1.callOnClick()
        }
        area_rb2.setOnClickListener {
            radio_group_stroke.check(R.id.rb2)
            rb2.callOnClick()
        }
        area_rb3.setOnClickListener {
            radio_group_stroke.check(R.id.rb3)
            rb3.callOnClick()
        }
        // The three sizes are 4, 6 and 8 dp, converted to pixels for the paint.
        rb1.setOnClickListener {
            canvas.setPaintWidth(DensityUtils.dpToPx(4f))
        }
        rb2.setOnClickListener {
            canvas.setPaintWidth(DensityUtils.dpToPx(6f))
        }
        rb3.setOnClickListener {
            canvas.setPaintWidth(DensityUtils.dpToPx(8f))
        }
        img_blue.setOnClickListener {
            canvas.setPaintColor(resources.getColor(R.color.paint_blue))
        }
        img_green.setOnClickListener {
            canvas.setPaintColor(resources.getColor(R.color.paint_green))
        }
        img_red.setOnClickListener {
            canvas.setPaintColor(resources.getColor(R.color.paint_red))
        }
        tv_clean_up.setOnClickListener {
            canvas.clearCanvas()
        }
        shareBottomDialog = ScrawlShareBottomDialog()
        // The first ushareImg argument picks the channel as paired here: 0 Weixin, 1 moments, 2
        // QQ, 3 Weibo. The canvas is captured when the action runs, so the shared image includes
        // the current strokes.
        shareBottomDialog.setMomentsShareAction {
            ushareImg(1, canvas.captureDrawingCache(), newsId.orEmpty())
        }

        shareBottomDialog.setWeixinShareAction {
            ushareImg(0, canvas.captureDrawingCache(), newsId.orEmpty())
        }

        shareBottomDialog.setQqShareAction {
            ushareImg(2, canvas.captureDrawingCache(), newsId.orEmpty())
        }

        shareBottomDialog.setWeiboShareAction {
            ushareImg(3, canvas.captureDrawingCache(), newsId.orEmpty())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_scrawl, menu)
        return true
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the activity becomes visible again, so the background is decoded and set
        // anew each time.
        loadScreenshot()
    }

    // Cuts the top and bottom bars off the screenshot and scales it to the canvas width
    private fun cropAndScale(bitmap: Bitmap): Bitmap {
        // Default top band is the status bar height plus 56 dp; at density 3 with a 72 px status
        // bar that gives 72 + 168 = 240 px.
        if (topOffset == -1) {
            topOffset = (getStatusBarHeight() + DensityUtils.dpToPx(56f)).toInt()
        }
        if (bottomOffset == -1) {
            bottomOffset = DensityUtils.dpToPx(57f).toInt()
        }
        val targetWidth = DensityUtils.screenWidth.toFloat() - DensityUtils.dpToPx(44f)

        // The first crop drops the top rows and the second drops the bottom rows. A 1920 px high
        // image with offsets of 240 and 171 ends up 1680 and then 1509 px high.
        var result = Bitmap.createBitmap(bitmap, 0, topOffset, bitmap.width, bitmap.height - topOffset, null, false)
        result = Bitmap.createBitmap(result, 0, 0, bitmap.width, result.height - bottomOffset, null, false)
        // Target width is the screen width minus 44 dp; on a 1080 px screen at density 3 that is
        // 948, so the scale is 948 / 1080 ≈ 0.878 and 1509 rows become about 1325.
        val scale = targetWidth / bitmap.width
        val targetHeight = result.height
        val matrix = Matrix()
        matrix.preScale(scale, scale)
        var result2 = Bitmap.createBitmap(result, 0, 0, result.width, targetHeight, matrix, false)
        // createBitmap can hand back its source unchanged, so the intermediate bitmap is recycled
        // only when a new bitmap was actually produced.
        if (result2 != result) {
            result.recycle()
        }
        return result2
    }

    private fun loadScreenshot() {
        // The screenshot is read from a fixed file name, and the path is remembered so that
        // onDestroy can delete the file.
        val imagePath = Environment.getExternalStorageDirectory().toString() + ConstanceValue.STORAGE_DIR + "/screenshot.jpg"
        this.imagePath = imagePath
        val sceenWidth = DensityUtils.screenWidth
        val sceenHeight = DensityUtils.screenHeight
        val options = BitmapFactory.Options()
        // The first decode reads only the image dimensions. The sample size is then computed
        // against the screen size to limit memory before the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inSampleSize = calculateInSampleSize(options, sceenWidth, sceenHeight)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(imagePath, options)
        // The decode returns null when the file is missing or unreadable; in that case the canvas
        // gets no background.
        if (bitmap != null) {
            val newBitmap = cropAndScale(bitmap)
            canvas.setBackground(newBitmap)
        }
    }

}
