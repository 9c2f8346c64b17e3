/*
 * Opens ImageSliderActivity when a non-barcode attachment is tapped. The slider list holds only
 * non-barcode attachments that loaded without error, and the tapped item's index in it is passed
 * as the start position.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

class AttachmentPreviewClickListener(private val parent: OrderInsertStepperListener) :
    OrderAttachmentAdapter.OnClickItem {
    override fun onClick(model: OrderAttachmentModel) {
        // Barcode items are recognised by comparing description with the localized barcode label,
        // and tapping one does nothing.
        if (model.description != this.parent.activity.getString(R.string.label_attachment_type_barcode)) {
            val intent = Intent(this.parent.activity, ImageSliderActivity::class.java)
            // Only loaded images that are not barcodes go to the slider
            val sliderList = arrayListOf<IModel>()
            // Entries that are not OrderAttachmentModel, such as an EmptyModel placeholder, are
            // skipped.
            for (attachment in this.parent.activity.listAttachments) {
                if (attachment is OrderAttachmentModel
                    && attachment.orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType
                    && !attachment.loadImgError
                ) {
                    sliderList.add(attachment)
                }
            }
            intent.putExtra("EXTRA_ARRAY_LIST_SLIDER", sliderList)
            // indexOf relies on equals. If the tapped model was filtered out, for example because
            // loadImgError is set, the extra is -1.
            intent.putExtra("EXTRA_INITIAL_POSITION", sliderList.indexOf(model))
            this.parent.activity.startActivity(intent)
        }
    }
}
