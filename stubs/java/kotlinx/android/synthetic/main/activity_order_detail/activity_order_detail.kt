/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_order_detail,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_order_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import br.com.dorlato.mobypharma.R

/**
 * Extension properties on any Activity that give the order detail screen's views by id: its lists,
 * buttons, totals, delivery and billet parts. Every read repeats findViewById, unlike the Kotlin
 * Android Extensions plugin, which keeps found views in a per-activity cache after the first
 * lookup, so code that reads these views often searches the view tree on each access here.
 */
val Activity.scrollView: View get() = findViewById(R.id.scrollView)
val Activity.layoutButtons: View get() = findViewById(R.id.layoutButtons)
val Activity.viewLoading: View get() = findViewById(R.id.viewLoading)
val Activity.refresh: SwipeRefreshLayout get() = findViewById(R.id.refresh)
val Activity.listViewAttachments: RecyclerView get() = findViewById(R.id.listViewAttachments)
val Activity.listViewItens: RecyclerView get() = findViewById(R.id.listViewItens)
val Activity.btnMessage: View get() = findViewById(R.id.btnMessage)
val Activity.btnPay: View get() = findViewById(R.id.btnPay)
val Activity.btnRepeat: View get() = findViewById(R.id.btnRepeat)
val Activity.btnOpenBillet: View get() = findViewById(R.id.btnOpenBillet)
val Activity.btnShareBillet: View get() = findViewById(R.id.btnShareBillet)
val Activity.textMoreInformation: TextView get() = findViewById(R.id.textMoreInformation)
val Activity.textValorTotal: TextView get() = findViewById(R.id.textValorTotal)
val Activity.labelOrderTitle: TextView get() = findViewById(R.id.labelOrderTitle)
val Activity.labelOrderDescription: TextView get() = findViewById(R.id.labelOrderDescription)
val Activity.labelItemTotalSum: TextView get() = findViewById(R.id.labelItemTotalSum)
val Activity.labelItemAdditionalValue: TextView get() = findViewById(R.id.labelItemAdditionalValue)
val Activity.labelItemDiscount: TextView get() = findViewById(R.id.labelItemDiscount)
val Activity.labelItemTotalPay: TextView get() = findViewById(R.id.labelItemTotalPay)
val Activity.textDeliveryType: TextView get() = findViewById(R.id.textDeliveryType)
val Activity.labelAddress1: TextView get() = findViewById(R.id.labelAddress1)
val Activity.labelAddress2: TextView get() = findViewById(R.id.labelAddress2)
val Activity.titleObservacoes: TextView get() = findViewById(R.id.titleObservacoes)
val Activity.textObservacoes: TextView get() = findViewById(R.id.textObservacoes)
val Activity.badgeCountMessages: TextView get() = findViewById(R.id.badgeCountMessages)
val Activity.textBilletBarcode: TextView get() = findViewById(R.id.textBilletBarcode)
val Activity.layoutImgStatus: View get() = findViewById(R.id.layoutImgStatus)
val Activity.imgStatus: ImageView get() = findViewById(R.id.imgStatus)
val Activity.imgDeliveryType: ImageView get() = findViewById(R.id.imgDeliveryType)
val Activity.layoutItens: View get() = findViewById(R.id.layoutItens)
val Activity.layoutItemAddValue: View get() = findViewById(R.id.layoutItemAddValue)
val Activity.layoutItemDiscount: View get() = findViewById(R.id.layoutItemDiscount)
val Activity.itemDelivery: View get() = findViewById(R.id.itemDelivery)
val Activity.itemDeliveryErrorLoad: View get() = findViewById(R.id.itemDeliveryErrorLoad)
val Activity.layoutTitleAttachment: View get() = findViewById(R.id.layoutTitleAttachment)
val Activity.layoutBillet: View get() = findViewById(R.id.layoutBillet)
