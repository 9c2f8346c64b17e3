/*
 * Describes a navigation entry with optional icon, target activity, subtitle and callback.
 */
package br.com.dorlato.mobypharma.data.model

class NavItemModel(var text: String = "",
                   var imgResId: Int? = null,
                   var targetActivityForResult: Class<*>? = null,
                   var targetActivityResultCode: Int = 0,
                   var action: (() -> Unit)? = null,
                   var subtitle: String? = null) : IModel {

    fun executeAction() {
        // A null action makes this call a no-op.
        this.action?.let { it() }
    }
}
