/*
 * Shows one loyalty gift passed in through the intent (name, points, description and a paged image
 * gallery) and lets the user redeem it only when the passed balance covers its points. Tapping buy
 * opens a confirmation dialog. Accepting it turns on the loading overlay through the loading
 * LiveData and observes the view model's buyGift result. A result with no error opens
 * LoyaltyGiftBoughtSuccessActivity with the gift and voucher code and closes this screen.
 * Otherwise the error message is shown.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.LoyaltyViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.LoyaltyViewModel
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.view.adapter.GiftImagesAdapter

import me.relex.circleindicator.CircleIndicator

class LoyaltyGiftActivity : BaseActivity() {
    companion object {
        /**
         * Callers must put a serializable LoyaltyGiftModel under this key and an Int balance under
         * EXTRA_BALANCE; a missing balance reads as 0.
         */
        const val EXTRA_GIFT = "EXTRA_GIFT"
        const val EXTRA_BALANCE = "BALANCE"
    }

    internal lateinit var loyaltyViewModel: LoyaltyViewModel

    internal lateinit var gift: LoyaltyGiftModel
    private var balance: Int = 0

    /**
     * Both overlay views are shown only for true; false or null hides them.
     */
    internal var loading: MutableLiveData<Boolean> = MutableLiveData()

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_loyalty_gift)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A MutableLiveData with no value emits nothing, so the overlay keeps its layout
        // visibility until a purchase sets the value.
        loading.observe(this , Observer<Boolean> {
                shouldShow -> run {
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (shouldShow == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (shouldShow == true) View.VISIBLE else View.GONE
        }
        })

        // The cast throws if the extra is absent, so this screen cannot open without a gift.
        gift = intent.getSerializableExtra(EXTRA_GIFT) as LoyaltyGiftModel
        balance = intent.getIntExtra(EXTRA_BALANCE,0)

        this.loyaltyViewModel = ViewModelProviders.of(this, LoyaltyViewModelFactory(this.application)).get(LoyaltyViewModel::class.java)

        findViewById<TextView>(R.id.titleLabel).text = gift.name
        findViewById<TextView>(R.id.pointsLabel).text = this.resources.getString(R.string.label_gift_points, gift.points)
        findViewById<TextView>(R.id.descriptionLabel).text = gift.description

        val imageAdapter = GiftImagesAdapter(gift)
        findViewById<ViewPager>(R.id.imageViewPager).adapter = imageAdapter
        findViewById<CircleIndicator>(R.id.imageIndicator).setViewPager(findViewById(R.id.imageViewPager))

        // For example, a balance of 80 and a 100-point gift leave the button dimmed with no click
        // listener; a gift with an empty id is blocked the same way.
        if(gift.id.isEmpty() || balance < gift.points) {
            findViewById<Button>(R.id.buyBtn).alpha = 0.5f
            findViewById<Button>(R.id.buyBtn).isClickable = false
            findViewById<Button>(R.id.buyBtn).isFocusable = false
        }
        else {
            findViewById<Button>(R.id.buyBtn).setOnClickListener {

                var msg = resources.getString(R.string.label_confirm_loyalty_buy, gift.points)

                this.confirm(null, msg, listener = DialogInterface.OnClickListener{ _: DialogInterface, _: Int ->
                    loading.value = true
                    // Each confirmation starts a new observation bound to this activity's
                    // lifecycle.
                    this.loyaltyViewModel.buyGift(gift).observe(
                        this, Observer {
                                voucher -> run {
                            loading.value = false
                            // A null or empty errorMsg means success, and such a result must carry
                            // a voucher because of the non-null assertion below.
                            if(voucher.errorMsg.isNullOrEmpty()) {
                                val i = Intent(this, LoyaltyGiftBoughtSuccessActivity::class.java)
                                i.putExtra(LoyaltyGiftBoughtSuccessActivity.EXTRA_GIFT,gift)
                                i.putExtra(LoyaltyGiftBoughtSuccessActivity.EXTRA_VOUCHER, voucher.voucher!!)
                                startActivity(i)
                                // Finishing here keeps back navigation from returning to a gift
                                // that was already redeemed.
                                finish()
                            }
                            else this.showMessage(voucher.errorMsg!!)

                        }
                        }
                    )
                })
            }
        }

    }

    /**
     * The up arrow just finishes the activity instead of navigating to a parent.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item!!.itemId == android.R.id.home) {
            this.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
