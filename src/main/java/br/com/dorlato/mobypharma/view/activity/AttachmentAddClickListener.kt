/*
 * Opens the attachment dialog while the attachment count is below maxAttachment, and otherwise
 * shows a warning that includes that limit.
 */
package br.com.dorlato.mobypharma.view.activity

import android.view.View
import br.com.dorlato.mobypharma.R

internal class AttachmentAddClickListener(private val parent: OrderInsertStepperListener) : View.OnClickListener {
    override fun onClick(view: View) {
        // The size counts every entry in listAttachments, including an EmptyModel placeholder if
        // one is present. With maxAttachment 3 and 3 entries, the warning is shown.
        if (this.parent.activity.listAttachments.size < this.parent.activity.maxAttachment) {
            this.parent.activity.orderAttachmentDialog.show(this.parent.activity.supportFragmentManager, this.parent.activity.orderAttachmentDialog.tag)

        } else {
            this.parent.activity.showMessage(this.parent.activity.getString(R.string.error_attachment_max_data, this.parent.activity.maxAttachment.toString()), this.parent.activity.getString(R.string.label_attention))
        }
    }
}
