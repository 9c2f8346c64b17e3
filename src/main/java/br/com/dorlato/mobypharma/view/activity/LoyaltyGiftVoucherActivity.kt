/*
 * Shows one loyalty statement entry, received as a serialized extra, by reusing the gift-bought
 * layout with its congratulations message, value label and image hidden. onCreate reads the entry
 * and fills in the title, voucher code, points debited and the date, which is converted from ISO
 * with milliseconds to the Brazilian date format. It then appends a bought or requested label to
 * the layout's voucher title, depending on whether the voucher was redeemed. The Up button closes
 * the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import kotlinx.android.synthetic.main.activity_gift_bought_success.*

class LoyaltyGiftVoucherActivity : BaseActivity() {

    companion object {
        const val EXTRA_GIFT = "EXTRA_GIFT"
    }

    private lateinit var gift: Response.Point

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_bought_success)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The extra must be present and be a Response.Point, or this cast throws and the screen
        // fails to open.
        gift = intent.getSerializableExtra(EXTRA_GIFT) as Response.Point

        congratsMsg.visibility = View.GONE
        labelGiftValue.visibility = View.GONE
        imageGift.visibility = View.GONE
        // With the hidden views gone, the title gets fixed top and bottom margins of 16, which are
        // raw pixels and not dp.
        labelGiftTitle.apply {
            val params = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 16
                bottomMargin = 16
            }
            layoutParams = params
        }

        // The quantity is fixed at one for every entry.
        labelGiftAmount.text = "1"
        labelGiftPrice.text = gift.debito.toString()
        labelVoucher.text = gift.voucher
        labelGiftTitle.text = gift.premio_nome
        labelGiftBoughtDate.text = DateUtil.formatDate(
            DateUtil.stringToCalendar(gift.data_pontuacao, DateUtil.Format.ISO_SSS.string),
            DateUtil.Format.DATE_BR.string)

        val voucherLabel = if (gift.voucher_resgatado) {
            R.string.label_gift_bought
        } else {
            R.string.label_gift_requested
        }
        val label = getString(voucherLabel)
        // This appends to the title text already set by the layout, so calling it twice would
        // repeat the label.
        voucherLabelTitle.text = "${voucherLabelTitle.text} $label"

        // The instructions stay visible while the voucher is only requested, and are hidden once
        // it is redeemed.
        if (gift.voucher_resgatado) {
            voucherInstructions.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the home (Up) item is handled here, and it closes the screen; every other item goes
        // to the superclass.
        return if (item != null && item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }
}
