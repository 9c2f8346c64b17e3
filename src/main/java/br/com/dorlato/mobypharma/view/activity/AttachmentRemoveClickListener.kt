/*
 * Removes a tapped attachment from the shared listAttachments and notifies both the edit and the
 * confirm adapters at the same position. When nothing is left, it refills the list with an
 * EmptyModel placeholder.
 */
package br.com.dorlato.mobypharma.view.activity

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter

class AttachmentRemoveClickListener(private val parent: OrderInsertStepperListener) :
    OrderAttachmentAdapter.OnClickItem {
    override fun onClick(model: OrderAttachmentModel) {
        // The adapter position is used as an index into listAttachments, so the adapter's items
        // must be in the same order as that list.
        val position = this.parent.activity.orderAttachmentAdapter.getPosition(model)

        this.parent.activity.listAttachments.removeAt(position)
        this.parent.activity.orderAttachmentAdapter.notifyItemRemoved(position)
        this.parent.activity.orderAttachmentConfirmAdapter.notifyItemRemoved(position)

        // Removing the only attachment at position 0 leaves itemCount 0. The placeholder is then
        // added and both adapters are swapped so an empty-state row appears.
        if (this.parent.activity.orderAttachmentAdapter.itemCount == 0) {
            this.parent.activity.listAttachments.add(EmptyModel())
            this.parent.activity.orderAttachmentAdapter.swap(this.parent.activity.listAttachments)
            this.parent.activity.orderAttachmentConfirmAdapter.swap(this.parent.activity.listAttachments)
        }
    }
}
