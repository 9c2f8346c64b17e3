/*
 * Shows a bottom sheet of order actions, where each of the four buttons calls its optional
 * listener and then dismisses the sheet. setModel stores the order and pushes a value into
 * orderChanged. The observer registered in onViewCreated ignores that value and re-reads
 * orderModel to set the title and to show or hide the pay and repeat buttons. LiveData hands its
 * latest value to an observer once it becomes active, so setModel may be called before the sheet's
 * view exists and the model is still applied.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OrderActionDialogFragment: BottomSheetDialogFragment() {
    var onClickDetail: OnClickListener? = null
    var onClickMessage: OnClickListener? = null
    var onClickPay: OnClickListener? = null
    var onClickRepeat: OnClickListener? = null
    /**
     * Serves only as a change signal: the Boolean it carries is never read, and every setValue,
     * even one repeating true, triggers the observer.
     */
    var orderChanged: MutableLiveData<Boolean> = MutableLiveData()
    var orderModel = OrderModel()

    interface OnClickListener {
        fun onClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_action_dialog,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener runs before dismiss, so it sees the sheet still attached; when no listener
        // is set, the tap still dismisses.
        requireView().findViewById<LinearLayout>(R.id.btnDetail)
            .setOnClickListener {
                onClickDetail?.onClick()
                dismiss()
            }
        requireView().findViewById<LinearLayout>(R.id.btnMessage)
            .setOnClickListener {
                onClickMessage?.onClick()
                dismiss()
            }
        requireView().findViewById<LinearLayout>(R.id.btnPay)
            .setOnClickListener {
                onClickPay?.onClick()
                dismiss()
            }
        requireView().findViewById<LinearLayout>(R.id.btnRepeat)
            .setOnClickListener {
                onClickRepeat?.onClick()
                dismiss()
            }
        // The observer is registered against the fragment itself, so updates apply once it is
        // started; GONE removes the hidden buttons from the layout instead of leaving blank space.
        orderChanged.observe(this, object : Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                requireView().findViewById<TextView>(R.id.title)
                    .text = resources.getString(R.string.label_order_item_number, orderModel.numeroPedido.toString())
                requireView().findViewById<LinearLayout>(R.id.btnPay)
                    .visibility = if(orderModel.podePagar()) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.btnRepeat)
                    .visibility = if(orderModel.podeRepetir()) View.VISIBLE else View.GONE
            }
        })
    }

    fun setOnClickDetailListener(onClickItem: OnClickListener){
        this.onClickDetail = onClickItem
    }

    fun setOnClickMessageListener(onClickItem: OnClickListener){
        this.onClickMessage = onClickItem
    }

    fun setOnClickPayListener(onClickItem: OnClickListener){
        this.onClickPay = onClickItem
    }

    fun setOnClickRepeatListener(onClickItem: OnClickListener){
        this.onClickRepeat = onClickItem
    }

    fun setModel(model: OrderModel){
        this.orderModel = model
        // setValue must run on the main thread; the observer then re-renders from the model just
        // stored.
        orderChanged.value = true
    }


}
