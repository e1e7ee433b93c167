/*
 * Acts as the lazy initializer for FilterSpinner's adapter. It wires single-choice selection that
 * reports the pick and closes the popup. It also resizes the menu list to the widest measured row.
 * Both callbacks reach into the spinner's contentView and popupWindow, so attachTo must have run
 * first.
 */
package com.torvenia.zjs.ui.view

import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.R

class FilterAdapterInitializer(private val spinner: FilterSpinner) : () -> FilterAdapter {

    override fun invoke(): FilterAdapter {
        val list = ArrayList<FilterMenu>()
        return FilterAdapter(list).apply {

            setOnItemClickListener { _, _, position ->

                if (data[position].isSelected) return@setOnItemClickListener

                data.forEachIndexed { index, filterMenu ->

                    filterMenu.isSelected = index == position

                }

                // Redraws every row so the old selection loses its highlight color.
                notifyDataSetChanged()

                spinner.clickListener?.onItemSelected(position, data[position])

                spinner.popupWindow.dismiss()

            }

            setMeasureListener(object : FilterAdapter.MeasureCompleteListener {
                override fun onWidthMeasured(maxWidth: Int) {

                    val params = spinner.contentView.findViewById<RecyclerView>(R.id.rv_menu).layoutParams
                    // The list width becomes the widest item's measured width.
                    params.width = maxWidth
                    spinner.contentView.findViewById<RecyclerView>(R.id.rv_menu).layoutParams = params

                }
            })

        }
    }

}
