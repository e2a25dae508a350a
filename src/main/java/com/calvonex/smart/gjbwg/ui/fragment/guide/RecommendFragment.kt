/*
 * Shows a single GIF loaded from a URL. The factory method stores the URL in the fragment's
 * arguments. onViewCreated reads it back and loads it with Glide. Because the value lives in the
 * arguments bundle, a fragment rebuilt by the system still finds its URL.
 */
package com.calvonex.smart.gjbwg.ui.fragment.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calvonex.basic.base.BaseFragment
import com.calvonex.smart.gjbwg.R

class RecommendFragment : BaseFragment() {
    /**
     * Starts empty and is filled in onViewCreated, falling back to an empty string when the
     * argument is absent.
     */
    var imgUrl = ""

    companion object {
        /**
         * Use this instead of the constructor, since only this path sets the IMGURL argument.
         */
        fun newInstance(url: String): RecommendFragment {
            val newInstance = RecommendFragment()
            val bundle = Bundle()
            bundle.putString(IMGURL, url)
            newInstance.arguments = bundle
            return newInstance
        }

        const val IMGURL = "RecommendFragment.URL"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fg_recommend_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imgUrl = arguments?.getString(IMGURL) ?: ""
        // The map_road drawable is shown as a placeholder until the GIF has loaded.
        Glide.with(_mActivity).asGif().load(imgUrl)
            .apply(RequestOptions().placeholder(R.drawable.map_road))
            .into(view.findViewById<ImageView>(R.id.textView8))
    }
}
