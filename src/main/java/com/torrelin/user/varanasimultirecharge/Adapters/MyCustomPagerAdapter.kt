/*
 * A PagerAdapter that gives one page per drawable id in images, each page a fresh inflation of
 * item with its ImageView set. instantiateItem adds the page to the container itself and returns
 * the view as the page key. isViewFromObject matches that key by identity, and destroyItem removes
 * it.
 */
package com.torrelin.user.varanasimultirecharge.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.torrelin.user.varanasimultirecharge.R

/**
 * Pages of the dashboard's local image pager, one drawable each.
 */
class MyCustomPagerAdapter(private val context: Context, private val images: IntArray) : PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // An identity check is enough because the key returned by instantiateItem is the page view
        // itself.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false and addView follows, because a PagerAdapter must add the page to
        // the container in instantiateItem.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item, container, false)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        imageView.setImageResource(images[position])
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
