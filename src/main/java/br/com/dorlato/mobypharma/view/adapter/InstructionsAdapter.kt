/*
 * Pages through a list of InstructionModel entries in a ViewPager, one page per entry, each
 * showing its image resource and description text. instantiateItem inflates and adds the page and
 * returns that view as its key, which isViewFromObject compares by equality, and destroyItem
 * removes it.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.InstructionModel

class InstructionsAdapter(private val instructionsList: ArrayList<InstructionModel>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any) = (view == `object`)

    override fun instantiateItem(view: ViewGroup, position: Int): Any {
        val iView = LayoutInflater.from(view.context)
            .inflate(R.layout.item_instructions, view, false)
        view.addView(iView, 0)

        if (count > 0) {
            val instructionImage = view.findViewById<View>(R.id.instructionImage) as ImageView
            val instructionDescription = view.findViewById<View>(R.id.instructionDescription) as TextView

            // position indexes instructionsList directly; because getCount returns the list size,
            // the pager only asks for valid indices.
            instructionImage.setImageResource(instructionsList[position].image)
            instructionDescription.text = instructionsList[position].description

        }
        return iView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) =
        container.removeView(`object` as View)

    override fun getCount(): Int = instructionsList.size

}
