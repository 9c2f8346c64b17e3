/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_gift_bought_success,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_gift_bought_success

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.com.dorlato.mobypharma.R

val Activity.congratsMsg: View get() = findViewById(R.id.congratsMsg)
val Activity.imageGift: ImageView get() = findViewById(R.id.imageGift)
val Activity.labelGiftAmount: TextView get() = findViewById(R.id.labelGiftAmount)
val Activity.labelGiftBoughtDate: TextView get() = findViewById(R.id.labelGiftBoughtDate)
val Activity.labelGiftPrice: TextView get() = findViewById(R.id.labelGiftPrice)
val Activity.labelGiftTitle: TextView get() = findViewById(R.id.labelGiftTitle)
val Activity.labelGiftValue: TextView get() = findViewById(R.id.labelGiftValue)
val Activity.labelVoucher: TextView get() = findViewById(R.id.labelVoucher)
val Activity.voucherInstructions: View get() = findViewById(R.id.voucherInstructions)
val Activity.voucherLabelTitle: TextView get() = findViewById(R.id.voucherLabelTitle)
