package br.com.dorlato.mobypharma.data.model

/**
 * A store whose id the tenant's "Lockers" setting lists: a pickup locker.
 */
class LockerModel : StoreModel() {
    var subtitle: String? = null
    var subtitleHighlight: String? = null
}
