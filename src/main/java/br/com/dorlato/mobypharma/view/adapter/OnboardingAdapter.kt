/*
 * Shows onboarding pages in a ViewPager, one page per title and text pair in items.
 * instantiateItem inflates a page, fills its two text views, adds it to the container and returns
 * the view itself as the page key. isViewFromObject then matches on that identity, and destroyItem
 * removes the same view.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import br.com.dorlato.mobypharma.R

class OnboardingAdapter(var context: Context, var items: ArrayList<Pair<String, String>>) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        return arg0 == arg1
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val item = items[position]

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.item_onboarding, collection, false) as ViewGroup

        layout.findViewById<TextView>(R.id.title).text = item.first
        layout.findViewById<TextView>(R.id.text).text = item.second
        collection.addView(layout)

        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }
}
