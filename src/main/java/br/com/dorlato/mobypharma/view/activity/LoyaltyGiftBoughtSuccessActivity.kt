/*
 * Confirms a finished redemption by reading the gift and voucher code from the intent and filling
 * the labels. It shows quantity 1, the gift's points, its name, today's date as dd/MM/yyyy and the
 * voucher code. The image is loaded from the gift's picture with Picasso. An empty picture or a
 * failed load falls back to ic_no_data.
 */
package br.com.dorlato.mobypharma.view.activity

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class LoyaltyGiftBoughtSuccessActivity : BaseActivity() {

    private lateinit var gift: LoyaltyGiftModel
    private lateinit var voucher: String

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_gift_bought_success)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        this.gift = intent.getSerializableExtra(EXTRA_GIFT) as LoyaltyGiftModel
        // LoyaltyGiftActivity always supplies a non-null voucher here; any other caller must do
        // the same.
        this.voucher = intent.getStringExtra(EXTRA_VOUCHER)

        (findViewById<TextView>(R.id.labelGiftAmount)).text = "1"
        (findViewById<TextView>(R.id.labelGiftPrice)).text = gift.points.toString()
        (findViewById<TextView>(R.id.labelGiftTitle)).text = gift.name
        (findViewById<TextView>(R.id.labelGiftValue)).text = this.resources.getString(R.string.label_gift_points, gift.points)

        (findViewById<TextView>(R.id.labelGiftBoughtDate)).text = DateUtil.formatDate(DateUtil.dateNow(), "dd/MM/yyyy")

        val image = findViewById<ImageView>(R.id.imageGift)

        if(gift.picture.isNotEmpty()) {
            // Picasso then loads the same address into this view and replaces it with the
            // placeholder on error.
            image.setImageURI(Uri.parse(gift.picture))
            Picasso.get().load(gift.picture).into(image, object : Callback {
                override fun onError(e: Exception?) {
                    findViewById<ImageView>(R.id.imageGift).setImageResource(R.drawable.ic_no_data)
                }
                override fun onSuccess() {}
            })
        }
        else image.setImageResource(R.drawable.ic_no_data)

        (findViewById<TextView>(R.id.labelVoucher)).text = this.voucher

    }

    /**
     * Because LoyaltyGiftActivity finishes after launching this, closing returns to the screen
     * beneath it.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item!!.itemId == android.R.id.home) {
            this.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * These keys must match what LoyaltyGiftActivity puts into the intent.
         */
        const val EXTRA_GIFT = "EXTRA_GIFT"
        const val EXTRA_VOUCHER = "EXTRA_VOUCHER"
    }
}
