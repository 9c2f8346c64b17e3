package br.com.dorlato.mobypharma.data.model

import android.content.Context
import android.graphics.BitmapFactory

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import java.io.File

class OrderAttachmentEntity(
        var id: Long = 0,
        var pedidoId: Long,
        var orderAttachmentType: Int?,
        var title: String?,
        var description: String?,
        var conteudoArquivo: String?) {

    fun toModel(context: Context): OrderAttachmentModel {
        val imageFile: File
        // Every barcode attachment writes the same bundled image to one fixed file name in the
        // temp directory, overwriting it on each call.
        if (this.orderAttachmentType != null && this.orderAttachmentType == EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) {
            //Para o código de barras é usada uma imagem estática do drawable
            imageFile = File(BaseActivity.DIR_TEMP_FILES(context), "img_rx_maix.jpg")
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_rx_mais)
            ImageUtil.saveBitmap(bitmap, imageFile)
        } else {
            // For other types, conteudoArquivo is a file name under the temp directory. A null
            // name makes the File constructor throw.
            imageFile = File(BaseActivity.DIR_TEMP_FILES(context), conteudoArquivo)
        }

        return OrderAttachmentModel(imageFile, this.title, this.description, this.orderAttachmentType, true, false, this.conteudoArquivo, this.pedidoId)
    }
}
