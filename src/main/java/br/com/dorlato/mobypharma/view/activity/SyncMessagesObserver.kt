package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import com.google.android.material.textfield.TextInputEditText

internal class SyncMessagesObserver(private val activity: OrderMessageActivity,
                                    private val messages: LiveData<List<OrderMessageModel>>,
                                    private val completeSendingMessage: Boolean) : Observer<List<OrderMessageModel>> {
    override fun onChanged(list: List<OrderMessageModel>?) {
        // Each sync() attaches new observers. This one leaves its own LiveData after the first
        // delivery, so each sync delivers once and a sync running alongside (the 20 s refresh)
        // keeps its observer, such as the one that ends a send.
        messages.removeObserver(this)

        val listAux = arrayListOf<IModel>()
        // A null list throws here. An empty list becomes a single placeholder row.
        if (list!!.isEmpty()) {
            val empty = EmptyModel()
            empty.text = activity.getString(R.string.label_order_message_no_data)
            listAux.add(empty)
        } else {

            list.forEach {
                if (it is OrderMessageModel) {
                    listAux.add(it)
                }
            }
        }

        activity.orderMessageList = listAux

        // The unread count is cleared only when it is above zero. The flag is set before the save
        // so the order observer ignores the resulting update.
        if (activity.orderModel.novasMensagensCount > 0) {
            activity.atualizandoOrderBD = true

            activity.orderModel.novasMensagensCount = 0

            activity.orderViewModel.saveOrderDB(activity.orderModel)
                    .observe(activity, Observer { activity.atualizandoOrderBD = false })
        }

        activity.updateMessageList()

        activity.orderViewModel.loading.value = false

        // This runs only for syncs started after a successful send. It happens after the list is
        // refreshed.
        if (completeSendingMessage) {
            activity.sendingMessage.value = false
            activity.findViewById<TextInputEditText>(R.id.inputMessage).setText(null)
        }
    }
}
