/*
 * Payment data for an order: boleto URL and barcode number, defaulting to empty strings.
 */
package br.com.dorlato.mobypharma.data.model

class OrderDadosPagamentoModel(var id: Int = 0,
                               var orderID: Long? = 0,
                               var boletoUrl: String = "",
                               var barCodeNumber: String = "") : IModel {
}
