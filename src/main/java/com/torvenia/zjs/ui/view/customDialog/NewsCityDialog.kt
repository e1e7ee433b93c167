/*
 * Shows the city channels as a four-column grid in a full-width dialog pinned to the top of the
 * screen. setChannels replaces the list the adapter reads. A tap on a cell closes the dialog, then
 * passes that channel's id, name and is_subcribe to the listener, if one is set.
 */
package com.torvenia.zjs.ui.view.customDialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvenia.zjs.model.GovChannel
import com.torvenia.zjs.ui.adapter.CityAdapter

/**
 * The city chooser of the local-news page: the city channels in a grid; tapping one closes the
 * chooser and tells the listener the channel's id, name and subscription state.
 */
class NewsCityDialog private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    interface OnChangeCityListener {
        fun onChangeCity(cityId: Long, cityName: String?, isSubscribe: Int)
    }

    companion object {
        /**
         * Callers create the dialog through this factory; the context must not be null, since !!
         * throws on null.
         */
        @JvmStatic
        fun create(context: Context?, themeResId: Int) = NewsCityDialog(context!!, themeResId)
    }

    private val channels = ArrayList<GovChannel>()
    private val adapter = CityAdapter(context, channels)
    private var listener: OnChangeCityListener? = null

    init {
        val grid = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 4)
            setBackgroundColor(Color.WHITE)
            // 12 dp turned into pixels: at density 2.0 that is 24 px on each side.
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        grid.adapter = adapter
        // Looks up the tapped position in channels, the list handed to the adapter and kept in
        // step by setChannels.
        adapter.setOnItemClickListener { _, _, position ->
            val channel = channels[position]
            dismiss()
            listener?.onChangeCity(channel.channelId, channel.name, channel.is_subcribe)
        }
        setContentView(grid)
        window?.setGravity(Gravity.TOP)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setChannels(list: List<GovChannel>) {
        channels.clear()
        channels.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setOnChangeCityListener(listener: OnChangeCityListener) {
        this.listener = listener
    }
}
