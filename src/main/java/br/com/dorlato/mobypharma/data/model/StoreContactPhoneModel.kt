package br.com.dorlato.mobypharma.data.model

import java.io.Serializable

/**
 * Row of the store_contact_phones table; storeId is the column id_store.
 */
class StoreContactPhoneModel(
        var id: Long = 0,
        var ddd: String? = null,
        var phone: String? = null,
        var phoneType: String? = null,
        var description: String? = null,
        var storeId: Long = 0
) : IModel, Serializable
