/*
 * Shows one InteractiveVideoTag in a centered dialog that only its close icon can dismiss. The tag
 * comes in through the "video_tag" argument that newInstance writes and onCreate reads.
 * onViewCreated calls initView, which picks the body by tag_type: 0 shows scrollable text, and 1
 * shows a paged image carousel with a page indicator. A detail button opens link_address in
 * WebViewActivity, and it appears only when that link is present.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.torvenia.common.component.viewGroup.mvp.BaseDialogFragment
import com.torvenia.zjs.R
import com.torvenia.zjs.model.InteractiveVideoTag
import com.torvenia.zjs.ui.activity.WebViewActivity
import com.torvenia.zjs.utils.Utils
import com.torvenia.zjs.utils.getScreenWidth
import com.rd.PageIndicatorView

import kotlin.LazyThreadSafetyMode

class InteractiveTagFragmentDialog : BaseDialogFragment() {

    private lateinit var interactiveVideoTag: InteractiveVideoTag

    /**
     * Built on first use inside initView, after onCreate has set interactiveVideoTag. Each page's
     * root view is also its key object, so isViewFromObject compares identity and destroyItem
     * removes that same view.
     */
    private val pagerAdapter: PagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        object : PagerAdapter() {
            override fun isViewFromObject(view: View, instantiatedObj: Any): Boolean {
                return view == instantiatedObj
            }

            override fun getCount(): Int {
                // The list is not null here because the adapter is attached only in the tag_type 1
                // branch, after the list was checked as non-null and non-empty.
                return interactiveVideoTag.image_url_list!!.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val pagerView =
                    View.inflate(activity, R.layout.layout_interactive_tag_img, null)
                val imageView = pagerView.findViewById<View>(R.id.imageView) as ImageView
                container.addView(pagerView)
                // A null list, a null entry or a null image_url still adds the page, but its
                // ImageView stays empty.
                interactiveVideoTag.image_url_list?.let { list ->
                    list[position]?.apply {
                        image_url?.let {

                            // Glide is bound to the host activity, so the load follows that
                            // activity's lifecycle.
                            Glide.with(activity!!)
                                .load(it)
                                .apply(Utils.defaultOptions)
                                .into(imageView)
                        }
                    }
                }
                return pagerView
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance always puts this key in the arguments. Without the arguments bundle the
            // lateinit field stays unset, and initView would then throw.
            interactiveVideoTag = it.getParcelable("video_tag")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_layout_interactive_video_tag, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart. Its params are edited here and then assigned back
        // through attributes so the changes take effect.
        dialog!!.window?.apply {

            var lp: WindowManager.LayoutParams? = null

            lp = this.attributes
            lp?.apply {
                // The dialog is 80% of the screen width, so a 1080 px wide screen gives 864 px.
                width = (requireActivity().getScreenWidth() * 0.8).toInt()
                gravity = Gravity.CENTER
            }
            setWindowAnimations(R.style.Animation_Bottom_Rising)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = lp
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // Touching outside and pressing back both do nothing, so img_close is the only way to
        // close the dialog.
        this.isCancelable = false

        initView()
    }

    private fun initView() {

        // A null, empty or whitespace-only link hides the detail button.
        if (interactiveVideoTag.link_address.isNullOrBlank()) {
            requireView().findViewById<Button>(R.id.btn_tag_detail).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.btn_tag_detail).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_tag_detail).setOnClickListener {
                startActivity(WebViewActivity.newIntent(context, 0, interactiveVideoTag.link_address))
            }
        }

        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_tag_title).text = interactiveVideoTag.title
        // ScrollingMovementMethod lets long content scroll inside the TextView. Any tag_type other
        // than 0 or 1 leaves both areas as the layout defines them.
        if (interactiveVideoTag.tag_type == 0) {
            requireView().findViewById<TextView>(R.id.tv_tag_content).text =
                interactiveVideoTag.content
            requireView().findViewById<TextView>(R.id.tv_tag_content).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_tag_content).movementMethod =
                ScrollingMovementMethod.getInstance()
            requireView().findViewById<ConstraintLayout>(R.id.img_tags_layout).visibility = View.GONE
        } else if (interactiveVideoTag.tag_type == 1) {

            interactiveVideoTag.image_url_list?.let {

                if (it.isNotEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.img_tags_layout).visibility = View.VISIBLE

                    requireView().findViewById<TextView>(R.id.tv_tag_content).visibility = View.GONE

                    val size = interactiveVideoTag.image_url_list!!.size
                    // Setting the off-screen limit to the page count keeps every page alive, so
                    // swiping back does not reload its image. With 3 images, all 3 pages stay in
                    // memory.
                    requireView().findViewById<ViewPager>(R.id.img_viewpager).offscreenPageLimit = size
                    requireView().findViewById<ViewPager>(R.id.img_viewpager).adapter = pagerAdapter
                    // The indicator follows the pager's position, and its dot count is set to the
                    // same size.
                    requireView().findViewById<PageIndicatorView>(R.id.indicator).setViewPager(requireView().findViewById(R.id.img_viewpager))
                    requireView().findViewById<PageIndicatorView>(R.id.indicator).setCount(size)
                }
            }

        }

    }

    fun showDialog(manager: FragmentManager) {
        // Uses a fixed tag, so every instance is added under the same name.
        super.show(manager, "interactive_tag_fragment_dialog")
    }


    companion object {


        /**
         * Packs the tag into the arguments so it can be read back in onCreate whenever the
         * fragment is created.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            it: InteractiveVideoTag
        ): InteractiveTagFragmentDialog {


            val args = Bundle().apply {
                putParcelable("video_tag", it)
            }

            return InteractiveTagFragmentDialog().apply {
                arguments = args
            }
        }
    }
}
