/*
 * Holds display text with an optional drawable, as an IModel.
 */
package br.com.dorlato.mobypharma.data.model

import android.graphics.drawable.Drawable

class SubtitleModel(
        var text: String,
        var image: Drawable? = null
) : IModel
