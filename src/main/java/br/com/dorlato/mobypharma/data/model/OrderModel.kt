/*
 * Holds one order's fields and derives its display colour, icon and allowed actions from
 * statusPedidoId and statusPedidoPago. isStatus compares statusPedidoId with the orderStatusId of
 * the given EnumOrderUtil values. getStatusColor and getStatusIcon each take the first when-branch
 * that matches and fall back to pending for any other id. The colour map and the icon map group
 * statuses the same way, except that entregue gets its own icon but shares the paid colour.
 */
package br.com.dorlato.mobypharma.data.model

import android.content.res.Resources
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import java.io.Serializable

/**
 * Row of the order table. apiid is the server's pedidoId; sync is true once the order is on
 * the server. itens is not a column: OrderMap fills it from the order detail.
 */
class OrderModel : IModel, Serializable {
    var id: Long = 0
    var apiid: Int? = null
    var numeroPedido: Int = 0
    var tituloPedido: String = ""
    var statusPedidoId: Int = 0
    var statusPedidoDescricao: String? = null
    var statusMensagensPedidoId: Int = 0
    var statusPedidoPago: Int = 0
    var precoTotal: Double = 0.0
    var dataCriacao: String = ""
    var porcentagemAdcional: Double? = null
    var valorAdicional: Double? = null
    var porcentagemDesconto: Double? = null
    var valorDesconto: Double? = null
    var tipoLiberacaoPagamento: Int = 0
    var tipoRetiradaPedido: Int = 0
    var novasMensagensCount: Int = 0
    var lojaVirtualPedidoId: Int? = null
    var canalId: Int? = null
    var filialId: Int? = null
    var flagLido: Boolean? = null
    var sync: Boolean = false
    var enderecoId: Long? = null
    var observacoesAdicionais: String? = null
    var valorItens: Double? = null
    var valorTotal: Double? = null
    var tipoEnderecoId: Int? = null
    var endereco: String? = null
    var cidade: String? = null
    var estado: String? = null
    var cep: String? = null
    var numero: String? = null
    var bairro: String? = null
    var complemento: String? = null
    var formaPagamentoID: Int? = null
    var valorPagamento: Double? = null
    var ultimaMensagem: String? = null

    var itens: MutableList<IModel>? = null

    /**
     * True when statusPedidoId equals the orderStatusId of at least one argument; called with no
     * arguments it returns false.
     */
    private fun isStatus(vararg status: EnumOrderUtil.OrderStatusId) =
            status.any { it.orderStatusId == statusPedidoId }

    /**
     * res.getColor with a theme resolves the colour under that theme. For example,
     * aceito_aguardando_pagamento falls in the second branch and gives colorStatusAwaitingPayment.
     */
    fun getStatusColor(res: Resources, theme: Resources.Theme): Int = res.getColor(when {
        isStatus(EnumOrderUtil.OrderStatusId.calculado) -> R.color.colorStatusCalculated
        isStatus(EnumOrderUtil.OrderStatusId.aceito_aguardando_autorizacao,
                EnumOrderUtil.OrderStatusId.aceito_aguardando_pagamento) -> R.color.colorStatusAwaitingPayment
        isStatus(EnumOrderUtil.OrderStatusId.pago_aguardando_producao,
                EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega,
                EnumOrderUtil.OrderStatusId.entregue) -> R.color.colorStatusPaid
        else -> R.color.colorStatusPending
    }, theme)

    /**
     * The branches are checked top to bottom, and an id outside every listed status, such as 0,
     * gives ic_status_pending.
     */
    fun getStatusIcon(): Int = when {
        isStatus(EnumOrderUtil.OrderStatusId.calculado) -> R.drawable.ic_status_calculated
        isStatus(EnumOrderUtil.OrderStatusId.aceito_aguardando_autorizacao,
                EnumOrderUtil.OrderStatusId.aceito_aguardando_pagamento) -> R.drawable.ic_status_awaiting_payment
        isStatus(EnumOrderUtil.OrderStatusId.pago_aguardando_producao,
                EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega) -> R.drawable.ic_status_paid
        // entregue is checked only after the paid group, which does not include it, so a delivered
        // order gets the delivered icon rather than the paid one.
        isStatus(EnumOrderUtil.OrderStatusId.entregue) -> R.drawable.ic_status_delivered
        else -> R.drawable.ic_status_pending
    }

    /** A priced order not yet paid can be paid. */
    fun podePagar(): Boolean = statusPedidoPago == 0 && isStatus(EnumOrderUtil.OrderStatusId.calculado,
            EnumOrderUtil.OrderStatusId.aceito_aguardando_pagamento)

    /** A paid or delivered order can be ordered again. */
    fun podeRepetir(): Boolean = isStatus(EnumOrderUtil.OrderStatusId.pago_aguardando_producao,
            EnumOrderUtil.OrderStatusId.pronto_aguardando_entrega, EnumOrderUtil.OrderStatusId.entregue)

    /** Messages can be sent until the order is delivered. */
    fun podeEnviarMensagem(): Boolean = !isStatus(EnumOrderUtil.OrderStatusId.entregue)

    /**
     * A null flagLido counts as unread, the same as false.
     */
    fun pedidoLido(): Boolean = flagLido == true
}
