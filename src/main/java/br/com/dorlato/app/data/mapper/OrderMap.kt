/*
 * Converts between the server's order responses and requests and the local order models. Both
 * entry functions take a caller's OrderModel or a new one and pass it to a merge function, which
 * writes fields into that same instance and returns it. A merge copies either from a response or
 * from another OrderModel. The detail merge builds the item list through
 * ResponseOrderItemToOrderItemModel, using the model's local id. The remaining functions map
 * single items, messages, payment data and attachments, or build outbound requests from local
 * models.
 */
package br.com.dorlato.app.data.mapper

import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderDadosPagamentoModel
import br.com.dorlato.mobypharma.data.model.OrderItemModel
import br.com.dorlato.mobypharma.data.model.OrderMessageModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import java.util.UUID

/**
 * Holds no state, so every function here can be called from any thread on its own arguments.
 */
object OrderMap {

    /**
     * When initialModel is given, that instance is changed in place and returned. Fields that
     * OrderObject does not carry keep their earlier values, so a list refresh does not wipe
     * details loaded before.
     */
    fun ResponseOrderObjectToOrderModel(
            data: Response.OrderObject,
            initialModel: OrderModel? = null
    ) = MergeWithFieldsFromOrderObject(initialModel ?: OrderModel(), data)

    fun ResponseOrderDetailToOrderModel(
            data: Response.OrderDetail,
            initialModel: OrderModel? = null
    ) = MergeWithFieldsFromOrderDetail(initialModel ?: OrderModel(), data)

    /**
     * Any "data" that is not a Response.OrderObject goes through the OrderModel cast. An object of
     * another type throws ClassCastException at the first assignment, after no field has been
     * written.
     */
    fun MergeWithFieldsFromOrderObject(model: OrderModel, data: Any) = model.also {
        // "data" is either a Response.OrderObject or another OrderModel whose fields are copied into "model"
        it.apiid = (if (data is Response.OrderObject) data.pedidoId else (data as OrderModel).apiid)
        it.numeroPedido = (if (data is Response.OrderObject) data.numeroPedido else (data as OrderModel).numeroPedido)
        it.tituloPedido = (if (data is Response.OrderObject) data.tituloPedido else (data as OrderModel).tituloPedido)
        it.statusPedidoId = (if (data is Response.OrderObject) data.statusPedidoId else (data as OrderModel).statusPedidoId)
        it.statusPedidoDescricao = (if (data is Response.OrderObject) data.statusPedidoDescricao else (data as OrderModel).statusPedidoDescricao)
        it.statusMensagensPedidoId = (if (data is Response.OrderObject) data.statusMensagensPedidoId else (data as OrderModel).statusMensagensPedidoId)
        it.statusPedidoPago = (if (data is Response.OrderObject) data.statusPedidoPago else (data as OrderModel).statusPedidoPago)
        // A missing price from the server becomes 0.0. When copying from another OrderModel the
        // value is taken as it is.
        it.precoTotal = (if (data is Response.OrderObject) data.precoTotal ?: 0.0 else (data as OrderModel).precoTotal)
        it.dataCriacao = (if (data is Response.OrderObject) data.dataCriacao else (data as OrderModel).dataCriacao)
        it.porcentagemAdcional = (if (data is Response.OrderObject) data.porcentagemAdcional else (data as OrderModel).porcentagemAdcional)
        it.valorAdicional = (if (data is Response.OrderObject) data.valorAdicional else (data as OrderModel).valorAdicional)
        it.porcentagemDesconto = (if (data is Response.OrderObject) data.porcentagemDesconto else (data as OrderModel).porcentagemDesconto)
        it.valorDesconto = (if (data is Response.OrderObject) data.valorDesconto else (data as OrderModel).valorDesconto)
        it.tipoLiberacaoPagamento = (if (data is Response.OrderObject) data.tipoLiberacaoPagamento else (data as OrderModel).tipoLiberacaoPagamento)
        it.tipoRetiradaPedido = (if (data is Response.OrderObject) data.tipoRetiradaPedido else (data as OrderModel).tipoRetiradaPedido)
        it.novasMensagensCount = (if (data is Response.OrderObject) data.novasMensagensCount else (data as OrderModel).novasMensagensCount)
        it.lojaVirtualPedidoId = (if (data is Response.OrderObject) data.lojaVirtualPedidoId else (data as OrderModel).lojaVirtualPedidoId)
        it.canalId = (if (data is Response.OrderObject) data.canalId else (data as OrderModel).canalId)
        it.filialId = (if (data is Response.OrderObject) data.filialId else (data as OrderModel).filialId)
        it.flagLido = (if (data is Response.OrderObject) data.flagLido else (data as OrderModel).flagLido)
    }

