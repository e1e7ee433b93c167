/*
 * Shows one advertisement page. The ad object travels through the fragment arguments under
 * "atlas_ad" and is read back in onCreate. Once the view exists, it drives the cover image, the
 * title and the click handling. Build the fragment with newInstance, because onViewCreated needs
 * ad to be set by then.
 */
package com.torvenia.zjs.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.torvenia.zjs.R
import com.torvenia.zjs.model.AdAtlas
import com.torvenia.zjs.utils.openAdvertisement

class AtlasAdFragment : Fragment() {
    /**
     * This is set only in onCreate. If the arguments are missing, it stays unset and the first
     * read in onViewCreated throws.
     */
    private lateinit var ad: AdAtlas
    companion object {
        /**
         * Storing the ad in arguments rather than a field lets the framework restore it when it
         * recreates the fragment.
         */
        fun newInstance(ad: AdAtlas) = AtlasAdFragment().apply {
            val args = Bundle()
            args.putParcelable("atlas_ad", ad)
            arguments = args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The !! makes a missing or null "atlas_ad" entry fail here, rather than at first use.
            ad = this.getParcelable("atlas_ad")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_atlas_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide.with(this) ties the request to the fragment's lifecycle, so the load is dropped
        // when the fragment goes away.
        Glide.with(this)
            .load(ad.adCoverResources)
            .into(requireView().findViewById<ImageView>(R.id.img_ad))
        requireView().findViewById<TextView>(R.id.tv_ad_title).text = ad.adName
        requireView().findViewById<ImageView>(R.id.img_ad).setOnClickListener {
            // A tap does nothing when linkUrl is null. Otherwise the URL goes to openAdvertisement
            // with the current, possibly null, activity.
            ad.linkUrl?.let {
                openAdvertisement(activity, it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
