/*
 * Shows the card brand dialog held by the activity, which it reaches through the Mobypay form
 * observer given at construction.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View

/**
 * Opens the card brand sheet.
 */
internal class MobypayCardBrandClickListener(private val observer: MobypayFormObserver) : View.OnClickListener {
    override fun onClick(view: View?) {
        observer.activity.orderCreditCardDialog.show(observer.activity.supportFragmentManager, observer.activity.orderCreditCardDialog.tag)
    }
}