    /**
     * Writes address, payment, item and message fields. It leaves porcentagemAdcional,
     * porcentagemDesconto, novasMensagensCount, lojaVirtualPedidoId, filialId and flagLido
     * untouched. Running this after MergeWithFieldsFromOrderObject on the same model therefore
     * keeps those list-only values.
     */
    fun MergeWithFieldsFromOrderDetail(model: OrderModel, data: Any) = model.also {
        it.apiid = (if (data is Response.OrderDetail) data.pedidoId else (data as OrderModel).apiid)
        it.tituloPedido = (if (data is Response.OrderDetail) data.tituloPedido else (data as OrderModel).tituloPedido)
        it.observacoesAdicionais = (if (data is Response.OrderDetail) data.observacoesAdicionais else (data as OrderModel).observacoesAdicionais)
        it.canalId = (if (data is Response.OrderDetail) data.canalId else (data as OrderModel).canalId)
        it.numeroPedido = (if (data is Response.OrderDetail) data.numeroPedido else (data as OrderModel).numeroPedido)
        it.dataCriacao = (if (data is Response.OrderDetail) data.dataCriacao else (data as OrderModel).dataCriacao)
        it.statusPedidoId = (if (data is Response.OrderDetail) data.statusPedidoId else (data as OrderModel).statusPedidoId)
        it.statusPedidoDescricao = (if (data is Response.OrderDetail) data.statusPedidoDescricao else (data as OrderModel).statusPedidoDescricao)
        // Same null-to-zero rule as in the object merge. For example, a detail with no precoTotal
        // leaves the model at 0.0, not at its previous total.
        it.precoTotal = (if (data is Response.OrderDetail) data.precoTotal ?: 0.0 else (data as OrderModel).precoTotal)
        it.valorItens = (if (data is Response.OrderDetail) data.valorItens else (data as OrderModel).valorItens)
        it.valorAdicional = (if (data is Response.OrderDetail) data.valorAdicional else (data as OrderModel).valorAdicional)
        it.valorTotal = (if (data is Response.OrderDetail) data.valorTotal else (data as OrderModel).valorTotal)
        it.valorDesconto = (if (data is Response.OrderDetail) data.valorDesconto else (data as OrderModel).valorDesconto)
        it.tipoEnderecoId = (if (data is Response.OrderDetail) data.tipoEnderecoID else (data as OrderModel).tipoEnderecoId)
        it.endereco = (if (data is Response.OrderDetail) data.endereco else (data as OrderModel).endereco)
        it.cidade = (if (data is Response.OrderDetail) data.cidade else (data as OrderModel).cidade)
        it.estado = (if (data is Response.OrderDetail) data.estado else (data as OrderModel).estado)
        it.cep = (if (data is Response.OrderDetail) data.cep else (data as OrderModel).cep)
        it.numero = (if (data is Response.OrderDetail) data.numero else (data as OrderModel).numero)
        it.bairro = (if (data is Response.OrderDetail) data.bairro else (data as OrderModel).bairro)
        it.complemento = (if (data is Response.OrderDetail) data.complemento else (data as OrderModel).complemento)
        it.tipoLiberacaoPagamento = (if (data is Response.OrderDetail) data.tipoLiberacaoPagamento else (data as OrderModel).tipoLiberacaoPagamento)
        it.statusPedidoPago = (if (data is Response.OrderDetail) data.statusPedidoPago else (data as OrderModel).statusPedidoPago)
        it.tipoRetiradaPedido = (if (data is Response.OrderDetail) data.tipoRetiradaPedido else (data as OrderModel).tipoRetiradaPedido)
        it.formaPagamentoID = (if (data is Response.OrderDetail) data.formaPagamentoID else (data as OrderModel).formaPagamentoID)
        it.valorPagamento = (if (data is Response.OrderDetail) data.valorPagamento else (data as OrderModel).valorPagamento)
        it.statusMensagensPedidoId = (if (data is Response.OrderDetail) data.statusMensagensPedidoId else (data as OrderModel).statusMensagensPedidoId)
        it.ultimaMensagem = (if (data is Response.OrderDetail) data.ultimaMensagem else (data as OrderModel).ultimaMensagem)
        // Always replaces the item list instead of appending to it. A response whose itens is null
        // or empty gives an empty list, not the old items. A source OrderModel shares its list
        // reference, so later changes to the list show up in both models.
        it.itens = (
                if (data is Response.OrderDetail) {
                    arrayListOf<IModel>().also { list ->
                        if (!data.itens.isNullOrEmpty())
                            for (item in data.itens!!)
                                // Each item is tagged with the model's local id, not apiid. The
                                // model must already hold its local id when this merge runs, or
                                // the items point at whatever id it has at that moment.
                                list.add(ResponseOrderItemToOrderItemModel(item, it.id))
                    }
                } else
                    (data as OrderModel).itens
                )

    }

