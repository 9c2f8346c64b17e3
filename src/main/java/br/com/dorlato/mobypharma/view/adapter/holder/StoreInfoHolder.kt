/*
 * Binds one store contact row from a JSON object with "type" and "value" keys. type picks the mail
 * or info icon, and value is read as HTML to become the label text. The description label is
 * always hidden here, and a tap reports the JSON object through onClickItem when one was given.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.view.adapter.StoreContactAdapter

import org.json.JSONObject

class StoreInfoHolder(viewItem: View, var onClickItem: StoreContactAdapter.OnClickItem?)
    : RecyclerView.ViewHolder(viewItem){

    var label: TextView = viewItem.findViewById(R.id.label)
    var image: ImageView = viewItem.findViewById(R.id.image)
    var descLabel: TextView = viewItem.findViewById(R.id.descLabel)

    /**
     * Método de apresentação dos dados no item
     * @param model JSONObject - Objeto de dados
     */
    fun bindView(model: JSONObject) {

        descLabel.visibility = View.GONE

        // getString throws JSONException when the key is missing, so each item must carry both
        // type and value.
        val type = model.getString("type")

        if(type == EnumSocial.Social.EMAIL.string)              // EMAIL
            image.setImageResource(R.drawable.ic_mail)
        else if(type == EnumSocial.Social.INFO.string)           // INFORMATION
            image.setImageResource(R.drawable.ic_info)

        // From Android N onward the overload that takes flags is used, since older versions only
        // have the single-argument fromHtml.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            label.text = Html.fromHtml(model.getString("value"), Html.FROM_HTML_MODE_COMPACT)
        else
            label.text = Html.fromHtml(model.getString("value"))

        if (onClickItem != null) {
            // Configura ação para click
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
