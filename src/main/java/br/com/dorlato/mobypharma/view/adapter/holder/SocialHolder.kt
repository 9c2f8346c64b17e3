/*
 * Shows one social or contact button in a RecyclerView list. The holder finds its single image
 * view once, and the adapter calls bindView with a SocialModel. bindView compares the model's icon
 * string with the string values of EnumSocial.Social and picks the matching drawable. When a
 * callback was given, it then makes the whole row report the model on tap.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.view.adapter.SocialContactAdapter

class SocialHolder(viewItem: View, var onClickItem: SocialContactAdapter.OnClickItem?)
    : RecyclerView.ViewHolder(viewItem){

    var imageBtn: ImageView = viewItem.findViewById(R.id.imageBtn)

    /**
     * Método de apresentação dos dados no item
     * @param model SocialModel - Objeto de dados
     */
    fun bindView(model: SocialModel) {

        val icon = model.icon

        // The checks run in order and stop at the first equal value. An icon string that matches
        // none of the ten listed values sets no image in this call.
        if(icon == EnumSocial.Social.FACEBOOK.string)           // FACEBOOK
            imageBtn.setImageResource(R.drawable.ic_facebook)
        else if(icon == EnumSocial.Social.INSTAGRAM.string)     // INSTAGRAM
            imageBtn.setImageResource(R.drawable.ic_instagram)
        else if(icon == EnumSocial.Social.TWITTER.string)       // TWITTER
            imageBtn.setImageResource(R.drawable.ic_twitter)
        else if(icon == EnumSocial.Social.GOOGLEPLUS.string)    // GOOGLE PLUS
            imageBtn.setImageResource(R.drawable.ic_googleplus)
        else if(icon == EnumSocial.Social.EMAIL.string)         // EMAIL
            imageBtn.setImageResource(R.drawable.ic_mail)
        else if(icon == EnumSocial.Social.PHONE.string)         // PHONE
            imageBtn.setImageResource(R.drawable.ic_phone)
        else if(icon == EnumSocial.Social.INFO.string)          // INFORMATION
            imageBtn.setImageResource(R.drawable.ic_info)
        else if(icon == EnumSocial.Social.WEBSITE.string)       // GLOBE
            imageBtn.setImageResource(R.drawable.ic_globe)
        else if(icon == EnumSocial.Social.WHATSAPP.string)      // WHATSAPP
            imageBtn.setImageResource(R.drawable.ic_whatsapp)
        else if(icon == EnumSocial.Social.YOUTUBE.string)       // YOUTUBE
            imageBtn.setImageResource(R.drawable.ic_youtube)

        // onClickItem is read again inside the listener, so setting it to null after binding makes
        // taps do nothing.
        if (onClickItem != null) {
            // Configura ação para click
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
