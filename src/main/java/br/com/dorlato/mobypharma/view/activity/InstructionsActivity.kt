/*
 * Shows a TipModel's instructions as swipeable pages with a circle page indicator, titling the
 * screen with the tip's name. The tip arrives as a serializable intent extra under EXTRA_TIP, and
 * its instructions go straight into an InstructionsAdapter on the ViewPager. The Up button
 * finishes the activity.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.TipsViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.TipsViewModel
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.InstructionsAdapter

import com.viewpagerindicator.CirclePageIndicator

class InstructionsActivity : BaseActivity() {

    private lateinit var tip : TipModel
    private lateinit var viewModel: TipsViewModel

    companion object {
        const val EXTRA_TIP = "EXTRA_TIP"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_instructions)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProviders.of(this, TipsViewModelFactory(application)).get(TipsViewModel::class.java)

        // Throws if the extra is missing or is not a TipModel.
        tip = intent.getSerializableExtra(EXTRA_TIP) as TipModel
        title = tip.name
        val instructions = tip.instructions

        val adapter = InstructionsAdapter(instructions)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        val indicator = findViewById<CirclePageIndicator>(R.id.indicator)
        // Linked only after the adapter is set, since the indicator reads the page count from the
        // pager's adapter.
        indicator.setViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
