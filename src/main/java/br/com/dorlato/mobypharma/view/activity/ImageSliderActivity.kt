/*
 * Shows a swipeable pager of items passed in the intent and keeps the toolbar title and subtitle
 * in sync with the visible item. The adapter is chosen from the type of the first list element,
 * and only AttachmentModel lists are supported; anything else ends in errorLoad, which shows a
 * toast and closes the activity. Both the initial position extra and user swipes write to the
 * pageSelected LiveData. Its observer is the single place that moves the pager and updates the
 * toolbar.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import br.com.dorlato.app.view.adapter.AttachmentSliderAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AttachmentModel
import br.com.dorlato.mobypharma.data.model.IModel

import kotlinx.android.synthetic.main.slider_image_dialog.*

class ImageSliderActivity : BaseActivity() {

    // Intent extra keys the launcher must fill; the list extra must be a serializable ArrayList of
    // IModel.
    companion object {
        const val EXTRA_INITIAL_POSITION = "EXTRA_INITIAL_POSITION"
        const val EXTRA_ACTIVITY_TITLE = "EXTRA_ACTIVITY_TITLE"
        const val EXTRA_ACTIVITY_SUBTITLE = "EXTRA_ACTIVITY_SUBTITLE"
        const val EXTRA_ARRAY_LIST_SLIDER = "EXTRA_ARRAY_LIST_SLIDER"
    }

    // Ensures setSupportActionBar is called again only on the first delivered selection, after the
    // toolbar text was first replaced.
    private var firstTimePageSelected: Boolean = false

    // Selected position
    private var pageSelected = MutableLiveData<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.slider_image_dialog)
        toolbar.title = intent.getStringExtra(EXTRA_ACTIVITY_TITLE)
        toolbar.subtitle = intent.getStringExtra(EXTRA_ACTIVITY_SUBTITLE)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f

        // Adapter
        var adapter: PagerAdapter? = null

        // List
        val list = intent.getSerializableExtra(EXTRA_ARRAY_LIST_SLIDER) as ArrayList<IModel>

        // Check type
        if (list.isNotEmpty()) {
            // Add adapter
            when(list[0]) {
                is AttachmentModel -> adapter = AttachmentSliderAdapter(
                    list as ArrayList<AttachmentModel>, null
                )
                else -> {
                    // The adapter stays null here, and the activity shows an error toast and
                    // finishes.
                    errorLoad()
                }
            }

        }

        // On change position
        pageSelected.observe(this, Observer { position ->
            pager.currentItem = position

            // Check type again
            when(list.firstOrNull()) {
                is AttachmentModel -> {
                    // This cast assumes every element has the first element's type, and the
                    // position must lie within the list.
                    val model = list[position] as AttachmentModel
                    toolbar.title = model.title
                    toolbar.subtitle = model.description
                }
                else -> {
                    // This is also reached for an empty list, because firstOrNull returns null.
                    errorLoad()
                }
            }

            if (!firstTimePageSelected) {
                firstTimePageSelected = true
                setSupportActionBar(toolbar)
            }
        })

        // Add onPageChangeListener
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                // Swipes feed the same LiveData as the initial position, so the toolbar update has
                // one path.
                pageSelected.value = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Set up pager
        pager.adapter = adapter
        // Keeping list.size pages on each side means every page stays loaded; for example, 5 items
        // keep all 5 in memory.
        pager.offscreenPageLimit = list.size
        // Defaults to 0. It is set after the adapter is attached, and the observer receives it
        // once the activity is started.
        pageSelected.value = intent.getIntExtra(EXTRA_INITIAL_POSITION, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                // This returns from the function directly instead of yielding a value from the
                // when.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // The toast uses the application context, so it still shows after finish closes the activity.
    private fun errorLoad() {
        Toast.makeText(applicationContext, R.string.error_load_images, Toast.LENGTH_SHORT).show()
        finish()
    }
}
