/*
 * Shows the loyalty balance and statement entries, passed in as a serialized PointsList, in a
 * RecyclerView backed by LoyaltySummaryAdapter. Tapping an entry with a positive debit opens
 * LoyaltyGiftVoucherActivity for that entry, and tapping any other entry does nothing. The Up
 * button closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.adapter.LoyaltySummaryAdapter
import kotlinx.android.synthetic.main.activity_loyalty_summary.*

class LoyaltySummaryActivity : BaseActivity() {

    companion object {
        const val EXTRA_POINTS = "EXTRA_POINTS"
    }

    private lateinit var points: Response.PointsList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loyalty_summary)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The extra must be present and be a PointsList, or this cast throws.
        points = intent.getSerializableExtra(EXTRA_POINTS) as Response.PointsList
        // The balance is formatted into the short points label string.
        textSaldo.text = getString(R.string.label_gift_points_short, points.saldo)

        val adapter = LoyaltySummaryAdapter(this)
        listViewLoyalty.adapter = adapter
        listViewLoyalty.layoutManager = LinearLayoutManager(this)
        // The adapter and layout manager are attached first, then the statement entries are loaded
        // into the adapter.
        adapter.swap(points.extrato)
        adapter.setOnClickItem(object : LoyaltySummaryAdapter.OnClickItem {
            override fun onClick(model: Response.Point) {
                // Only entries with a debit above zero open the voucher screen; for example, an
                // entry with debito 0 ignores the tap.
                if (model.debito > 0) {
                    val intent = Intent(applicationContext, LoyaltyGiftVoucherActivity::class.java)
                    // This key is the one LoyaltyGiftVoucherActivity reads, and the entry travels
                    // as Serializable.
                    intent.putExtra(LoyaltyGiftVoucherActivity.EXTRA_GIFT, model)
                    startActivity(intent)
                }
            }
        })
    }

    // The home (Up) item closes this screen; all other items are passed to the superclass.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item != null && item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }
}
