/*
 * Shows one loyalty points entry: its date, an optional voucher code, a signed point amount with
 * an icon, and a description picked from the entry's type code. The layout's starting icon is
 * saved at construction, so a credit row can restore it after a recycled debit row swapped in the
 * minus icon.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.adapter.LoyaltySummaryAdapter

import de.hdodenhof.circleimageview.CircleImageView

class LoyaltySummaryHolder (viewItem: View
                  , var onClickItem: LoyaltySummaryAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {
    var dateLabel: TextView = viewItem.findViewById(R.id.dateLabel) as TextView
    var descLabel: TextView = viewItem.findViewById(R.id.descLabel) as TextView
    var codeLabel: TextView = viewItem.findViewById(R.id.codeLabel) as TextView
    var amountLabel: TextView = viewItem.findViewById(R.id.amountLabel) as TextView
    var signImage: CircleImageView = viewItem.findViewById(R.id.signImage) as CircleImageView
    private val defaultSign = signImage.drawable

    fun bindView(model: Response.Point, context: Context) {
        // The timestamp is parsed with the ISO_SSS pattern and shown again in the DATE_BR pattern.
        val date = DateUtil.stringToCalendar(model.data_pontuacao, DateUtil.Format.ISO_SSS.string)
        dateLabel.text = DateUtil.formatDate(date, DateUtil.Format.DATE_BR.string)
        // Visibility is set in both branches so a recycled row never keeps another entry's voucher
        // or hidden state.
        if (model.voucher.isNullOrEmpty()) {
            codeLabel.visibility = View.GONE
        } else {
            codeLabel.visibility = View.VISIBLE
            codeLabel.text = model.voucher
        }
        // A zero credit marks the entry as a debit. The minus icon is shown and the debit is
        // negated, so a debito of 50 is passed to the string as -50.
        if (model.credito == 0) {
            signImage.setImageResource(R.drawable.ic_minus)
            amountLabel.text = context.getString(R.string.label_gift_points_short, (0-model.debito) )
        } else {
            signImage.setImageDrawable(defaultSign)
            amountLabel.text = context.getString(R.string.label_gift_points_short, model.credito )
        }


        // Point type codes as sent by the loyalty service
        descLabel.text = when(model.tipo_pontuacao) {
            // Each code from 201 to 207 selects its own string resource. Any other code leaves the
            // description blank.
            201 -> context.getString(R.string.label_gift_registration)
            202 -> context.getString(R.string.label_gift_friends)
            203 -> context.getString(R.string.label_gift_voucher)
            204 -> context.getString(R.string.label_gift_research)
            // Codes 205 and 207 put the verificador into their text and pass an empty string when
            // it is null or empty.
            205 -> context.getString(R.string.label_gift_buy, if (model.verificador.isNullOrEmpty()) "" else model.verificador)
            206 -> context.getString(R.string.label_gift_revenue)
            207 -> context.getString(R.string.label_gift_return, if (model.verificador.isNullOrEmpty()) "" else model.verificador)
            else -> ""
        }


        // As in the other holders, the listener exists only when a callback was given at bind
        // time.
        if (onClickItem != null) itemView.setOnClickListener { onClickItem?.onClick(model) }
    }
}
