/*
 * Displays one zoomable image page. Its URL is passed through the arguments under "image_url" and
 * loaded into a PhotoView with Glide. A tap on the photo looks up the host activity as Callback at
 * that moment and forwards the tap. The reference is cleared in onDestroyView.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.torvenia.zjs.R

class AtlasItemFragment : Fragment() {
    /**
     * This is filled on each tap and cleared when the view is destroyed, so the activity is not
     * held beyond the view.
     */
    private var callback: Callback? = null

    companion object {
        /**
         * A null url is stored as it is and later handed to Glide unchanged.
         */
        fun newInstance(url: String?) =
            AtlasItemFragment().apply {
                val args = Bundle()
                args.putString("image_url", url)
                arguments = args
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_atlas_item, container, false)
    }

    override fun onDestroyView() {
        callback = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<PhotoView>(R.id.photo_view).setOnClickListener {
            // If the activity does not implement Callback, the safe cast yields null and the tap
            // is ignored.
            callback = activity as? Callback
            callback?.onPhotoClick()
        }
        val url = arguments?.getString("image_url")
        Glide.with(this)
            .load(url)
            .into(requireView().findViewById<PhotoView>(R.id.photo_view))
    }

    interface Callback {
        fun onPhotoClick()
    }
}
