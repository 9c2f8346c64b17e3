/*
 * Binds one order row of a list: status colour and icon, order number, title and an optional total
 * price. The text is bold and black while the order is unread, and plain and grey once it has been
 * read. The row's swipe area holds pay, repeat, message and detail actions, and each one passes
 * the bound model to its own callback. A long click on the row body is ignored while a swipe is
 * sliding. animateSwipe plays a timed open-then-close of the swipe layout.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.OrderAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.view.App

import com.chauthai.swipereveallayout.SwipeRevealLayout

import de.hdodenhof.circleimageview.CircleImageView

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * Every callback is optional, and its listener is attached only if the callback is non-null at
 * bind time. Each listener reads the callback property when clicked, so reassigning a callback
 * later changes where clicks go.
 */
class OrderHolder(
        viewItem: View,
        var onClickItem: OrderAdapter.OnClickItem?,
        var onLongClickItem: OrderAdapter.OnLongClickItem?,
        var onPayClickItem: OrderAdapter.OnPayClickItem?,
        var onRepeatClickItem: OrderAdapter.OnRepeatClickItem?,
        var onDetailClickItem: OrderAdapter.OnDetailClickItem?,
        var onMessageClickItem: OrderAdapter.OnMessageClickItem?
) : RecyclerView.ViewHolder(viewItem) {

    /**
     * Taken from App when the holder is built and used only to resolve theme colours for the read
     * and unread styles.
     */
    private val stringUtil: StringUtil = App.stringUtil

    var layoutImgStatus: FrameLayout             = viewItem.findViewById(R.id.layoutImgStatus)
    var imgStatus: CircleImageView               = viewItem.findViewById(R.id.imgStatus)
    var labelOrderNumber: TextView               = viewItem.findViewById(R.id.labelOrderNumber)
    var labelOrderTitle: TextView                = viewItem.findViewById(R.id.labelOrderTitle)
    var labelOrderPrice: TextView                = viewItem.findViewById(R.id.labelOrderPrice)
    var numberFormat: NumberFormat               = NumberFormat.getInstance(Locale.ENGLISH)
    var swipelayout: SwipeRevealLayout           = viewItem.findViewById(R.id.swipelayout)
    var layoutGroup: LinearLayout                = viewItem.findViewById(R.id.layoutGroup)
    var layoutPay: RelativeLayout                = viewItem.findViewById(R.id.layoutPay)
    var layoutRepeat: RelativeLayout             = viewItem.findViewById(R.id.layoutRepeat)
    var layoutMessage: RelativeLayout            = viewItem.findViewById(R.id.layoutMessage)
    var layoutDetail: RelativeLayout             = viewItem.findViewById(R.id.layoutDetail)

    /**
     * Called each time the holder is reused for an order. Each styling condition sets its view
     * properties in both branches, so a recycled row keeps no typeface, colour or visibility from
     * its previous order.
     */
    fun bindView(model: OrderModel, resources: Resources, theme: Resources.Theme) {

        // The status colour is computed from the theme and used again for the price text below, so
        // the badge and the price always match.
        layoutImgStatus.backgroundTintList      = ColorStateList.valueOf(model.getStatusColor(resources, theme))
        imgStatus.setImageResource(model.getStatusIcon())
        // The order number is converted to text and inserted into the localized label template.
        labelOrderNumber.text                   = resources.getString(R.string.label_order_item_number, model.numeroPedido.toString())
        labelOrderTitle.text                    = model.tituloPedido

        // The price is shown only when the status id is above 1: an id of 1 hides it and an id of
        // 2 shows it.
        if(model.statusPedidoId > 1) {
            // The pattern comes from the format_price resource, so the number format follows the
            // resource configuration in use, not the ENGLISH numberFormat field.
            val format = DecimalFormat(resources.getString(R.string.format_price))
            labelOrderPrice.text                = resources.getString(R.string.label_order_price, format.format(model.precoTotal))
            labelOrderPrice.setTextColor(model.getStatusColor(resources, theme))
            labelOrderPrice.visibility = View.VISIBLE
        }else{
            labelOrderPrice.visibility = View.GONE
        }

        // Read orders use a plain grey style. The price only switches its typeface here, because
        // its colour stays the status colour set above.
        if(model.pedidoLido()){
            labelOrderTitle.typeface = Typeface.DEFAULT
            labelOrderTitle.setTextColor(stringUtil.getResourceColor(R.color.colorGrey, resources, theme))

            labelOrderPrice.typeface = Typeface.DEFAULT

            labelOrderNumber.typeface = Typeface.DEFAULT
            labelOrderNumber.setTextColor(stringUtil.getResourceColor(R.color.colorGrey, resources, theme))
        }else{
            labelOrderTitle.typeface = Typeface.DEFAULT_BOLD
            labelOrderTitle.setTextColor(stringUtil.getResourceColor(R.color.colorBlack, resources, theme))

            labelOrderPrice.typeface = Typeface.DEFAULT_BOLD

            labelOrderNumber.typeface = Typeface.DEFAULT_BOLD
            labelOrderNumber.setTextColor(stringUtil.getResourceColor(R.color.colorBlack, resources, theme))
        }

        // The pay and repeat buttons appear only when the model allows the matching action.
        layoutPay.visibility = if(model.podePagar()) View.VISIBLE else View.GONE
        layoutRepeat.visibility = if(model.podeRepetir()) View.VISIBLE else View.GONE

        // The lambda captures the model bound now, so a recycled view replaces its earlier
        // listener and reports the current order.
        if(onClickItem != null)    layoutGroup.setOnClickListener {
            if (onClickItem != null){
                onClickItem?.onClick(model)
            }
        }

        if(onPayClickItem != null)    layoutPay.setOnClickListener {
            if (onPayClickItem != null){
                onPayClickItem?.onClick(model)
            }
        }

        if(onRepeatClickItem != null)    layoutRepeat.setOnClickListener {
            if (onRepeatClickItem != null){
                onRepeatClickItem?.onClick(model)
            }
        }

        if(onDetailClickItem != null)    layoutDetail.setOnClickListener {
            if (onDetailClickItem != null){
                onDetailClickItem?.onClick(model)
            }
        }

        if(onMessageClickItem != null)    layoutMessage.setOnClickListener {
            if (onMessageClickItem != null){
                onMessageClickItem?.onClick(model)
            }
        }

        // Tracks whether the row is being swiped so long clicks can be ignored meanwhile
        var swipeInMotion = false
        // This listener replaces the earlier one on every bind. swipeInMotion is a new local for
        // each bind, shared only by this listener and the long-click lambda below. onSlide sets it
        // during a drag, and onOpened or onClosed clear it once the swipe settles.
        swipelayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onClosed(view: SwipeRevealLayout?) {
                swipeInMotion = false
            }

            override fun onOpened(view: SwipeRevealLayout?) {
                swipeInMotion = false
            }

            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                swipeInMotion = true
            }
        })

        // The lambda returns true even when the long press is ignored during a swipe. This
        // consumes the event, so no regular click fires after it.
        if(onLongClickItem != null)    layoutGroup.setOnLongClickListener {
            if(!swipeInMotion)
                if (onLongClickItem != null){
                    onLongClickItem?.onLongClick(model)
                }
            true
        }


    }

    /**
     * Opens the swipe layout with animation and translates layoutGroup for 500 ms. When that
     * animation ends, a second 500 ms translation back to zero runs and the layout closes again.
     */
    fun animateSwipe(context: Context) {
        val xFactor = 0f

        val duration = 500.toLong()
        val animation = TranslateAnimation(0f, -xFactor, 0f, 0f)
        animation.duration = duration
        swipelayout.open(true)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            // The close runs in the end callback, so it only starts after the first animation has
            // finished.
            override fun onAnimationEnd(animation: Animation?) {
                val animation2 = TranslateAnimation(-xFactor, 0f, 0f, 0f)
                animation2.duration = duration

                layoutGroup.startAnimation(animation2)
                swipelayout.close(true)
            }
        })
        layoutGroup.startAnimation(animation)
    }


}
