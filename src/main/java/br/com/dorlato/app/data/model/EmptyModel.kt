/*
 * Placeholder list entry that holds only a message text for empty lists.
 */
package br.com.dorlato.app.data.model

import br.com.dorlato.mobypharma.data.model.IModel

class EmptyModel : IModel {

    var text = ""
}
