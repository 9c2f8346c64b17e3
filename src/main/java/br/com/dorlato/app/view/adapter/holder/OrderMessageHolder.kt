/*
 * Fills one message row of a RecyclerView from an OrderMessageModel, choosing between two sets of
 * views in the same item by who sent the message. bindView reads canalId to pick the U_ or M_
 * views and loads the stored user picture only for user messages. It then sets the trimmed text,
 * formats the UTC creation date and wires a row tap to the adapter's callback when one was given.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.OrderMessageAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class OrderMessageHolder(var viewItem: View, var onClickItem: OrderMessageAdapter.OnClickItem?)
    : RecyclerView.ViewHolder(viewItem)  {

    fun bindView(model:OrderMessageModel, context: Context){

        val userPrefs = UserPrefs(context)

        val labelMessage: TextView
        val labelDate: TextView
        val img: CircleImageView

        // Only a canalId of 1 marks a message from the other side; null or any other value, such
        // as 2, keeps the user views.
        var isMessageFromUsuario:Boolean = true
        if(model.canalId != null){
            if(model.canalId == 1){ //Mensagem oriunda do ambiente...
                isMessageFromUsuario = false
            }
        }
        if(isMessageFromUsuario){
            labelMessage = viewItem.findViewById(R.id.U_labelMessage)
            labelDate = viewItem.findViewById(R.id.U_labelDate)
            img = viewItem.findViewById(R.id.U_img)

            //Carregar a imagem...
            val filefoto = File( BaseActivity.DIR_TEMP_FILES(context), userPrefs.picture )
            // A missing file or an empty picture name both fall back to the anonymous drawable.
            if(filefoto.exists() && !userPrefs.picture.isNullOrEmpty()){
                // Clears the bitmap left by an earlier bind before the new one is decoded.
                img.setImageBitmap(null)
                //Corrigir a foto...
                val rotatedBitmap = ImageRotatorUtil.handleBitmapDownsamplingAndRotation(filefoto)
                // The file is downsampled and rotated first, and the result is passed to
                // getResizedBitmap with 100.
                img.setImageBitmap(ImageUtil.getResizedBitmap(rotatedBitmap!!, 100))
            } else {
                img.setImageResource(R.drawable.img_anonymous_picture)
            }

        } else { //Mensagem oriunda do ambiente...
            // In this branch img is looked up but never set, so its content comes from the layout
            // or an earlier bind.
            labelMessage = viewItem.findViewById(R.id.M_labelMessage)
            labelDate = viewItem.findViewById(R.id.M_labelDate)
            img = viewItem.findViewById(R.id.M_img)
        }

        // Leading and trailing whitespace is removed before display.
        labelMessage.text = model.mensagem.trim()

        // The date is parsed with milliseconds first and then without them; if neither format
        // parses, the date label is hidden (a recycled row shows it again first).
        labelDate.visibility = View.VISIBLE
        try {
            val date = DateUtil.stringUTCToCalendar( model.dataCriacao, DateUtil.Format.ISO_SSS.string )
            labelDate.text = DateUtil.formatDate(date, "dd/MM/yyyy HH:mm:ss") //Exemplo: 13/08/2021 09:20:49
        } catch (ex: Exception) {
            try {
                val date = DateUtil.stringUTCToCalendar( model.dataCriacao, DateUtil.Format.ISO.string )
                labelDate.text = DateUtil.formatDate(date, "dd/MM/yyyy HH:mm:ss") //Exemplo: 13/08/2021 09:20:49
            } catch (ex2: Exception) {
                labelDate.visibility = View.GONE
            }
        }

        if(onClickItem != null) {
            // Each bind replaces the listener, so a tap reports the model of the latest bind and
            // not a recycled row's old one.
            itemView.setOnClickListener {
                onClickItem?.onClick(model)
            }
        }
    }
}
