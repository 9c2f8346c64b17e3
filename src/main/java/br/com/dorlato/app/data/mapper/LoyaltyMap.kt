/*
 * Turns a loyalty gift response into a LoyaltyGiftModel, replacing missing texts with empty
 * strings and missing numbers with 0.
 */
package br.com.dorlato.app.data.mapper

import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response

object LoyaltyMap {
    fun ResponseGiftToLoyaltyGiftModel(data: Response.Gift): LoyaltyGiftModel {
        return LoyaltyGiftModel().apply {
            id = data.identificador ?: ""
            description = data.descricao ?: ""
            // Unlike the other texts, nome is copied with no default.
            name = data.nome
            picture = data.foto ?: ""
            // A null pontos gives 0 points.
            points = data.pontos?.toInt()?:0
            totalStock = data.qtd_estoque ?: 0
            totalBought = data.qtd_resgatados ?: 0
        }
    }
}
