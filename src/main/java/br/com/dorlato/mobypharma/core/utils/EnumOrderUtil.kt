package br.com.dorlato.mobypharma.core.utils

class EnumOrderUtil {

    /** Where an order's attachment came from. */
    enum class OrderAttachmentType(val orderAttachmentType: Int) { camera(0), gallery(1), barcode(2) }

    /** Order statuses of the server; 1 is a new order not yet priced. */
    enum class OrderStatusId(val orderStatusId: Int) {
        calculado(2),
        aceito_aguardando_autorizacao(3),
        aceito_aguardando_pagamento(4),
        pago_aguardando_producao(5),
        pronto_aguardando_entrega(6),
        entregue(7)
    }

    /** tipoRetiradaPedido of an order picked up at a store. */
    enum class OrderDeliveryType(val orderDeliveryType: Int) { home(1), store(2) }

    enum class OrderDeliveryRetiradaType(val orderDeliveryRetiradaType: Int) { casa(1), loja(2) }
}
