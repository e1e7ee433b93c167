package com.torvenia.zjs.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.torvenia.zjs.R
import com.torvenia.zjs.utils.Utils

/**
 * Shows one zoomable image in a PhotoView and forwards taps to an optional Callback. newInstance
 * puts the URL in the arguments but keeps the callback only in a field. After the system recreates
 * the fragment the callback is therefore null, and taps are ignored. Glide loads the URL with a
 * fixed query suffix appended.
 */
class PicFragment : Fragment() {

    var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_atlas_item, container, false)
    }

    override fun onDestroyView() {
        // The callback is dropped with the view so the fragment holds no reference to the host,
        // and it is never restored.
        callback = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<PhotoView>(R.id.photo_view).setOnClickListener {
            callback?.onPhotoClicked()
        }
        val pic_url=arguments?.getString("picUrl")
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(pic_url + "?x-oss-process=style/api_bp_w720")
            .apply(Utils.defaultOptions)
            .into(requireView().findViewById<View>(R.id.photo_view) as PhotoView)
    }

    interface Callback {
        fun onPhotoClicked()
    }
    companion object {
        fun newInstance(picUrl: String?,callback: Callback?):PicFragment{

            val bundle=Bundle()
            bundle.putString("picUrl",picUrl)
            val fragment=PicFragment()
            fragment.arguments=bundle
            // The callback is not stored in the bundle, so it does not survive recreation.
            fragment.callback = callback
           return fragment
        }
    }
}
