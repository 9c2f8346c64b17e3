/*
 * Shares the body of AttachmentPreviewClickListener. A tap on a non-barcode attachment launches
 * ImageSliderActivity with every loaded non-barcode attachment, starting at the tapped one.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

class AttachmentSliderClickListener(private val parent: OrderInsertStepperListener) :
    OrderAttachmentAdapter.OnClickItem {
    override fun onClick(model: OrderAttachmentModel) {
        // The barcode check compares description with the localized barcode label. A barcode tap
        // starts nothing.
        if (model.description != this.parent.activity.getString(R.string.label_attachment_type_barcode)) {
            val intent = Intent(this.parent.activity, ImageSliderActivity::class.java)
            // Only loaded images that are not barcodes go to the slider
            val sliderList = arrayListOf<IModel>()
            // Only OrderAttachmentModel entries with a non-barcode type and no loadImgError are
            // added to the slider.
            for (attachment in this.parent.activity.listAttachments) {
                if (attachment is OrderAttachmentModel
                    && attachment.orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType
                    && !attachment.loadImgError
                ) {
                    sliderList.add(attachment)
                }
            }
            intent.putExtra("EXTRA_ARRAY_LIST_SLIDER", sliderList)
            // The start position comes from indexOf, so an excluded tapped model gives -1.
            intent.putExtra("EXTRA_INITIAL_POSITION", sliderList.indexOf(model))
            this.parent.activity.startActivity(intent)
        }
    }
}