    /**
     * Builds a Request.OrderInsert from only the title, address id, branch, notes and the given
     * attachment names. Prices, status and items are not sent. A null pedidoId is passed through
     * unchanged.
     */
    fun OrderModelToRequestOrderUpdate(
            data: OrderModel,
            pedidoId: UUID? = null,
            anexos: ArrayList<String>? = null
    ) = Request.OrderInsert(
            pedidoId,
            data.tituloPedido,
            data.enderecoId,
            data.filialId,
            data.observacoesAdicionais,
            anexos ?: null

    )

    /**
     * Missing unit or total prices become 0.0. Quantity is copied unchanged. For example, a
     * response with precoUnitario null and precoTotal 12.5 gives 0.0 and 12.5.
     */
    fun ResponseOrderItemToOrderItemModel(
            data: Response.OrderItem, orderID: Long
    ) = OrderItemModel().apply {
        this.id = data.apiID
        // The item id comes from the server's apiID, while the order link comes from the caller's
        // local order id.
        this.orderID = orderID
        this.descricao = data.descricao
        this.precoUnitario = data.precoUnitario ?: 0.0
        this.precoTotal = data.precoTotal ?: 0.0
        this.quantidade = data.quantidade
    }

    /**
     * Copies the response fields one to one, apart from the order link, which is the caller's
     * local order id.
     */
    fun ResponseOrderMessageToOrderMessageModel(
            data: Response.OrderMessage, orderID: Long
    ) = OrderMessageModel().apply {
        this.id = data.id
        this.orderID = orderID
        this.canalId = data.canalId
        this.dataCriacao = data.dataCriacao
        this.mensagem = data.mensagem
        this.statusMensagemId = data.statusMensagemId
    }

    /**
     * The file name falls back to "" when there is no file. A barcode attachment may have no file
     * and still sends its name as "".
     */
    fun AttachmentModelToRequestOrderAttachment(data: OrderAttachmentModel, pedidoId: UUID) =
            Request.OrderAttachment(
                    pedidoId,
                    data.file?.name ?: "",
                    (
                            if (data.orderAttachmentType == EnumOrderUtil
                                            .OrderAttachmentType
                                            .barcode.orderAttachmentType)
                                (if (data.conteudoArquivo.isNullOrEmpty()) "" else data.conteudoArquivo!!)
                            else
                                if (data.file != null)
                                    ImageUtil.convertImageFileToBase64(data.file!!)
                                else
                                    ""
                            ),
                    // 1 for barcode content, 2 for an uploaded file
                    (
                            if (data.orderAttachmentType == EnumOrderUtil
                                            .OrderAttachmentType.barcode
                                            .orderAttachmentType
                            )
                                1
                            else
                                2
                            )
            )

    /**
     * Only the barcode number and the boleto URL are read. The model is tied to the caller's local
     * order id rather than to an id from the response.
     */
    fun ResponseFormaPagamentoToOrderDadosPagamento(
            data: Response.FormaPagamento, orderID: Long
    ) = OrderDadosPagamentoModel().apply {
        this.barCodeNumber = data.boletoResult.barCodeNumber
        this.boletoUrl = data.boletoResult.boletoUrl
        this.orderID = orderID
    }


}
