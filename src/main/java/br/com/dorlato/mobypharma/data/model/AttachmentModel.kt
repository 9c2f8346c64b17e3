package br.com.dorlato.mobypharma.data.model

import java.io.File
import java.io.Serializable

/**
 * An image shown in the slider, with its caption.
 */
open class AttachmentModel(
        var file: File?,
        var title: String?,
        var description: String?
) : IModel, Serializable
