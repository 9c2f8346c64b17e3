/*
 * Binds one line item of an order, showing its description and its total price formatted with the
 * price pattern resource. When a callback is given, a click anywhere on the row passes the item
 * model to that callback.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.res.Resources
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.OrderItemAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.OrderItemModel

import java.text.DecimalFormat

class OrderItemHolder(
        viewItem: View,
        var onClickItem: OrderItemAdapter.OnClickItem?
) : RecyclerView.ViewHolder(viewItem) {

    var labelDescription: TextView = viewItem.findViewById(R.id.labelDescription)
    var labelValue: TextView       = viewItem.findViewById(R.id.labelValue)

    fun bindView(model: OrderItemModel, resources: Resources) {

        labelDescription.text = model.descricao
        // Uses the same format_price pattern and label_order_price template as the order rows, so
        // item totals and order totals look the same.
        val format            = DecimalFormat(resources.getString(R.string.format_price))
        labelValue.text       = resources.getString(R.string.label_order_price, format.format(model.precoTotal))

        // The lambda captures the model bound now, so a recycled row reports its current item.
        if (onClickItem != null) itemView.setOnClickListener {
            onClickItem?.onClick(model)
        }

    }


}
