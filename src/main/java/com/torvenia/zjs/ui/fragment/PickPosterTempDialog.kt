/*
 * A bottom-sheet dialog that shows a horizontal list of posters passed in through its arguments
 * and reports the tapped poster to a listener. newsInstance stores the list in a Bundle, and the
 * lazy adapter reads it back on first use. The adapter marks the first poster as selected, then
 * calls onItemClick and moves the selection on each tap. onStart expands the sheet, stops it from
 * being hidden, removes the background dim and sizes the view to its content.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torvenia.common.component.viewGroup.mvp.BaseBottomDialog
import com.torvenia.zjs.R
import com.torvenia.zjs.model.PosterInfo
import com.torvenia.zjs.ui.adapter.PosterListAdapter

class PickPosterTempDialog: BaseBottomDialog() {

    /**
     * This is read once on first access. It needs the arguments set by newsInstance under this
     * key, and without them the cast throws.
     */
    private val posterTemps: ArrayList<PosterInfo> by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getSerializable("poster_info_list") as ArrayList<PosterInfo>
    }

    private val adapter: PosterListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PosterListAdapter(posterTemps).apply {
            // With an empty list there is no selection and no click listener, so taps do nothing.
            if (data.isNotEmpty()) {
                selectedId = data[0].id
                // 点击后回调并更新选中项
                setOnItemClickListener { _, _, position ->

                    if (activity != null){
                        onItemClick?.onItemClick(data[position])

                        this@PickPosterTempDialog.adapter.selectedId = data[position].id
                        // The whole list is refreshed so that the old and the new selected items
                        // both redraw.
                        this@PickPosterTempDialog.adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun setupRecyclerView(){

        val posterLayoutManager = LinearLayoutManager(context)
        posterLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // This is called from onViewCreated, because requireView throws before the view exists.
        requireView().findViewById<RecyclerView>(R.id.posters_recyclerview).layoutManager = posterLayoutManager
        requireView().findViewById<RecyclerView>(R.id.posters_recyclerview).adapter = adapter

        requireView().findViewById<ImageView>(R.id.close_dialog).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // 禁止拖动消失
            behavior.isHideable = false
            val window = dialog.window
            if(window != null) {
                window.setDimAmount(0f)
            }
        }
        val parentView =  view
        parentView?.let {
            val layoutParams = it.layoutParams
            // The sheet's height follows its content rather than the layout height set by its
            // parent.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.layoutParams = layoutParams
        }
    }

    companion object{

        fun newsInstance(posters: ArrayList<PosterInfo>): PickPosterTempDialog{
            val dialog = PickPosterTempDialog()
            val fragmentData = Bundle()
            // This key must match the one read in posterTemps.
            fragmentData.putSerializable("poster_info_list", posters)
            dialog.arguments = fragmentData
            return dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_fragment_pick_pics
    }

    /**
     * When this is left null, taps still move the selection but nothing is reported.
     */
    var onItemClick: OnItemClick? = null

    interface OnItemClick{
        fun onItemClick(posterInfo: PosterInfo)
    }
}
