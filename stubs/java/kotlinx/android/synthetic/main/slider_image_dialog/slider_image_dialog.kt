/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout slider_image_dialog,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.slider_image_dialog

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import br.com.dorlato.mobypharma.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.pager: ViewPager get() = findViewById(R.id.pager)
