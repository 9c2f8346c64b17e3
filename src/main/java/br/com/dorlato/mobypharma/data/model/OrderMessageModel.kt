/*
 * Order message; dataCriacao defaults to the current date formatted with "L" at construction,
 * channel and status ids optional.
 */
package br.com.dorlato.mobypharma.data.model

import br.com.dorlato.mobypharma.core.utils.DateUtil

class OrderMessageModel(
        var id: Int = 0,
        var orderID: Long? = 0,
        var mensagem: String = "",
        var dataCriacao: String = DateUtil.formatDate(DateUtil.dateNow(), "L"),
        var canalId: Int? = null,
        var statusMensagemId: Int? = null
) : IModel
