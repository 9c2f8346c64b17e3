/*
 * Lists tips from the view model and opens InstructionsActivity for the tapped tip. The list is
 * fetched once in onCreate through getList and is not observed, so later changes in the view model
 * do not reach the screen. The tapped model is passed under "EXTRA_TIP", so the receiving screen
 * has to read that same key.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.TipsViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.TipsViewModel
import br.com.dorlato.mobypharma.data.model.TipModel
import br.com.dorlato.mobypharma.view.adapter.TipsAdapter
import kotlinx.android.synthetic.main.activity_tips.*

class TipsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Assigned before use in adapter.swap; the lateinit field below throws if anything touches
        // it before this line.
        viewModel = ViewModelProviders.of(this, TipsViewModelFactory(application)).get(TipsViewModel::class.java)

        val adapter = TipsAdapter()
        listViewPagamentoOnline.adapter = adapter
        listViewPagamentoOnline.layoutManager = GridLayoutManager(applicationContext, 1)
        // Tells the RecyclerView that content changes will not resize it, which lets it skip some
        // layout passes.
        listViewPagamentoOnline.setHasFixedSize(true)

        adapter.swap(viewModel.getList())

        adapter.setOnClickItem(object : TipsAdapter.OnClickItem {
            override fun onClick(model: TipModel) {
                val intent = Intent(this@TipsActivity, InstructionsActivity::class.java)
                intent.putExtra("EXTRA_TIP", model)
                startActivity(intent)
            }
        })

    }

    // The toolbar's up arrow simply finishes this screen and returns to the previous one.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private lateinit var viewModel: TipsViewModel

}
