package br.com.dorlato.mobypharma.data.model

/**
 * Row of the order_item table: one priced item of an order.
 */
class OrderItemModel(
        var id: Int = 0,
        var orderID: Long? = null,
        var descricao: String? = null,
        var precoTotal: Double = 0.0,
        var precoUnitario: Double = 0.0,
        var quantidade: Int = 0
) : IModel
