/*
 * Holds banner slides for an auto image slider and loads each slide's image URL with Glide into
 * the image view of home_slide_banner. Slides are only ever appended, through addItem; nothing
 * removes them.
 */
package com.torrelin.user.varanasimultirecharge.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.smarteist.autoimageslider.SliderViewAdapter
import com.torrelin.user.varanasimultirecharge.MODELS.SliderModel
import com.torrelin.user.varanasimultirecharge.R

/**
 * Banner slides: each item's img url is loaded into the slide's image with Glide.
 */
class SliderAdapter(private val context: Context?) : SliderViewAdapter<SliderAdapter.SliderAdapterVH>() {

    private val mSliderItems = ArrayList<SliderModel>()

    /**
     * Each call notifies the slider, so adding five banners in a loop refreshes it five times.
     */
    fun addItem(sliderItem: SliderModel) {
        mSliderItems.add(sliderItem)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.home_slide_banner, parent, false)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        val sliderItem = mSliderItems[position]
        // Glide is scoped to the slide's view, and into() drops any earlier load on that
        // ImageView. As a result, a recycled slide shows only its current image.
        Glide.with(viewHolder.itemView).load(sliderItem.img).into(viewHolder.ivBannerImgage)
    }

    override fun getCount(): Int {
        return mSliderItems.size
    }

    inner class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var ivBannerImgage: ImageView = itemView.findViewById(R.id.ivBannerImgage)
    }
}
