package br.com.dorlato.mobypharma.data.model

import java.io.File

/**
 * An order's attachment as the screens use it: the image file, its upload state and the name
 * of the file kept under the temp directory (conteudoArquivo).
 */
class OrderAttachmentModel(
        file: File?,
        title: String?,
        description: String?,
        var orderAttachmentType: Int?,
        var loadImgComplete: Boolean,
        var loadImgError: Boolean,
        var conteudoArquivo: String?,
        var pedidoId: Long = 0
) : AttachmentModel(file, title, description) {

    fun toEntity(): OrderAttachmentEntity =
            OrderAttachmentEntity(0, pedidoId, orderAttachmentType, title, description, conteudoArquivo ?: file?.name)
}
