/*
 * Holds a description plus a mutable list of other IModel entries.
 */
package br.com.dorlato.mobypharma.data.model

class HeadquarterModel(var descricao: String? = null, var filiais: MutableList<IModel> = mutableListOf(), var descricaoFiliais: String? = null) : IModel
