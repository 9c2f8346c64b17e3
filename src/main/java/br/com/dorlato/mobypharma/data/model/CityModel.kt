/*
 * Plain holder pairing a city name with its tenant and uf.
 */
package br.com.dorlato.mobypharma.data.model

class CityModel(

    var name: String,
    var tenant: String,
    var uf: String

) : IModel
