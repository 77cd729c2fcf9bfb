/*
 * Supplies ViewPager pages, one per infoScreens entry, each an inflated item_info_view whose image
 * Glide loads from the entry. The inflated View itself is the page key, so isViewFromObject
 * compares identity and destroyItem removes that same view.
 */
package com.sg.brarevex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.sg.brarevex.R

class InfoPagerAdapter(private val context: Context?, private var infoScreens: List<Int?>, isOverlay: Boolean = false
) : PagerAdapter() {
    /**
     * context must be non-null at construction despite its nullable type, since !! throws
     * otherwise.
     */
    private val inflater: LayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return infoScreens.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        val index: Int = (infoScreens as List<Any?>).indexOf(`object`)
        // POSITION_NONE makes ViewPager destroy and recreate the page after notifyDataSetChanged.
        if (index == -1) return POSITION_NONE
        else return index
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = inflater.inflate(R.layout.item_info_view, container, false)
        val imageView: ImageView = view.findViewById<ImageView>(R.id.ivInfoScreen)
        if (context != null) Glide.with(context).load(infoScreens.get(position)).into(imageView)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast requires the view returned by instantiateItem to be a LinearLayout.
        container.removeView(`object` as LinearLayout)
    }
}
