/*
 * Shows the given bitmap as a poster in a dialog with four share icons, and a tap on an icon
 * shares that bitmap through umShareImg with a fixed channel code and then closes the dialog.
 * onCreate builds the lazy mainView, swaps in the greyed-out icons when shareEnabled is false,
 * wires the clicks and sets the view as content. show then stretches the window to full screen.
 * Every icon click goes through runIfShareEnabled, which either shares and dismisses or only shows
 * a toast.
 */
package org.quaterel.cfda.ui.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.torvenia.common.component.viewGroup.mvp.BaseDialog
import com.torvenia.common.extentions.umShareImg
import com.torvenia.common.utils.showToast
import org.quaterel.cfda.R

/**
 * @des 分享dialog
 */
class ImgShareDialog(val activity: Activity, val bitmap: Bitmap, private val shareEnabled: Boolean = true) :
        BaseDialog(activity, R.style.bottomShareDialogStyle) {

    /**
     * Inflated with a null parent, so the root's XML layout params are not applied. NONE skips
     * locking, and the shown code reads this view only from onCreate and click callbacks.
     */
    private val mainView: View by lazy(LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(context).inflate(
                R.layout.dialog_img_share, null)
    }


    /**
     * 初始化控件事件等
     *
     * @return Unit
     */

    private fun initClickEvent() {

        // A tap on the root or any child without its own listener closes the dialog. The share
        // icons get their own listeners below, so they do not trigger this.
        mainView.setOnClickListener { dismiss() }


        val qq = mainView.findViewById<ImageView>(R.id.img_qq)
        clickShare(qq, ::shareToQq)
        val weibo = mainView.findViewById<ImageView>(R.id.img_weibo)
        clickShare(weibo, ::shareToWeibo)
        val weixin = mainView.findViewById<ImageView>(R.id.img_weixin)
        clickShare(weixin, ::shareToWeixin)
        val moments = mainView.findViewById<ImageView>(R.id.img_moments)
        clickShare(moments, ::shareToMoments)
    }

    private fun shareToQq(view: ImageView) {
        // Both casts throw ClassCastException if the activity is not an AppCompatActivity. The
        // same holds for the other three share methods.
        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
        (activity as FragmentActivity).umShareImg(
                2, bitmap,
                fragmentManager
        )
    }

    private fun shareToWeibo(view: ImageView) {
        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
        (activity as FragmentActivity).umShareImg(
                3, bitmap,
                fragmentManager
        )
    }

    private fun shareToWeixin(view: ImageView) {
        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
        (activity as FragmentActivity).umShareImg(
                0, bitmap, fragmentManager)
    }

    private fun shareToMoments(view: ImageView) {
        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager
        (activity as FragmentActivity).umShareImg(
                1, bitmap, fragmentManager
        )
    }

    /**
     * 运行入口
     *
     * @param savedInstanceState Bundle?
     * @return Unit
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the icons change here. The clicks stay wired and are blocked later by
        // runIfShareEnabled, and the safe calls skip any icon id missing from the layout.
        if (!shareEnabled) {//如果禁用了渠道分享
            mainView.run {

                findViewById<ImageView>(R.id.img_qq)?.setImageResource(R.drawable.ic_dialog_qq_unable)
                findViewById<ImageView>(R.id.img_weibo)?.setImageResource(R.drawable.ic_dialog_weibo_unable)
                findViewById<ImageView>(R.id.img_weixin)?.setImageResource(R.drawable.ic_dialog_wechat_unable)
                findViewById<ImageView>(R.id.img_moments)?.setImageResource(R.drawable.ic_dialog_wechat_circle_unable)
            }
        }
        // Not null-safe, so the layout must contain img_poster.
        mainView.findViewById<ImageView>(R.id.img_poster).setImageBitmap(bitmap)
        initClickEvent()
        setContentView(mainView)
        setCanceledOnTouchOutside(true)
    }

    /**
     * setcontentView之后
     * 设置个性化样式
     *
     * @return Unit
     */
    override fun show() {
        super.show()
        val window = window
        // window!! throws when the dialog has no window. Clearing the decor padding lets the
        // content reach the screen edges, and the attributes must be assigned back for the size
        // change to take effect.
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes = params
    }


    private fun clickShare(
            view: ImageView,
            function: (ImageView) -> Unit
    ) {
        // dismiss runs after the share call, so the share starts while the dialog is still
        // showing.
        view.setOnClickListener {
            runIfShareEnabled {
                function(view)
                dismiss()
            }
        }
    }


    private fun runIfShareEnabled(action: () -> Unit) {
        if (shareEnabled) {
            action()
        } else {
            // With sharing disabled, a tap shows this toast and the dialog stays open.
            activity.showToast(context.getString(R.string.share_closed))
        }
    }

}
